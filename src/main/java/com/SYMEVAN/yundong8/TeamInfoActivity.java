/*
 * Shows one team's profile screen: a header with name, region, cover and logo, a four-tab pager of
 * team sections, and two action buttons whose look and behaviour depend on the current user's role
 * codes in the team. The Team object comes from the shared ModelSingle slot when the activity is
 * created. That slot is also used to hand the team to the screens opened from here. initAuthority
 * turns the role list and follow flags into button states, and onClick uses the same role rules to
 * choose an action. Follow, unfollow and leave calls go out asynchronously over HTTP, and their
 * callbacks update the in-memory team and the buttons.
 */
package com.SYMEVAN.yundong8;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.SYMEVAN.TeamMemberManageActivity;
import com.SYMEVAN.yundong8.fragment.ProfileMenu2Fragment;
import com.SYMEVAN.yundong8.fragment.TeamMenu0Fragment;
import com.SYMEVAN.yundong8.fragment.TeamMenu1Fragment;
import com.SYMEVAN.yundong8.fragment.TeamMenu2Fragment;
import com.SYMEVAN.yundong8.fragment.TeamMenu3Fragment;
import com.SYMEVAN.yundong8.model.ModelSingle;
import com.SYMEVAN.yundong8.model.Team;
import com.SYMEVAN.yundong8.model.UserSingle;
import com.SYMEVAN.yundong8.youmeng.YoumengUtil;
import com.astuetz.PagerSlidingTabStrip;
import com.google.common.collect.Lists;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;

import de.greenrobot.event.EventBus;

import github.chenupt.dragtoplayout.DragTopLayout;
import github.chenupt.multiplemodel.viewpager.ModelPagerAdapter;
import github.chenupt.multiplemodel.viewpager.PagerModelManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

import sdk.http.MessageError;
import sdk.widget.AppProgressBar;

public class TeamInfoActivity extends FragmentActivity implements View.OnClickListener {
    private ImageView imgCover, imgLogo;
    private PagerSlidingTabStrip pagerSlidingTabStrip;
    private DragTopLayout dragLayout;
    private ModelPagerAdapter adapter;
    private ViewPager viewPager;
	
	/**
	 * Taken from ModelSingle in onCreate and replaced from it again after a successful join
	 * application, so it reflects whatever Team was last stored there.
	 */
	private Team team;
	
	private TextView txtName, txtRegion;
	private TextView btnLeft, btnRight;
	
	//申请加入球队的请求码
	public static final int REQUEST_CODE_APPLY = 2001;
	private String tag = getClass().getName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_team_info);
		// The cast assumes the caller stored a Team in ModelSingle before starting this activity.
		team = (Team) ModelSingle.getInstance().getModel();
		initView();
	}
	
	private void initView(){
		YoumengUtil.initYouMengSso(this);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        dragLayout = (DragTopLayout) findViewById(R.id.drag_layout);
        pagerSlidingTabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);

        // The header can be dragged but not past its bounds, and no refresh indicator is shown.
        dragLayout.setOverDrag(false);
        dragLayout.setRefreshing(false);

        PagerModelManager factory = new PagerModelManager();
        // Titles and fragments are paired by index, so tab 0 is members, tab 1 notices, tab 2 fans
        // and tab 3 the album.
        factory.addCommonFragment(getFragments(), getTitles());
        adapter = new ModelPagerAdapter(getSupportFragmentManager(), factory);
        viewPager.setAdapter(adapter);
        pagerSlidingTabStrip.setViewPager(viewPager);
        
        pagerSlidingTabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}

			@Override
			public void onPageSelected(int position) {
				//1为球队公告
				if(position==1&&team.getTeamRoles()!=null&&team.getTeamRoles().contains(0)){
					findViewById(R.id.btn_add).setVisibility(View.VISIBLE);
				}else{
					findViewById(R.id.btn_add).setVisibility(View.GONE);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
        	
        });

		btnLeft = (TextView) findViewById(R.id.btn_left);
		btnLeft.setOnClickListener(this);
		btnRight = (TextView) findViewById(R.id.btn_right);
		btnRight.setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.share).setOnClickListener(this);
		findViewById(R.id.btn_add).setOnClickListener(this);
		
		txtName = (TextView) findViewById(R.id.name);
		txtRegion = (TextView) findViewById(R.id.region);
		imgCover = (ImageView) findViewById(R.id.cover);
		imgLogo = (ImageView) findViewById(R.id.logo);
		
		//赋值
		if(team!=null){
			txtName.setText(""+team.getName());
			// Region text is shown as parent name, a space, then region name, for example "A B"
			// for region B under parent A. A region without a parent shows an empty line.
			if(team.getRegion()!=null&&team.getRegion().getParent()!=null){
				txtRegion.setText(team.getRegion().getParent().getName()+" "+team.getRegion().getName());
			}else{
				txtRegion.setText("");
			}
			// Cover and logo are stored as paths relative to the image host, so they are appended
			// to the fixed base URL.
			ImageLoader.getInstance().displayImage("http://www.hoopsapp.example/"+team.getCover(), imgCover,MyApplication.getInstance().imgOptions);
			ImageLoader.getInstance().displayImage("http://www.hoopsapp.example/"+team.getLogo(), imgLogo,MyApplication.getInstance().imgOptions);
		}
	}
	
	/**
	 * Role codes are checked in order 0/1/2, then 3, then 4, then 5, and the first match wins. A
	 * list holding both 3 and 1 is treated as a writer. A null list means the user has no role and
	 * gets the join button. A list with none of these codes leaves the right button as it was.
	 */
	private void initAuthority(){
		//更新Authority
		if(team.getTeamRoles()!=null){
			if(team.getTeamRoles().contains(0)
					||team.getTeamRoles().contains(1)
					||team.getTeamRoles().contains(2)){
				//WRITE
				findViewById(R.id.btn_edit).setVisibility(View.VISIBLE);
				findViewById(R.id.btn_edit).setOnClickListener(this);
				btnRight.setBackgroundResource(R.drawable.btn_team_success);
				btnRight.setText("成员管理");
				// For writers with pending applicants, the label shows the applicant count instead
				// of the member-management text.
				if(team.getCandidateNumber()>0){
					btnRight.setText(team.getCandidateNumber()+"人申请加入");
				}
			}else if(team.getTeamRoles().contains(3)){
				//READ
				btnRight.setBackgroundResource(R.drawable.btn_team_quit);
				btnRight.setText("");
			}else if(team.getTeamRoles().contains(4)){
				//Wating
				btnRight.setBackgroundResource(R.drawable.team_enter_wating);
				btnRight.setText("");
			}else if(team.getTeamRoles().contains(5)){
				//No Role
			}
		}else{
			//NO Role
			btnRight.setBackgroundResource(R.drawable.team_enter);
			btnRight.setText("");
		}
		
		// Only the background changes here. onClick checks isAllowFollow again, so the button does
		// nothing when following is not allowed.
		if(team.isAllowFollow()){
			if(team.isFollowed()){
				//已关注
				btnLeft.setBackgroundResource(R.drawable.btn_team_cancel_follow);
			}else{
				btnLeft.setBackgroundResource(R.drawable.btn_team_add_follow);
			}
			btnLeft.setOnClickListener(this);
		}else{
			//不允许关注
			btnLeft.setBackgroundResource(R.drawable.btn_team_unfollow);
		}
	}

    private List<String> getTitles() {
        return Lists.newArrayList("成员", "公告", "粉丝", "相册");
    }
    
    /**
     * Holds the four tab fragments in tab order. getFragments appends to it, so it is filled once
     * by the single call in initView.
     */
    List<Fragment> list = new ArrayList<Fragment>();
    
    private List<Fragment> getFragments() {
        TeamMenu0Fragment f0 = new TeamMenu0Fragment();
        // Each fragment gets the same Team reference, so changes made to team here, such as the
        // followed flag, are visible to them.
        f0.team = team;
        TeamMenu1Fragment f1 = new TeamMenu1Fragment();
        f1.team = team;
        TeamMenu2Fragment f2 = new TeamMenu2Fragment();
        f2.team = team;
        TeamMenu3Fragment f3 = new TeamMenu3Fragment();
        f3.team = team;
        list.add(f0);
        list.add(f1);
        list.add(f2);
        list.add(f3);
        return list;
    }
    
    /**
     * EventBus delivers any posted Boolean event while this activity is registered, and the flag
     * switches whether the drag layout reacts to touch.
     */
    public void onEvent(Boolean b) {
    	dragLayout.setTouchMode(b);
    }

	@Override
	protected void onResume() {
		super.onResume();
		// Registering in onResume and unregistering in onPause keeps the activity registered only
		// while it is visible and avoids a second registration on the next resume.
		EventBus.getDefault().register(this);
		// Runs on every resume so the buttons match the current team state, including after
		// returning from other screens.
		initAuthority();
	}

	@Override
	protected void onPause() {
		super.onPause();
		EventBus.getDefault().unregister(this);
	}
	
	private void initProfileView(){
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.share:
			if(team!=null){
				share(this);
			}else{
				Toast.makeText(this, "请刷新界面", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.btn_right:
			// Uses the same role order as initAuthority, so the action matches what the button
			// shows.
			if(team.getTeamRoles()!=null){
				if(team.getTeamRoles().contains(0)
						||team.getTeamRoles().contains(1)
						||team.getTeamRoles().contains(2)){
					//WRITE
					ModelSingle.getInstance().setModel(team);
					startActivity(new Intent(TeamInfoActivity.this,TeamMemberManageActivity.class));
				}else if(team.getTeamRoles().contains(3)){
					//READ
					unJoinTeam();
				}else if(team.getTeamRoles().contains(4)){
					//Wating
				}else if(team.getTeamRoles().contains(5)){
					//No Role
					startActivityForResult(new Intent(TeamInfoActivity.this, TeamUserAuditActivity.class)
					.putExtra("team", team.getId())
					.putExtra("user", UserSingle.getInstance().getUser(TeamInfoActivity.this).getId())
					.putExtra("mode", 0), REQUEST_CODE_APPLY);
				}
			}else{
				// A null role list is handled like role 5: the user applies to join, and the
				// result comes back under REQUEST_CODE_APPLY.
				startActivityForResult(new Intent(TeamInfoActivity.this, TeamUserAuditActivity.class)
				.putExtra("team", team.getId())
				.putExtra("user", UserSingle.getInstance().getUser(TeamInfoActivity.this).getId())
				.putExtra("mode", 0), REQUEST_CODE_APPLY);
			}
			break;
		case R.id.btn_left:
			if(team.isAllowFollow()){
				if(team.isFollowed()){
					unFollowTeam();
				}else{
					followTeam();
				}
			}
			break;
		case R.id.btn_add://新公告
			startActivity(new Intent(TeamInfoActivity.this, TeamNoticeNewActivity.class)
			.putExtra("teamId", ""+team.getId()));
			break;
		case R.id.btn_edit:
			ModelSingle.getInstance().setModel(team);
			startActivity(new Intent(TeamInfoActivity.this, TeamNewActivity.class)
			.putExtra("mode", 1));
			break;
		default:
			break;
		}
		
	}
	
	private void followTeam(){
		// POST to the team's follow endpoint. unFollowTeam sends DELETE to the same URL.
		String url = "https://www.hoopsapp.example/team/" + team.getId()+"/follow";
		RequestParams params = new RequestParams();
		AppProgressBar.checkAndCreateProgressBar(this);
		MyApplication.getInstance().getHttpClient().post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				AppProgressBar.closeProgressBar();
				Toast.makeText(TeamInfoActivity.this, "关注球队成功", Toast.LENGTH_SHORT).show();
				// Updating the flag switches the next click of the left button to unfollow, and
				// the shared Team object keeps the fragments in step.
				team.setFollowed(true);
				btnLeft.setBackgroundResource(R.drawable.btn_team_cancel_follow);
			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes,
								  Throwable throwable) {
				AppProgressBar.closeProgressBar();
				MessageError data = null;
				// The error body is parsed as a MessageError so the server's message can be shown.
				// A missing body or one that is not valid JSON falls back to the fixed failure
				// text.
				if (bytes != null) {
					String content = new String(bytes);
					try {
						data = new Gson().fromJson(content, MessageError.class);
					} catch (JsonSyntaxException e) {
						// not the server's {"message":…}: the plain failure text below
					}
				}
				if (data != null) {
					Toast.makeText(TeamInfoActivity.this, "" + data.getMessage(),
							Toast.LENGTH_SHORT).show();
				} else {
					String content = "关注球队失败";
					Toast.makeText(TeamInfoActivity.this, "" + content,
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	private void unFollowTeam(){
		String url = "https://www.hoopsapp.example/team/" + team.getId()+"/follow";
		RequestParams params = new RequestParams();
		AppProgressBar.checkAndCreateProgressBar(this);
		MyApplication.getInstance().getHttpClient().delete(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				AppProgressBar.closeProgressBar();
				Toast.makeText(TeamInfoActivity.this, "取消关注球队成功", Toast.LENGTH_SHORT).show();
				// Clearing the flag makes the next left-button click follow again.
				team.setFollowed(false);
				btnLeft.setBackgroundResource(R.drawable.btn_team_add_follow);
			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes,
								  Throwable throwable) {
				AppProgressBar.closeProgressBar();
				MessageError data = null;
				if (bytes != null) {
					String content = new String(bytes);
					try {
						data = new Gson().fromJson(content, MessageError.class);
					} catch (JsonSyntaxException e) {
						// not the server's {"message":…}: the plain failure text below
					}
				}
				if (data != null) {
					Toast.makeText(TeamInfoActivity.this, "" + data.getMessage(),
							Toast.LENGTH_SHORT).show();
				} else {
					String content = "取消关注球队失败";
					Toast.makeText(TeamInfoActivity.this, "" + content,
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	private void unJoinTeam(){
		// The member URL combines the team id with the logged-in user's id from UserSingle.
		String url = "https://www.hoopsapp.example/team/" + team.getId()+"/member/"+UserSingle.getInstance().getUser(this).getId();
		RequestParams params = new RequestParams();
		AppProgressBar.checkAndCreateProgressBar(this);
		MyApplication.getInstance().getHttpClient().post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				AppProgressBar.closeProgressBar();
				// On success only a toast appears. The role list and buttons are unchanged until
				// the team is reloaded.
				Toast.makeText(TeamInfoActivity.this, "退出球队成功", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes,
								  Throwable throwable) {
				AppProgressBar.closeProgressBar();
				Toast.makeText(TeamInfoActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			ProfileMenu2Fragment frag = (ProfileMenu2Fragment)list.get(2);
			frag.onResult(data);
		}else if(requestCode==REQUEST_CODE_APPLY&&resultCode==Activity.RESULT_OK){
			//申请加入后刷新权限
			team = (Team)ModelSingle.getInstance().getModel();
			initAuthority();
		}
	}
	
	private void share(Activity context) {
		// The shared link points to the team's public page built from its id, and the logo image
		// carries that link as its target.
		String url = "http://m.hoopsapp.example/team/" + team.getId()+".html";
		final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
		mController.setShareContent(team.getName());
		final UMImage umImage = new UMImage(context, "http://www.hoopsapp.example/"+team.getLogo());
		umImage.setTitle("篮球圈");
		umImage.setTargetUrl(url);
		mController.setShareMedia(umImage);
		// The share panel opens with the team name as text and the logo image.
		mController.openShare(context, false);
	}
}
