/*
 * Shows a two-team basketball game sheet: a summary list compares the teams row by row, and two
 * horizontally scrollable tables list each team's players who played. onCreateView inflates the
 * layout and calls initView, which binds the summary list and both player tables to lists that are
 * still empty. A Bundle arriving through handleMessage feeds initData, which fills those lists and
 * notifies each adapter. Every table row's CHScrollView2 goes into mHScrollViews with the two
 * headers, so onScrollChanged can keep all of them at the same horizontal offset.
 */
package com.SYMEVAN.yundong8.diamondleague;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.SYMEVAN.yundong8.R;
import com.SYMEVAN.yundong8.diamondleague.adapter.CompetitionScheduleDataAdapter;
import com.SYMEVAN.yundong8.diamondleague.base.BaseFragment;
import com.SYMEVAN.yundong8.diamondleague.model.Statistic;
import com.SYMEVAN.yundong8.diamondleague.model.Team;
import com.SYMEVAN.yundong8.diamondleague.model.TeamStatistics;
import com.SYMEVAN.yundong8.diamondleague.model.User;
import com.SYMEVAN.yundong8.diamondleague.view.CHScrollView2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CompetitionScheduleDataFragment extends BaseFragment {
	private ListView listview;
	/**
	 * Backs the summary list and reads from list, the same object that initData appends to.
	 */
	private CompetitionScheduleDataAdapter mAdapter;
	private List<TeamStatistics> list;
	/**
	 * Holds the two header scroll views first, then one entry for each row view as it is inflated;
	 * addHViews reads the last entry to align new rows.
	 */
	protected List<CHScrollView2> mHScrollViews = new ArrayList<CHScrollView2>();
	private ListView mListView;
	private ListView mAwayListView;
	SimpleAdapter adapter, awayAdapter;
	/**
	 * The one registered scroll view that onScrollChanged leaves alone while it moves the others.
	 */
	public CHScrollView2 mTouchView;
	TextView teamName, awayTeamName;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Views and adapters are created here, so a message handled before this runs would find
		// teamName, adapter and mAdapter still null.
		View view = inflater.inflate(R.layout.competition_schedule_data, container, false);
		listview = (ListView) view.findViewById(android.R.id.list);
		list = new ArrayList<TeamStatistics>();
		mAdapter = new CompetitionScheduleDataAdapter(getActivity(), list);
		listview.setDivider(null);
		listview.setAdapter(mAdapter);
		// initView sets up both player tables and their headers after the summary list is bound.
		initView(view);
		return view;
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1287:
			// The payload is expected to be a Bundle; the Team and Statistic values are read as
			// Parcelables under the keys below, used exactly as spelled.
			Bundle bundle = (Bundle) msg.obj;
			Statistic homeStatistic = bundle.getParcelable("homeStatistic");
			Statistic awayStatistic = bundle.getParcelable("awayStatistic");

			int homePoint = bundle.getInt("homePoints");
			int awayPoint = bundle.getInt("awayPoints");
			Team homeTeam = bundle.getParcelable("homeTeam");
			Team awayTeam = bundle.getParcelable("hawayTeam");

			/** 初始化球队数据内容 */
			initData(homeStatistic, awayStatistic, homePoint, awayPoint, homeTeam, awayTeam);

			break;
		default:
			break;
		}
		// Each message, handled or not, is also passed on to the base class.
		return super.handleMessage(msg);
	}

	/**
	 * Appends thirteen summary rows after whatever list already holds, then fills the player
	 * tables when homeTeam is non-null; nothing here clears the lists, so each call adds another
	 * full set of rows.
	 */
	private void initData(Statistic homeStatistic, Statistic awayStatistic, int homePoint, int awayPoint,
			Team homeTeam, Team awayTeam) {

		TeamStatistics teamscore1 = new TeamStatistics();
		// The first four rows hold the period scores from each side's Statistic, in period order.
		teamscore1.setAwayPoint(awayStatistic.getPoint1());
		teamscore1.setHomePoint(homeStatistic.getPoint1());
		teamscore1.setName("第一节");
		list.add(teamscore1);

		TeamStatistics teamscore2 = new TeamStatistics();
		teamscore2.setAwayPoint(awayStatistic.getPoint2());
		teamscore2.setHomePoint(homeStatistic.getPoint2());
		teamscore2.setName("第二节");
		list.add(teamscore2);

		TeamStatistics teamscore3 = new TeamStatistics();
		teamscore3.setAwayPoint(awayStatistic.getPoint3());
		teamscore3.setHomePoint(homeStatistic.getPoint3());
		teamscore3.setName("第三节");
		list.add(teamscore3);

		TeamStatistics teamscore4 = new TeamStatistics();
		teamscore4.setAwayPoint(awayStatistic.getPoint4());
		teamscore4.setHomePoint(homeStatistic.getPoint4());
		teamscore4.setName("第四节");
		list.add(teamscore4);

		TeamStatistics teamscore = new TeamStatistics();
		// The total row uses the points passed in the Bundle, not a sum of the four period rows.
		teamscore.setAwayPoint(awayPoint);
		teamscore.setHomePoint(homePoint);
		teamscore.setName("得分");
		list.add(teamscore);

		int homefreethrow = homeStatistic.getFreeThrow();
		int awayfreethrow = awayStatistic.getFreeThrow();
		float homeFreeThrowAttempt = homeStatistic.getFreeThrowAttempt();
		float awayFreeThrowAttempt = awayStatistic.getFreeThrowAttempt();

		TeamStatistics teamfreethrow = new TeamStatistics();
		// Gives a ratio of made to attempted, not a percentage: 7 made of 10 attempts gives 0.7.
		// The int is divided by a float, so there is no integer truncation, and zero attempts give
		// 0 instead of NaN.
		teamfreethrow.setAwayPoint(awayFreeThrowAttempt == 0 ? 0 : awayfreethrow / awayFreeThrowAttempt);
		teamfreethrow.setHomePoint(homeFreeThrowAttempt == 0 ? 0 : homefreethrow / homeFreeThrowAttempt);
		teamfreethrow.setName("罚球命中率");
		list.add(teamfreethrow);

		TeamStatistics teamTwoPointRate = new TeamStatistics();
		float awayTwoPointAttempt = awayStatistic.getTwoPointAttempt();
		float homeTwoPointAttempt = homeStatistic.getTwoPointAttempt();
		// Same ratio for two-point shots: 12 made of 30 attempts gives 0.4, and zero attempts give
		// 0.
		teamTwoPointRate.setAwayPoint(awayTwoPointAttempt == 0 ? 0 : awayStatistic.getTwoPoint() / awayTwoPointAttempt);
		teamTwoPointRate.setHomePoint(homeTwoPointAttempt == 0 ? 0 : homeStatistic.getTwoPoint() / homeTwoPointAttempt);
		teamTwoPointRate.setName("2分命中率");
		list.add(teamTwoPointRate);

		TeamStatistics teamThreePointRate = new TeamStatistics();
		float awayThreePointAttempt = awayStatistic.getThreePointAttempt();
		float homeThreePointAttempt = homeStatistic.getThreePointAttempt();
		// Same ratio for three-point shots; zero attempts give 0.
		teamThreePointRate.setAwayPoint(awayThreePointAttempt == 0 ? 0 : awayStatistic.getThreePoint() / awayThreePointAttempt);
		teamThreePointRate.setHomePoint(homeThreePointAttempt == 0 ? 0 : homeStatistic.getThreePoint() / homeThreePointAttempt);
		teamThreePointRate.setName("3分命中率");
		list.add(teamThreePointRate);

		TeamStatistics teambackboard = new TeamStatistics();
		teambackboard.setAwayPoint(awayStatistic.getRebound());
		teambackboard.setHomePoint(homeStatistic.getRebound());
		teambackboard.setName("篮板");
		list.add(teambackboard);

		TeamStatistics teamFoul = new TeamStatistics();
		teamFoul.setAwayPoint(awayStatistic.getFoul());
		teamFoul.setHomePoint(homeStatistic.getFoul());
		teamFoul.setName("犯规");
		list.add(teamFoul);

		int homeAssist = homeStatistic.getAssist();
		int awayAssist = awayStatistic.getAssist();
		TeamStatistics teamAssist = new TeamStatistics();
		teamAssist.setAwayPoint(awayAssist);
		teamAssist.setHomePoint(homeAssist);
		teamAssist.setName("助攻");
		list.add(teamAssist);

		TeamStatistics teamSteal = new TeamStatistics();
		teamSteal.setAwayPoint(awayStatistic.getSteal());
		teamSteal.setHomePoint(homeStatistic.getSteal());
		teamSteal.setName("抢断");
		list.add(teamSteal);

		TeamStatistics teamTurnover = new TeamStatistics();
		teamTurnover.setAwayPoint(awayStatistic.getTurnover());
		teamTurnover.setHomePoint(homeStatistic.getTurnover());
		teamTurnover.setName("失误");
		list.add(teamTurnover);

		// Refreshes the summary list once, after all thirteen rows are added.
		mAdapter.notifyDataSetChanged();

		// The away table is filled inside this block too, so a null homeTeam leaves both player
		// tables and both name labels untouched.
		if (homeTeam != null) {

			List<User> homeMembers = homeTeam.getMembers();

			teamName.setText(homeTeam.getName());
			for (int i = 0; i < homeMembers.size(); i++) {

				// Only players whose statistic reports them as present get a row; the rest are
				// skipped entirely.
				if (homeMembers.get(i).getUserStatistic() != null
						&& homeMembers.get(i).getUserStatistic().isPresent()) {

					Map<String, String> data = new HashMap<String, String>();

					if (homeMembers.get(i).getName() != null) {
						data.put("name", homeMembers.get(i).getName());
					} else {
						// Concatenating null with an empty string yields the text "null", so a
						// player without a name shows that word.
						data.put("name", null + "");
					}
					// Map keys must match the from array given to ScrollAdapter in initView, or
					// the column shows 0.
					data.put("背号", homeMembers.get(i).getPlayerNumber() + "");

					if (homeMembers.get(i).getUserStatistic() != null) {
						data.put("出场", homeMembers.get(i).getUserStatistic().isPresent() ? "1" : "0");
						data.put("首发", homeMembers.get(i).getUserStatistic().isStarting() ? "1" : "0");
						data.put("时间", homeMembers.get(i).getUserStatistic().getPlayTime() + "");
						data.put("得分", homeMembers.get(i).getUserStatistic().getPoint() + "");
						data.put("罚球", homeMembers.get(i).getUserStatistic().getFreeThrow() + "");
						data.put("2分", homeMembers.get(i).getUserStatistic().getTwoPoint() + "");
						data.put("3分", homeMembers.get(i).getUserStatistic().getThreePoint() + "");
						int defensiveRebound = homeMembers.get(i).getUserStatistic().getDefensiveRebound();
						int offeRebound = homeMembers.get(i).getUserStatistic().getOffensiveRebound();
						int sumRebound = defensiveRebound + offeRebound;
						// Formats total-offensive-defensive rebounds: 3 offensive and 5 defensive
						// give "8-3-5".
						data.put("篮板-前-后", sumRebound + "-" + homeMembers.get(i).getUserStatistic().getOffensiveRebound()
								+ "-" + homeMembers.get(i).getUserStatistic().getDefensiveRebound());
						data.put("犯规", homeMembers.get(i).getUserStatistic().getFoul() + "");
						data.put("助攻", homeMembers.get(i).getUserStatistic().getAssist() + "");
						data.put("抢断", homeMembers.get(i).getUserStatistic().getSteal() + "");
						data.put("盖帽", homeMembers.get(i).getUserStatistic().getBlock() + "");
						data.put("失误", homeMembers.get(i).getUserStatistic().getTurnover() + "");
					} else {
						data.put("出场", "0");
						data.put("首发", "0");
						data.put("时间", "0");
						data.put("得分", "0");
						data.put("罚球", "0");
						data.put("2分", "0");
						data.put("3分", "0");
						data.put("篮板-前-后", "0" + "-0" + "-0");
						data.put("犯规", "0");
						data.put("助攻", "0");
						data.put("抢断", "0");
						data.put("盖帽", "0");
						data.put("失误", "0");
					}

					datas.add(data);
				}
			}
			// Refreshes the home table once, after all of its present players are added.
			adapter.notifyDataSetChanged();

			// Same row building as the home table, for awayTeam's members into awayDatas.
			List<User> awayMembers = awayTeam.getMembers();

			awayTeamName.setText(awayTeam.getName());
			for (int i = 0; i < awayMembers.size(); i++) {
				if (awayMembers.get(i).getUserStatistic() != null
						&& awayMembers.get(i).getUserStatistic().isPresent()) {

					Map<String, String> awaydata = new HashMap<String, String>();
					if (awayMembers.get(i).getName() != null) {
						awaydata.put("name", awayMembers.get(i).getName());
					} else {
						awaydata.put("name", null + "");
					}
					awaydata.put("背号", awayMembers.get(i).getPlayerNumber() + "");

					if (awayMembers.get(i).getUserStatistic() != null) {
						awaydata.put("出场", awayMembers.get(i).getUserStatistic().isPresent() ? "1" : "0");
						awaydata.put("首发", awayMembers.get(i).getUserStatistic().isStarting() ? "1" : "0");
						awaydata.put("时间", awayMembers.get(i).getUserStatistic().getPlayTime() + "");
						awaydata.put("得分", awayMembers.get(i).getUserStatistic().getPoint() + "");
						awaydata.put("罚球", awayMembers.get(i).getUserStatistic().getFreeThrow() + "");
						awaydata.put("2分", awayMembers.get(i).getUserStatistic().getTwoPoint() + "");
						awaydata.put("3分", awayMembers.get(i).getUserStatistic().getThreePoint() + "");
						int defensiveRebound = awayMembers.get(i).getUserStatistic().getDefensiveRebound();
						int offeRebound = awayMembers.get(i).getUserStatistic().getOffensiveRebound();
						int sumRebound = defensiveRebound + offeRebound;
						awaydata.put("篮板-前-后", sumRebound + "-" + awayMembers.get(i).getUserStatistic().getOffensiveRebound()
								+ "-" + awayMembers.get(i).getUserStatistic().getDefensiveRebound());
						awaydata.put("犯规", awayMembers.get(i).getUserStatistic().getFoul() + "");
						awaydata.put("助攻", awayMembers.get(i).getUserStatistic().getAssist() + "");
						awaydata.put("抢断", awayMembers.get(i).getUserStatistic().getSteal() + "");
						awaydata.put("盖帽", awayMembers.get(i).getUserStatistic().getBlock() + "");
						awaydata.put("失误", awayMembers.get(i).getUserStatistic().getTurnover() + "");
					} else {
						awaydata.put("出场", "0");
						awaydata.put("首发", "0");
						awaydata.put("时间", "0");
						awaydata.put("得分", "0");
						awaydata.put("罚球", "0");
						awaydata.put("2分", "0");
						awaydata.put("3分", "0");
						awaydata.put("篮板-前-后", "0" + "-0" + "-0");
						awaydata.put("犯规", "0");
						awaydata.put("助攻", "0");
						awaydata.put("抢断", "0");
						awaydata.put("盖帽", "0");
						awaydata.put("失误", "0");
					}

					awayDatas.add(awaydata);
				}
			}
			awayAdapter.notifyDataSetChanged();

		}

	}

	@Override
	protected void initData() {
	}

	/**
	 * Field initializers run at construction, so these lists exist before initView hands them to
	 * the adapters.
	 */
	List<Map<String, String>> datas = new ArrayList<Map<String, String>>();
	List<Map<String, String>> awayDatas = new ArrayList<Map<String, String>>();

	@Override
	protected void initView(View view) {
		// Header scroll views are registered first, so rows inflated later align with them through
		// addHViews.
		teamName = (TextView) view.findViewById(R.id.tv_team_name);
		awayTeamName = (TextView) view.findViewById(R.id.tv_team_away_name);
		CHScrollView2 headerScroll = (CHScrollView2) view.findViewById(R.id.item_scroll_title);
		CHScrollView2 headerScroll2 = (CHScrollView2) view.findViewById(R.id.item_scroll_title2);
		mHScrollViews.add(headerScroll);
		mHScrollViews.add(headerScroll2);
		mListView = (ListView) view.findViewById(R.id.scroll_list);

		// Column i of each row takes the value under from[i] and shows it in the view with id
		// to[i]; both arrays list fifteen entries in the same order.
		adapter = new ScrollAdapter(getActivity(), datas, R.layout.item, // 绑定一个每列的数据的布局从而在复杂情况显示
				new String[] { "name", "背号", "出场", "首发", "时间", "得分", "罚球", "2分", "3分", "篮板-前-后", "犯规", "助攻", "抢断", "盖帽",
						"失误" }, // 动态数组的每列数据Map的key
				new int[] { R.id.item_titlev, R.id.item_datav1, R.id.item_datav2, R.id.item_datav3, R.id.item_datav4,
						R.id.item_datav5, R.id.item_datav6, R.id.item_datav7, R.id.item_datav8, R.id.item_datav9,
						R.id.item_datav10, R.id.item_datav11, R.id.item_datav12, R.id.item_datav13,
						R.id.item_datav14 });// 动态数组绑定的布局中的控件ID
		mListView.setAdapter(adapter);

		mAwayListView = (ListView) view.findViewById(R.id.scroll_list_away);
		// The away table uses the same row layout and column mapping, over awayDatas.
		awayAdapter = new ScrollAdapter(getActivity(), awayDatas, R.layout.item, // 绑定一个每列的数据的布局从而在复杂情况显示
				new String[] { "name", "背号", "出场", "首发", "时间", "得分", "罚球", "2分", "3分", "篮板-前-后", "犯规", "助攻", "抢断", "盖帽",
						"失误" }, // 动态数组的每列数据Map的key
				new int[] { R.id.item_titlev, R.id.item_datav1, R.id.item_datav2, R.id.item_datav3, R.id.item_datav4,
						R.id.item_datav5, R.id.item_datav6, R.id.item_datav7, R.id.item_datav8, R.id.item_datav9,
						R.id.item_datav10, R.id.item_datav11, R.id.item_datav12, R.id.item_datav13,
						R.id.item_datav14 });// 动态数组绑定的布局中的控件ID
		mAwayListView.setAdapter(awayAdapter);

	}

	/**
	 * SimpleAdapter subclass that keeps its own copies of the data list and mappings, so that
	 * getView can fill cached views and register each row's scroll view.
	 */
	class ScrollAdapter extends SimpleAdapter {
		private Context context;
		private List<? extends Map<String, ?>> data;
		private int res;
		private String[] from;
		private int[] to;

		public ScrollAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from,
				int[] to) {
			super(context, data, resource, from, to);
			this.context = context;
			this.data = data;
			this.res = resource;
			this.from = from;
			this.to = to;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			// Only newly inflated rows get their scroll view registered and their column views
			// looked up; a recycled row keeps its tag array and its registration.
			if (v == null) {
				v = LayoutInflater.from(context).inflate(res, null);
				CHScrollView2 scrollView = (CHScrollView2) v.findViewById(R.id.item_scroll);
				addHViews(scrollView);
				View[] views = new View[to.length];
				for (int i = 0; i < to.length; i++) {
					View tv = v.findViewById(to[i]);
					// Each column view shows its own text in a short toast when tapped.
					tv.setOnClickListener(clickListener);
					views[i] = tv;
				}
				// The array of column views is stored in the tag, in the same order as from, so
				// later calls skip findViewById.
				v.setTag(views);
			}
			View[] holders = (View[]) v.getTag();
			int len = holders.length;
			// Each column looks up its key in the row's map; a missing or null value shows "0".
			if (data.size() > 0) {
				String text;
				for (int i = 0; i < len; i++) {
					String tag = from[i];

					if (data.get(position).get(tag) != null) {
						text = data.get(position).get(tag).toString();
						((TextView) holders[i]).setText(text);
					} else {
						((TextView) holders[i]).setText("0");
					}

				}
			}
			return v;
		}
	}

	/**
	 * Shared by every cell in both tables; it assumes the clicked view is a TextView.
	 */
	protected View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			Toast.makeText(getActivity(), ((TextView) v).getText(), Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * Registers a row's scroll view and, when the most recently registered one is scrolled away
	 * from 0, scrolls the new one to the same offset. The scroll is posted to mListView so that it
	 * runs after the current work on the UI thread, which lets the freshly inflated row take the
	 * offset.
	 */
	public void addHViews(final CHScrollView2 hScrollView) {
		if (!mHScrollViews.isEmpty()) {
			int size = mHScrollViews.size();
			// The last entry stands in for the current position, since all registered views are
			// kept in step.
			CHScrollView2 scrollView = mHScrollViews.get(size - 1);
			final int scrollPos = scrollView.getScrollX();
			// 新加入的行与当前横向滚动位置对齐
			if (scrollPos != 0) {
				mListView.post(new Runnable() {
					@Override
					public void run() {
						hScrollView.scrollTo(scrollPos, 0);
					}
				});
			}
		}
		mHScrollViews.add(hScrollView);
	}

	/**
	 * Moves every registered view other than mTouchView to offset (l, t) with a smooth scroll, so
	 * the headers and all rows of both tables share one horizontal position.
	 */
	public void onScrollChanged(int l, int t, int oldl, int oldt) {
		for (HorizontalScrollView scrollView : mHScrollViews) {
			// 防止重复滑动
			if (mTouchView != scrollView)
				scrollView.smoothScrollTo(l, t);
		}
	}
}
