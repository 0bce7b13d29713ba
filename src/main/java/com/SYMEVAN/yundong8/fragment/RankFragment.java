/*
 * Shows a ranking of either individual players or teams over this month, this week or one day,
 * with filters chosen from a popup menu. onCreate takes the hosting RankActivity and the logged-in
 * user. onCreateView inflates the layout and runs initView once, which builds the date segments,
 * the filter popup and the list. Each control change updates shared state (rankType, startTime and
 * endTime, and the filter flags) and calls load(true, false), which sends that state as query
 * parameters and replaces the data shown by the adapter. onResume reloads the same way, so choices
 * made earlier stay in effect.
 */
package com.SYMEVAN.yundong8.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.SYMEVAN.yundong8.ApiUtil;
import com.SYMEVAN.yundong8.MyApplication;
import com.SYMEVAN.yundong8.R;
import com.SYMEVAN.yundong8.RankActivity;
import com.SYMEVAN.yundong8.SportRecordTeamActivity;
import com.SYMEVAN.yundong8.adapter.RankAdapter;
import com.SYMEVAN.yundong8.model.Rank;
import com.SYMEVAN.yundong8.model.RankResponse;
import com.SYMEVAN.yundong8.model.User;
import com.SYMEVAN.yundong8.model.UserSingle;
import com.bigtotoro.util.StringUtil;
import com.bigtotoro.widget.SegmentedGroup;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

import sdk.util.DateUtil;
import sdk.util.DimenUtils;

public class RankFragment extends Fragment implements View.OnClickListener {

	private String tag = getClass().getName();

	/**
	 * The cast requires the host to be a RankActivity; any other activity makes onCreate throw a
	 * ClassCastException.
	 */
	private RankActivity activity;
	private Context mContext;
	private User user;

	private View rootView;
	private SegmentedGroup segmentedGroup;
	/**
	 * tab records which range segment is checked (0 month, 1 week, 2 day); startTime and endTime
	 * are what load actually sends.
	 */
	private int tab = 0;

	/* 刷新列表 */
	private PullToRefreshListView mPullRefreshListView;
	private RankAdapter adapter;
	private int limit = 20;
	private int start = 0;
	/* 数据和适配器 */
	private List<Rank> data = new ArrayList<Rank>();

	/* 排名类型 个人 球队 */
	private int rankType = 0;/* 0为个人排名，1为球队排名 */

	private String startTime, endTime;

	/* 弹出筛选框 */
	private ImageView mFilter;
	private PopupWindow mPopupWindow;
	private ImageView filterIv;
	private TextView mAllMembers, mMyFriends, mRegion, mAllTeams;
	/**
	 * Selection state of the four popup entries; a selected entry's label carries a trailing check
	 * mark, and choosing one entry in onClick clears some of the others.
	 */
	private boolean mAllMembersFlag, mMyFriendsFlag, mRegionFlag, mAllTeamsFlag;
	private int mShowPopupWindowWidth;
	private int mShowPopupWindowHeight;

	private LinearLayout mAllMembersLlayt, mMyFriendsLlayt, mAllTeamsLlayt;

	private TextView singleRankTv, teamRankTv;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(tag, "onCreate");

		activity = (RankActivity) getActivity();
		mContext = activity.getBaseContext();
		user = UserSingle.getInstance().getUser(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d(tag, "onCreateView");
		// initView runs only when rootView is first inflated, so the listeners, popup and adapter
		// are built once and survive view re-creation; the view is detached from any old parent
		// before being returned.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_rank, null);
			initView();
		}

		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	private void initView() {
		startTime = StringUtil.getDateFormat(DateUtil.getMonthFirstDay(), "yyyy-MM-dd");
		endTime = StringUtil.getDateFormat(DateUtil.getMonthLastDay(), "yyyy-MM-dd");

		rootView.findViewById(R.id.back).setOnClickListener(this);
		mFilter = (ImageView) rootView.findViewById(R.id.filter);
		mFilter.setOnClickListener(this);

		segmentedGroup = (SegmentedGroup) rootView.findViewById(R.id.menus);
		segmentedGroup.setTintColor(getResources().getColor(R.color.theme_color), Color.WHITE);
		segmentedGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.menu0) {
					/* 切换到本月 */
					tab = 0;
					startTime = StringUtil.getDateFormat(DateUtil.getMonthFirstDay(), "yyyy-MM-dd");
					endTime = StringUtil.getDateFormat(DateUtil.getMonthLastDay(), "yyyy-MM-dd");
				} else if (checkedId == R.id.menu1) {
					/* 切换到本周 */
					tab = 1;
					startTime = StringUtil.getDateFormat(DateUtil.getFirstDayOfWeek(), "yyyy-MM-dd");
					endTime = StringUtil.getDateFormat(DateUtil.getLastDayOfWeek(), "yyyy-MM-dd");
				} else if (checkedId == R.id.menu2) {
					/* 切换到当天 */
					tab = 2;
					// The one-argument getDateFormat is used for both ends, so for the day tab
					// start and end are the same string.
					startTime = StringUtil.getDateFormat("yyyy-MM-dd");
					endTime = StringUtil.getDateFormat("yyyy-MM-dd");
				}
				// Any segment change reloads from the first page with the new range, keeping
				// rankType and the filter flags.
				load(true, false);
			}
		});
		// The listener is attached before this call, so if checking menu0 changes the checked
		// button the month range is set and load runs. The response handler runs later on the main
		// thread, after this method has assigned the list and adapter it uses.
		segmentedGroup.check(R.id.menu0);

		/***************************** 初始化PopupWindow视图 **************************/
		LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupView = layoutInflater.inflate(R.layout.popup_rank_filter, null, false);
		mPopupWindow = new PopupWindow(popupView, DimenUtils.dip2px(activity, 150), DimenUtils.dip2px(activity, 100));
		// The background drawable, together with setOutsideTouchable, lets a touch outside the
		// popup dismiss it; setFocusable lets the popup take focus so the back key closes it too.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 使其聚集
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setFocusable(true);
		// measure(0, 0) passes MeasureSpec.UNSPECIFIED on both axes, so the measured size is the
		// content's natural size rather than the 150 by 100 dp window size.
		popupView.measure(0, 0);
		mShowPopupWindowWidth = popupView.getMeasuredWidth();
		mShowPopupWindowHeight = popupView.getMeasuredHeight();
		View contentView = mPopupWindow.getContentView();
		mAllMembersLlayt = (LinearLayout) contentView.findViewById(R.id.all_members_llayt);
		mAllMembers = (TextView) contentView.findViewById(R.id.all_members);
		mAllMembers.setOnClickListener(this);
		mAllTeamsLlayt = (LinearLayout) contentView.findViewById(R.id.all_teams_llayt);
		mAllTeams = (TextView) contentView.findViewById(R.id.all_teams);
		mAllTeams.setOnClickListener(this);
		mMyFriendsLlayt = (LinearLayout) contentView.findViewById(R.id.my_friends_llayt);
		mMyFriends = (TextView) contentView.findViewById(R.id.my_friends);
		mMyFriends.setOnClickListener(this);
		mRegion = (TextView) contentView.findViewById(R.id.region);
		mRegion.setOnClickListener(this);
		// The popup starts in the individual layout: the all-teams row is hidden and the
		// all-members and my-friends rows are shown, matching rankType 0.
		mAllTeamsLlayt.setVisibility(View.GONE);
		mAllMembersLlayt.setVisibility(View.VISIBLE);
		mMyFriendsLlayt.setVisibility(View.VISIBLE);
		/***************************** 初始化PopupWindow视图完成 **************************/

		mPullRefreshListView = (PullToRefreshListView) rootView.findViewById(R.id.list);
		// Pull gestures are disabled, so reloads on this screen come from the segments, the
		// rank-type and filter taps, and onResume.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);

		adapter = new RankAdapter(getActivity(), data);

		mPullRefreshListView.setAdapter(adapter);

		// Set a listener to be invoked when the list should be refreshed.
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

				// Do work to refresh the list here.
				if (refreshView.isHeaderShown()) {
					load(true, false);
				} else {
					load(false, true);
				}
			}
		});

		mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				/* 排名列表点击事件 */
				Rank rank = data.get(position - 1);
				switch (rankType) {
				case 0:
					/* 如果是单人排名 */
					ApiUtil.startSportRecord(getActivity(), rank.getId() + "", true);
					break;
				case 1:
					/* 如果是球队排名 */
					Intent intent = new Intent();
					intent.setClass(getActivity(), SportRecordTeamActivity.class);
					Bundle mBundle = new Bundle();
					mBundle.putSerializable("single", rank);
					intent.putExtras(mBundle);
					startActivity(intent);
					break;
				}
			}
		});

		singleRankTv = (TextView) rootView.findViewById(R.id.singleRank);
		singleRankTv.setOnClickListener(this);
		teamRankTv = (TextView) rootView.findViewById(R.id.teanRank);
		teamRankTv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			/* 返回 */
			getActivity().finish();
			break;
		case R.id.region:
			/* 同省市 */
			if (mPopupWindow.isShowing()) {
				mPopupWindow.dismiss();
			}
			// Selecting region clears the other three entries, and tapping it again only deselects
			// it; either way the list reloads with the new flag.
			if (!mRegionFlag) {
				mRegionFlag = true;
				mRegion.setText("同省市√");
				/* 取消 所有球友 和 我的好友 的点中状态 */
				mAllMembersFlag = false;
				mAllMembers.setText("所有球友");
				mMyFriendsFlag = false;
				mMyFriends.setText("我的好友");
				mAllTeamsFlag = false;
				mAllTeams.setText("所有球队圈子");
			} else {
				mRegionFlag = false;
				mRegion.setText("同省市");
			}
			load(true, false);
			break;
		case R.id.filter:
			/* 筛选 */
		{
			if (mPopupWindow.isShowing()) {
				mPopupWindow.dismiss();
			} else {
				int h = mFilter.getHeight();
				// The popup is anchored below the filter icon, shifted 10 px left and 20 px down.
				mPopupWindow.showAsDropDown(mFilter, -10, 20);
			}
		}
			break;
		case R.id.singleRank:
			/* 个人排名 */
			rankType = 0;
			singleRankTv.setBackgroundColor(getResources().getColor(R.color.rank_bottom_selector_checked));
			singleRankTv.setTextColor(getResources().getColor(R.color.rank_bottom_txt_checked));
			teamRankTv.setBackgroundColor(getResources().getColor(R.color.rank_bottom_selector_uncheck));
			teamRankTv.setTextColor(getResources().getColor(R.color.rank_bottom_txt_uncheck));
			// 显示筛选
			mAllTeamsLlayt.setVisibility(View.GONE);
			mAllMembersLlayt.setVisibility(View.VISIBLE);
			mMyFriendsLlayt.setVisibility(View.VISIBLE);
			/* 初始化 所有球友 我的好友 同省市 数据 */
			mAllMembersFlag = false;
			mAllMembers.setText("所有球友");
			mMyFriendsFlag = false;
			mMyFriends.setText("我的好友");
			mAllTeamsFlag = false;
			mAllTeams.setText("所有球队圈子");
			mRegionFlag = false;
			mRegion.setText("同省市");
			/* 切换数据源并刷新 */
			load(true, false);
			break;
		case R.id.teanRank:
			/* 球队排名 */
			rankType = 1;
			teamRankTv.setBackgroundColor(getResources().getColor(R.color.rank_bottom_selector_checked));
			teamRankTv.setTextColor(getResources().getColor(R.color.rank_bottom_txt_checked));
			singleRankTv.setBackgroundColor(getResources().getColor(R.color.rank_bottom_selector_uncheck));
			singleRankTv.setTextColor(getResources().getColor(R.color.rank_bottom_txt_uncheck));
			// 显示筛选
			mAllMembersLlayt.setVisibility(View.GONE);
			mMyFriendsLlayt.setVisibility(View.GONE);
			mAllTeamsLlayt.setVisibility(View.VISIBLE);
			/* 初始化 所有球友 我的好友 同省市 数据 */
			mAllMembersFlag = false;
			mAllMembers.setText("所有球友");
			mMyFriendsFlag = false;
			mMyFriends.setText("我的好友");
			mAllTeamsFlag = false;
			mAllTeams.setText("所有球队圈子");
			mRegionFlag = false;
			mRegion.setText("同省市");
			/* 切换数据源并刷新 */
			load(true, false);
			break;
		case R.id.all_members:
			/* 所有球友 */
			if (mPopupWindow.isShowing()) {
				mPopupWindow.dismiss();
			}
			// Selecting all members clears my friends and region but not all teams, whose row
			// stays hidden while rankType is 0.
			if (!mAllMembersFlag) {
				mAllMembersFlag = true;
				mAllMembers.setText("所有球友√");
				/* 取消 我的好友 和 同省市 的点中状态 */
				mMyFriendsFlag = false;
				mMyFriends.setText("我的好友");
				mRegionFlag = false;
				mRegion.setText("同省市");
			} else {
				mAllMembersFlag = false;
				mAllMembers.setText("所有球友");
			}
			load(true, false);
			break;
		case R.id.my_friends:
			/* 我的好友 */
			if (mPopupWindow.isShowing()) {
				mPopupWindow.dismiss();
			}
			if (!mMyFriendsFlag) {
				mMyFriendsFlag = true;
				mMyFriends.setText("我的好友√");
				/* 取消 所有球友 和 同省市 的点中状态 */
				mAllMembersFlag = false;
				mAllMembers.setText("所有球友");
				mRegionFlag = false;
				mRegion.setText("同省市");
			} else {
				mMyFriendsFlag = false;
				mMyFriends.setText("我的好友");
			}
			load(true, false);
			break;

		case R.id.all_teams:
			/* 所有球队圈子 */
			if (mPopupWindow.isShowing()) {
				mPopupWindow.dismiss();
			}
			// Selecting all teams clears only region, since the members and friends rows are
			// hidden for team ranks.
			if (!mAllTeamsFlag) {
				mAllTeamsFlag = true;
				mAllTeams.setText("所有球队圈子√");
				/* 取消 同省市 的点中状态 */
				mRegionFlag = false;
				mRegion.setText("同省市");
			} else {
				mAllTeamsFlag = false;
				mAllTeams.setText("所有球队圈子");
			}
			load(true, false);
			break;
		}
	}

	/**
	 * update picks between replacing and appending data in the handler. Of the four filter flags
	 * only mRegionFlag and mMyFriendsFlag reach the request; the other two change only the labels
	 * and which flags get cleared.
	 */
	private void load(final boolean update, boolean loadMore) {
		/* 加载排名 */
		if (!loadMore) {
			/* 如果是刷新或者初始化加载 */
			start = 0;
		} else {
			/* 如果是加载更多 */
			start += limit;
		}

		RequestParams requestParams = new RequestParams();

		requestParams.put("type", rankType);
		requestParams.put("startTime", startTime);
		requestParams.put("endTime", endTime);
		if (mRegionFlag)
			requestParams.put("regionId", user.getRegion().getParent().getId());
		// isFriends is sent on every request, false unless my friends is selected.
		requestParams.put("isFriends", mMyFriendsFlag);

		String url = "http://www.sportsapp.example/sport_record";

		Log.d(tag, requestParams.toString());

		MyApplication.getInstance().getHttpClient().get(url, requestParams, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String json = new String(responseBody);
				Log.d("onSuccess", "json: " + json);

				Gson gson = new Gson();
				RankResponse response = gson.fromJson(json, RankResponse.class);
				// On a refresh an empty result clears the list and shows the empty view, so a
				// filter with no matches shows nothing rather than the previous results.
				if (update) {
					if (response.getItems() == null || response.getItems().size() == 0) {
						data.clear();
						adapter.notifyDataSetChanged();
						rootView.findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
					} else {
						data.clear();
						data.addAll(response.getItems());
						adapter.notifyDataSetChanged();
						rootView.findViewById(R.id.empty_view).setVisibility(View.GONE);
					}
				} else {
					if (response.getItems().size() != 0) {
						data.addAll(response.getItems());
						adapter.notifyDataSetChanged();
						rootView.findViewById(R.id.empty_view).setVisibility(View.GONE);
					}
				}
				// onRefreshComplete runs on both outcomes so the list leaves its refreshing state.
				mPullRefreshListView.onRefreshComplete();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				mPullRefreshListView.onRefreshComplete();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d(tag, "onResume");
		// Each resume reloads the first page with the current type, range and filters.
		load(true, false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(tag, "onDestroyView");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Log.d(tag, "onDestroyView");
	}
}
