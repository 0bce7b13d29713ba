/*
 * Shows a live item from ModelSingle in two swipeable pages, a LiveMenu0Fragment and a
 * LiveMenu1Fragment, under two tabs and a sliding bar half the screen wide. Tab clicks and page
 * swipes both move the bar from its last x, kept in startX, to the target x. A sort button flips
 * the first fragment's isAsc flag and reloads it. sendComment posts text for the live item and, on
 * success, reloads the second fragment.
 */
package com.SYMEVAN.yundong8;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.SYMEVAN.yundong8.fragment.LiveMenu0Fragment;
import com.SYMEVAN.yundong8.fragment.LiveMenu1Fragment;
import com.SYMEVAN.yundong8.model.Live;
import com.SYMEVAN.yundong8.model.ModelSingle;

import java.util.ArrayList;
import java.util.List;

import sdk.http.MessageError;
import sdk.http.SmartHandler;
import sdk.http.SmartHttpClient;
import sdk.util.DeviceUtil;
import sdk.util.MoveBg;
import sdk.widget.AppProgressBar;

public class LiveInfoActivity extends FragmentActivity implements View.OnClickListener {

	private ImageView btnSort;
	private ViewPager viewPager;
	private int position = 0;
	/**
	 * Read once in onCreate from ModelSingle; its name fills the title and its id builds the
	 * comment URL.
	 */
	public  Live live;

	private TextView txtTitle;
	private TextView tab0;
	private TextView tab1;
	private RelativeLayout slideLayout;
	private ImageView slideImg;
	LiveMenu0Fragment postsFragment;
	/**
	 * Order matters: index 0 holds the LiveMenu0Fragment and index 1 the LiveMenu1Fragment, which
	 * sendComment casts by position.
	 */
	private List<Fragment> fragmentList;
	/**
	 * Width of one tab's slot in pixels, which is also the bar's x for the second tab.
	 */
	int avg_width = 0;
	/**
	 * The x where the sliding bar currently sits; each move starts from here and then overwrites
	 * it with the target.
	 */
	int startX;
	int slide_num = 2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_live_info);
		// Must be set before initMy, which reads its name.
		live = (Live)ModelSingle.getInstance().getModel();
		initView();
		initMy();
	}

	private void initMy() {
		txtTitle = (TextView) findViewById(R.id.title);
		txtTitle.setText(""+live.getName());
	}

	private void initView() {
		findViewById(R.id.back).setOnClickListener(this);
		btnSort = (ImageView) findViewById(R.id.btn_sort);
		viewPager = (ViewPager) findViewById(R.id.viewpager);

		postsFragment = new LiveMenu0Fragment();
		Fragment commentsFragment = new LiveMenu1Fragment();

		fragmentList = new ArrayList<Fragment>();
		fragmentList.add(postsFragment);
		fragmentList.add(commentsFragment);
		viewPager.setAdapter(new MyViewPagerAdapter(getSupportFragmentManager()));
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener( new  MyOnPageChangeListener());

		tab0 = (TextView) findViewById(R.id.menu0);
		tab0.setOnClickListener(this);
		tab1 = (TextView) findViewById(R.id.menu1);
		tab1.setOnClickListener(this);

		slideLayout = (RelativeLayout) findViewById(R.id.slider_layout);
		slideImg = new ImageView(this);
		slideImg.setBackgroundColor(getResources().getColor(R.color.theme_color));
		int screenWidth =  getWindowManager().getDefaultDisplay().getWidth();

		// Example: a screen 1080 pixels wide gives 540, so the bar covers one tab and sits at 0 or
		// 540.
		avg_width = screenWidth/slide_num ;
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(avg_width,
				ViewGroup.LayoutParams.MATCH_PARENT);
		slideLayout.addView(slideImg, params);
		// startX is still 0 here, so this places the bar over the first tab without moving it.
		MoveBg.moveFrontBg(slideImg, startX, 0, 0, 0);
		startX = 0;
        tab0.setSelected(true);
        tab1.setSelected(false);
		btnSort.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both branches reload the first fragment after flipping isAsc; only the arrow
				// icon differs.
				postsFragment.isAsc = !postsFragment.isAsc;
				if (postsFragment.isAsc) {
					postsFragment.load(true, false);
					btnSort.setImageResource(R.mipmap.sort_arrow_bottom);
				} else {
					postsFragment.load(true, false);
					btnSort.setImageResource(R.mipmap.sort_arrow_top);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.back) {
			finish();
		} else if (v.getId() == R.id.menu0) {
            tab0.setSelected(true);
            tab1.setSelected(false);
            // The sort button is shown for the first tab and hidden for the second.
            btnSort.setVisibility(View.VISIBLE);

            MoveBg.moveFrontBg(slideImg, startX, 0, 0, 0);
            startX = 0;
            viewPager.setCurrentItem(0, true);
        } else if (v.getId() == R.id.menu1) {


            // Moves the bar from wherever it is to avg_width before recording that as the new
            // start.
            MoveBg.moveFrontBg(slideImg, startX, avg_width, 0, 0);
            startX = 1* avg_width;
            viewPager.setCurrentItem(1, true);
            tab0.setSelected(false);
            tab1.setSelected(true);
            btnSort.setVisibility(View.GONE);
		}
	}
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

	    @Override
	    public void onPageScrollStateChanged(int arg0) {
	    }

	    @Override
	    public void onPageScrolled(int arg0, float arg1, int arg2) {
	    }

	    @Override
	    public void onPageSelected(int arg0) {

	        // Keeps the bar in step with swipes, using the same start and target positions as the
	        // tab clicks.
	        if(arg0 == 0 )
	        {

	            MoveBg.moveFrontBg(slideImg, startX, 0, 0, 0);
	            startX = 0;

	        }
	        else if(arg0 == 1 )
	        {

	            MoveBg.moveFrontBg(slideImg, startX, avg_width, 0, 0);
                startX = 1* avg_width;

	        }

	    }
	}
	public class MyViewPagerAdapter extends FragmentPagerAdapter {

		public MyViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Pages come straight from fragmentList, so the pager shows them in list order.
			return fragmentList.get(position);
		}

		@Override
		public int getCount() {
			return fragmentList.size();
		}
	}

	public void sendComment(final EditText editComment){
		final String content = editComment.getText().toString();
		// Empty text only triggers a toast; text made of spaces alone is still sent.
		if(content.equals("")){
			Toast.makeText(this, "评论内容不能为空", Toast.LENGTH_SHORT).show();
		}else{
			String url = "http://www.courtside.example/live/"+live.getId()+"/comment";
			AppProgressBar.checkAndCreateProgressBar(this);
			// The raw text is the request body, not wrapped in JSON.
			SmartHttpClient.doPost(this, url, content, new SmartHandler(){

				@Override
				public void onResponse(Object model) {
					
					// On success the keyboard is hidden, the second fragment reloads from its
					// start and the box is cleared; on error the text stays for another try.
					DeviceUtil.hideKeyBoard(editComment, LiveInfoActivity.this);
					((LiveMenu1Fragment)fragmentList.get(1)).load(true, false);
					editComment.setText("");
					AppProgressBar.closeProgressBar();
				}

				@Override
				public void onRequestError(MessageError data) {
					AppProgressBar.closeProgressBar();
				}
			}, Object.class);

		}
	}
}
