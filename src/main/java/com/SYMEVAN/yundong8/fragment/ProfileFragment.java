/*
 * Builds a profile screen: a header with the stored user's name, region, four counters and avatar,
 * above a tabbed ViewPager of four child fragments inside a DragTopLayout. onCreateView inflates
 * and wires everything once through initView, then refreshes the header from UserSingle on every
 * call. The fragment is registered with EventBus between onAttach and onDetach, and Boolean events
 * switch the drag layout's touch mode. Header menus hand the user to the next activity through
 * ModelSingle, the share button opens a Umeng share panel, and image-picking results are forwarded
 * to the fourth tab's fragment.
 */
package com.SYMEVAN.yundong8.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.SYMEVAN.yundong8.MyApplication;
import com.SYMEVAN.yundong8.R;
import com.SYMEVAN.yundong8.SettingActivity;
import com.SYMEVAN.yundong8.UserListActivity;
import com.SYMEVAN.yundong8.UserTwitterLikedActivity;
import com.SYMEVAN.yundong8.model.ModelSingle;
import com.SYMEVAN.yundong8.model.User;
import com.SYMEVAN.yundong8.model.UserSingle;
import com.SYMEVAN.yundong8.youmeng.YoumengUtil;
import com.android.volley.toolbox.ImageLoader;
import com.astuetz.PagerSlidingTabStrip;
import com.google.common.collect.Lists;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;

import de.greenrobot.event.EventBus;

import github.chenupt.dragtoplayout.DragTopLayout;
import github.chenupt.multiplemodel.viewpager.ModelPagerAdapter;
import github.chenupt.multiplemodel.viewpager.PagerModelManager;

import java.util.ArrayList;
import java.util.List;

public class ProfileFragment extends Fragment implements View.OnClickListener{
	private String tag = getClass().getName();
	private View rootView;
	private PagerSlidingTabStrip pagerSlidingTabStrip;
	private ViewPager viewPager;
	private DragTopLayout dragLayout;
	private ModelPagerAdapter adapter;
	/**
	 * Child fragments in tab order; onActivityResult relies on index 3 being the
	 * ProfileMenu2Fragment.
	 */
	List<Fragment> list = new ArrayList<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(tag,"onCreate");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(tag,"onCreateView");
		// Inflated once per fragment instance, so initView and the tab setup are not repeated when
		// the view is recreated.
		if(rootView==null){
			rootView = inflater.inflate(R.layout.fragment_profile,null);
            initView();
        }
        // The cached view may still belong to an earlier container and must be detached before it
        // is returned, because a view can have only one parent.
        ViewGroup parent = (ViewGroup)rootView.getParent();
        if(parent!=null){
            parent.removeView(rootView);
        }
        
        // Runs on every onCreateView, unlike initView, so the header is re-read from the stored
        // user each time the view comes back.
        updateProfileView();
		return rootView;
	}

	private void initView() {
		// Umeng SSO is set up here, before the share button can be used.
		YoumengUtil.initYouMengSso(getActivity());
		
		viewPager = (ViewPager) rootView.findViewById(R.id.view_pager);
		dragLayout = (DragTopLayout) rootView.findViewById(R.id.drag_layout);
		pagerSlidingTabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.tabs);

		PagerModelManager factory = new PagerModelManager();

		// Fragments and titles are paired by position, so both lists must have the same length and
		// order.
		factory.addCommonFragment(getFragments(), getTitles());

		// The child fragment manager is used because the pages are nested inside this fragment.
		adapter = new ModelPagerAdapter(getChildFragmentManager(), factory);
		viewPager.setAdapter(adapter);
		pagerSlidingTabStrip.setViewPager(viewPager);
		
		initMenuView();
		initProfileView();
	}

	private List<String> getTitles() {
		return Lists.newArrayList("简介", "动态", "球队","照片");
	}

	/**
	 * Called only from initView, which runs once per instance, so list ends up with exactly these
	 * four fragments.
	 */
	private List<Fragment> getFragments() {
		Fragment fragment0 = new ProfileMenu0Fragment();
		Fragment fragment1 = new ProfileMenu1Fragment();
		
		Fragment fragment2 = new ProfileTeamFragment();
		Fragment fragment3 = new ProfileMenu2Fragment();

		list.add(fragment0);
		list.add(fragment1);
		list.add(fragment2);
		list.add(fragment3);

		return list;
	}

	/**
	 * EventBus delivers posted Boolean events here by the onEvent method name; it uses dragLayout,
	 * which exists only after initView has run.
	 */
	public void onEvent(Boolean b){
		dragLayout.setTouchMode(b);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Paired with the unregister in onDetach, so events are received only while the fragment
		// is attached.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		EventBus.getDefault().unregister(this);
	}
	
	private void initMenuView(){
		rootView.findViewById(R.id.menu0).setOnClickListener(this);
		rootView.findViewById(R.id.menu1).setOnClickListener(this);
		rootView.findViewById(R.id.menu2).setOnClickListener(this);
		rootView.findViewById(R.id.menu3).setOnClickListener(this);
		
		
		// The share button and the menus share this fragment's onClick, which dispatches on the
		// view id.
		rootView.findViewById(R.id.share).setOnClickListener(this);
	}
	
	private ImageView photoView;
	private TextView txtName, txtAddress,
			txtValue0,txtValue1,txtValue2,txtValue3;
	/**
	 * Public so code outside this class can reach the back and setting views.
	 */
	public View backView,settingView;
	
	private void initProfileView() {
		photoView = (ImageView) rootView.findViewById(R.id.photo);
		txtName = (TextView) rootView.findViewById(R.id.name);
		txtAddress = (TextView) rootView.findViewById(R.id.address);
		
		txtValue0 = (TextView) rootView.findViewById(R.id.value0);
		txtValue1 = (TextView) rootView.findViewById(R.id.value1);
		txtValue2 = (TextView) rootView.findViewById(R.id.value2);
		txtValue3 = (TextView) rootView.findViewById(R.id.value3);
		
		rootView.findViewById(R.id.setting).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(),SettingActivity.class));
			}
		});
		
		backView = rootView.findViewById(R.id.back);
		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back closes the whole host activity, not just this fragment.
				getActivity().finish();
			}
		});
		settingView = rootView.findViewById(R.id.setting);
	}
	
	User user;
	
	private void updateProfileView() {
		user = UserSingle.getInstance().getUser(getActivity());
		if (user == null) {
			user = UserSingle.getInstance().getUser(getActivity());
			// 显示设置图标
			rootView.findViewById(R.id.setting).setVisibility(View.VISIBLE);
		} else {
			User localUser = UserSingle.getInstance().getUser(getActivity());
			if (localUser.getId() == user.getId()) {
				// 显示设置图标
				rootView.findViewById(R.id.setting).setVisibility(View.VISIBLE);
			} else {
				// 隐藏设置图标
				rootView.findViewById(R.id.setting).setVisibility(View.INVISIBLE);
			}
		}

		// The address line is shown for a region with a parent region.
		if (user != null) {
			// String concatenation turns the nickname into text for the TextView.
			txtName.setText(user.getNickName() + "");
			if (user.getRegion() != null && user.getRegion().getParent() != null) {
				txtAddress.setText(user.getRegion().getParent().getName() + " "
						+ user.getRegion().getName());
			}

			//初始化一下
			txtValue0.setText(user.getFollowNumber()+"");
			// Fields value0 to value3 show, in order, follow, followed, like and liked counts.
			txtValue1.setText(user.getFollowedNumber()+"");
			txtValue2.setText(user.getLikeNumber()+"");
			txtValue3.setText(user.getLikedNumber()+"");
			
			// An avatar is requested only for a non-empty path; the default head shows while
			// loading and on error, and the relative path is appended to the image host, with at
			// most 200 by 200 pixels requested.
			if (user.getAvatar() != null && user.getAvatar().length() != 0) {
				ImageLoader.ImageListener listener = ImageLoader.getImageListener(photoView,
						R.mipmap.ic_default_head, R.mipmap.ic_default_head);
				MyApplication.getInstance()
						.getImageLoader()
						.get("http://www.app-host.example/" + user.getAvatar(), listener, 200,
								200);
			}
		}
	}



	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.share:
			// share() reads the user's id, nickname and avatar, so it is skipped when no user is
			// loaded.
			if (user != null)
				share(getActivity());
			break;
			
		case R.id.menu0:
			//他关注的、被关注的
			ModelSingle.getInstance().setModel(user);
			// The user travels through ModelSingle, not the intent; the "type" extra, 0 here and 2
			// for menu1, is the only difference between the two cases.
			startActivity(new Intent(getActivity(),
					UserListActivity.class).putExtra("type", 0));
			break;
		case R.id.menu1:
			//他关注的、被关注的
			ModelSingle.getInstance().setModel(user);
			startActivity(new Intent(getActivity(),
					UserListActivity.class).putExtra("type", 2));
			break;
		case R.id.menu3:
			//他赞的
			ModelSingle.getInstance().setModel(user);
			startActivity(new Intent(getActivity(),
					UserTwitterLikedActivity.class));
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Results that are not RESULT_OK are ignored; the cast depends on getFragments placing
		// ProfileMenu2Fragment at index 3.
		if (requestCode == ProfileMenu2Fragment.REQUEST_CODE_IMGS) {
			if (resultCode == Activity.RESULT_OK) {
				ProfileMenu2Fragment frag = 
						(ProfileMenu2Fragment) list.get(3);
				frag.onResult(data);
			}
		}
	}
	
	private void share(Activity context) {
		// The share link is built from the user id, and the share image URL from the avatar path.
		String url = "http://m.app-host.example/user/" + user.getId() + ".html";

		final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
		// 设置分享内容
		mController.setShareContent(user.getNickName() + "的个人主页");
		// 设置分享图片,参数2为图片的url地址
		UMImage umImage = new UMImage(context, "http://www.app-host.example/"
				+ user.getAvatar());
		umImage.setTitle("篮球圈");
		umImage.setTargetUrl(url);
		// The image carries the title and the target URL, so the share points back to the profile
		// page.
		mController.setShareMedia(umImage);

		// 参数1为当前Activity， 参数2为开启自动授权认证
		mController.openShare(context, false);
	}
}
