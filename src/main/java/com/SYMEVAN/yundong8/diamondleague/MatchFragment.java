/*
 * Lists matches page by page, filtered by status: 1 for ended and 0 for upcoming. The right-hand
 * button swaps the status and its labels, then triggers a refresh. load sends start, limit and
 * status through the application's shared async HTTP client. Gson turns the reply into a
 * GameResponse whose matches replace the list (pull-down) or are appended to it (pull-up). The
 * adapter reads that same list. Every onStart reloads the first page, and tapping a row opens
 * CompetitionScheduleActivity with that Game.
 */
package com.SYMEVAN.yundong8.diamondleague;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.SYMEVAN.yundong8.MyApplication;
import com.SYMEVAN.yundong8.R;
import com.SYMEVAN.yundong8.diamondleague.adapter.MatchAdapter;
import com.SYMEVAN.yundong8.diamondleague.model.Game;
import com.SYMEVAN.yundong8.diamondleague.model.GameResponse;
import com.SYMEVAN.yundong8.diamondleague.model.JsonUtil;
import com.SYMEVAN.yundong8.diamondleague.util.StringUtil;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已结束的比赛列表
 */
public class MatchFragment extends Fragment implements AdapterView.OnItemClickListener {
	private PullToRefreshListView mPullListView;
	private View mView;
	public static final int WHAT_USER_QUERY_REQUEST = 0x4010;
	//网络请求所用

	/**
	 * 获取所有的tag元素
	 */
	private static final int TAG_MATCH_CODE               = 0x200;

	private MatchAdapter mAdapter;
	private int start = 0;
	/**
	 * The page size matches the step of 10 that load adds on pull-up.
	 */
	private int limit = 10 ;
	private int status = 1 ;//1表示已结束，0表示未进行
	/**
	 * Shared with MatchAdapter, so it is cleared and refilled in place and then the adapter is
	 * notified.
	 */
	private List<Game> list = new ArrayList<>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		mView = inflater.inflate(R.layout.fragment_match, container, false);
		initView(mView);
		return mView;
	}

	protected void initView(View mContainerView) {

		// Toggles between the two status values. The button text always names the view you would
		// switch to, and the title names the current one.
		mContainerView.findViewById(R.id.btn_right).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(status == 1){
					status = 0 ;
					((TextView)mView.findViewById(R.id.btn_right)).setText("已结束比赛");
					((TextView)mView.findViewById(R.id.title)).setText("未进行");
					// setRefreshing puts the list into its refreshing state, which leads to the
					// refresh listener and so to a reload with the new status.
					mPullListView.setRefreshing();
				}else if(status == 0){
					status = 1;
					((TextView)mView.findViewById(R.id.btn_right)).setText("未进行");
					((TextView)mView.findViewById(R.id.title)).setText("已结束比赛");
					mPullListView.setRefreshing();
				}
			}
		});

		mPullListView = (PullToRefreshListView) mContainerView
				.findViewById(R.id.list);
		// BOTH enables pull-down and pull-up. isHeaderShown tells the two gestures apart.
		mPullListView.setMode(PullToRefreshBase.Mode.BOTH);
		ListView listView = mPullListView.getRefreshableView();

		mAdapter = new MatchAdapter(getActivity(), list);
		listView.setDivider(null);
		listView.setAdapter(mAdapter);
		// The click is handled by onItemClick.
		listView.setOnItemClickListener(this);

		mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {

				String label = DateUtils.formatDateTime(getActivity(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

				if (refreshView.isHeaderShown()) {// 下拉刷新
					load(true);
				} else {// 上拉加载更多
					load(false);
				}
			}
		});

	}
	@Override
	public void onStart() {
		// Runs on every start, including a return from the detail screen, so the first page is
		// fetched again.
		start = 0;
		load(true);
		super.onStart();
	}


	/**
	 * update=true resets the offset to 0 and replaces the rows. update=false adds 10 and appends.
	 * For example, after two pull-ups start is 20, and the request asks for start=20, limit=10,
	 * status.
	 */
	private void load(final boolean update) {
		if (update){// 下拉刷新
			start = 0 ;
		} else {// 上拉加载更多
			start +=10;
		}
		String url = "http://www.sportsapp.example/match.json";
		RequestParams requestParams = new RequestParams();
		requestParams.put("start",""+start);
		requestParams.put("limit",""+ limit);
		requestParams.put("status",""+status);
		// The request runs asynchronously, and the list changes only inside these callbacks.
		MyApplication.getInstance().getHttpClient().get(getActivity(), url, requestParams, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				String result = new String(bytes);
				Gson gson = new Gson();
				// Gson maps the whole JSON body onto GameResponse, and getMatches may be null.
				GameResponse gameResponse = gson.fromJson(result,GameResponse.class);
				if (update){//下拉刷新
					// A missing match list keeps the rows already shown; an empty one clears them.
					if (gameResponse.getMatches()!=null){
						list.clear();
						list.addAll(gameResponse.getMatches());
						mAdapter.notifyDataSetChanged();
					}
				} else{//上拉刷新
					// Pull-up appends only a non-empty page, so an empty reply leaves the list
					// untouched.
					if (gameResponse.getMatches()!=null && gameResponse.getMatches().size()!=0){
						list.addAll(gameResponse.getMatches());
						mAdapter.notifyDataSetChanged();
					}
				}
				// The loading indicator is ended after every successful reply, whether or not rows
				// changed.
				mPullListView.onRefreshComplete();
			}

			// On failure only the indicator is ended, and the list keeps its rows.
			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
				//获取失败，需要处理异常
				mPullListView.onRefreshComplete();

			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The refreshable ListView's position 0 is the pull-to-refresh header row, so data indices
		// are one less.
		Game match = list.get(position - 1);
		Intent intent = new Intent(getActivity(),
				CompetitionScheduleActivity.class);
		// Game travels as an intent extra, so it must be Serializable or Parcelable for putExtra
		// to accept it.
		intent.putExtra("Game", match);
		startActivity(intent);
	}

	/**
	 * Alternative parser for the "matches" array using org.json and JsonUtil. It clears the list
	 * only when start is 0, then appends each converted Game.
	 */
	private void praseResult(String result) {
		try {
			if (start == 0) {
				list.clear();
			}
			JSONObject jsonObj = new JSONObject(result);
			JSONArray arryJson = jsonObj.getJSONArray("matches");
			for (int i = 0; i < arryJson.length(); i++) {
				JSONObject childJson = (JSONObject) arryJson.get(i);
				Game game = (Game) JsonUtil.jsonToEntity(childJson, Game.class);
				list.add(game);
			}
			mAdapter.notifyDataSetChanged();
			// Both branches update the label and end the indicator the same way.
			if (start == 0) {
				setLastUpdateTime();
				mPullListView.onRefreshComplete();
			} else {
				setLastUpdateTime();
				mPullListView.onRefreshComplete();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void setLastUpdateTime() {
		mPullListView.setLastUpdatedLabel(StringUtil.longToFormatTimeStr(""+ System.currentTimeMillis(), "MM-dd HH:mm:ss"));
	}

}
