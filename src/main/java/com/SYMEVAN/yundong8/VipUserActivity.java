/*
 * Hosts two fragment pages, VipNationFragment and then VipRegionFragment, in a ViewPager under a
 * two-tab row. The row's indicator slides to the chosen half of the screen. A tab click moves the
 * indicator and switches the page. A swipe reaches onPageSelected, which moves the indicator too,
 * and startX records where it is so each move starts from the right x. getUserById fetches a user
 * by id and opens ProfileActivity with that user in ModelSingle.
 */
package com.SYMEVAN.yundong8;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.SYMEVAN.yundong8.fragment.VipNationFragment;
import com.SYMEVAN.yundong8.fragment.VipRegionFragment;
import com.SYMEVAN.yundong8.model.ModelSingle;
import com.SYMEVAN.yundong8.model.User;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

import sdk.util.MoveBg;

public class VipUserActivity extends FragmentActivity implements View.OnClickListener {
	private int position = 0;
	private TextView tab0;
	private TextView tab1;

	private ImageView slideImg;
	private RelativeLayout slideLayout;
	/**
	 * The indicator's x, which is 0 or avg_width in this class.
	 */
	int startX;

	int avg_width = 0;
	/**
	 * Tab count. avg_width is the screen width divided by 2, e.g. 1080 / 2 = 540, which is both
	 * the indicator's width and the x of the second tab.
	 */
	int slide_num = 2;

	private List<Fragment> fragmentList;
	private ViewPager viewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vip_user);
		initView();
	}

	private void initView() {
		findViewById(R.id.back).setOnClickListener(this);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		Fragment vipNation = new VipNationFragment();
		Fragment vipRegion = new VipRegionFragment();

		fragmentList = new ArrayList<Fragment>();
		// List order is page order: index 0 is the nation page and matches menu0, and index 1 is
		// the region page and matches menu1.
		fragmentList.add(vipNation);
		fragmentList.add(vipRegion);

		viewPager.setAdapter(new MyViewPagerAdapter(getSupportFragmentManager()));
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());

		tab0 = (TextView) findViewById(R.id.menu0);
		tab0.setOnClickListener(this);
		tab1 = (TextView) findViewById(R.id.menu1);
		tab1.setOnClickListener(this);

		// 滑动图片
		slideLayout = (RelativeLayout) findViewById(R.id.slider_layout);
		slideImg = new ImageView(this);
		slideImg.setBackgroundColor(getResources().getColor(R.color.theme_color));
		int screenWidth = this.getWindowManager().getDefaultDisplay()
				.getWidth();

		avg_width = screenWidth / slide_num;
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(avg_width,
				ViewGroup.LayoutParams.MATCH_PARENT);
		slideLayout.addView(slideImg, params);
		// Places the indicator under the first tab, matching setCurrentItem(0) above.
		MoveBg.moveFrontBg(slideImg, startX, 0, 0, 0);
		startX = 0;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			this.finish();
		} else if (v.getId() == R.id.menu0) {
			MoveBg.moveFrontBg(slideImg, startX, 0, 0, 0);
			startX = 0;
			// When the page really changes, this also reaches onPageSelected. That callback then
			// moves the indicator from and to the same x.
			viewPager.setCurrentItem(0, true);
		} else if (v.getId() == R.id.menu1) {
			MoveBg.moveFrontBg(slideImg, startX, avg_width, 0, 0);
			startX = 1 * avg_width;
			viewPager.setCurrentItem(1, true);
		}
	}

	/**
	 * Serves pages straight from fragmentList, so the adapter's count and order follow that list.
	 */
	public class MyViewPagerAdapter extends FragmentPagerAdapter {

		public MyViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int index) {
			return fragmentList.get(index);
		}

		@Override
		public int getCount() {
			return fragmentList.size();
		}
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int index) {
		}

		@Override
		public void onPageScrolled(int index, float offset,
				int offsetPixelsCount) {
		}

		@Override
		public void onPageSelected(int index) {
			// Swipes land here as well. Indices above 1 do nothing, and the adapter has only two
			// pages.
			if (index == 0) {
				MoveBg.moveFrontBg(slideImg, startX, 0, 0, 0);
				startX = 0;
			} else if (index == 1) {
				MoveBg.moveFrontBg(slideImg, startX, avg_width, 0, 0);
				startX = 1 * avg_width;
			}
		}
	}

	/**
	 * Fetches the user by id with the shared HTTP client and parses it with Gson. On success it
	 * passes the user to ProfileActivity through ModelSingle; on failure it shows a short toast.
	 */
	public void getUserById(String id) {
		RequestParams requestParams = new RequestParams();
		String url = "http://www.sports-app.example/user/" + id;

		MyApplication.getInstance().getHttpClient()
				.get(url, requestParams, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						String json = new String(responseBody);
						Log.d("onSuccess", "json: " + json);

						User response = new Gson().fromJson(json, User.class);

						ModelSingle.getInstance().setModel(response);
						startActivity(new Intent(VipUserActivity.this, ProfileActivity.class));
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
						Toast.makeText(VipUserActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
					}
				});
	}

}
