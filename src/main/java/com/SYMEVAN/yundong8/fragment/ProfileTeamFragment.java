/*
 * Shows the teams of one user in a pull-to-refresh list, fetched from the server's per-user team
 * endpoint in pages of twenty. initView finds the user, binds the adapter to the shared data list
 * and installs refresh, scroll and click listeners. onResume and pull gestures then call load,
 * whose response handler replaces or extends data and notifies the adapter. The paging offset
 * start is shared between calls: a refresh resets it to zero and each load-more advances it by
 * limit before the request. Without a user nothing is wired and load returns at once.
 */
package com.SYMEVAN.yundong8.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.SYMEVAN.yundong8.ApiUtil;
import com.SYMEVAN.yundong8.MyApplication;
import com.SYMEVAN.yundong8.R;
import com.SYMEVAN.yundong8.adapter.NearbyTeamAdapter;
import com.SYMEVAN.yundong8.model.ModelSingle;
import com.SYMEVAN.yundong8.model.Team;
import com.SYMEVAN.yundong8.model.TeamResponse;
import com.SYMEVAN.yundong8.model.User;
import com.SYMEVAN.yundong8.model.UserSingle;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import github.chenupt.dragtoplayout.AttachUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class ProfileTeamFragment extends Fragment {

	private String tag = getClass().getName();
	private View rootView;
	private PullToRefreshListView mPullRefreshListView;
	private NearbyTeamAdapter adapter;
	/**
	 * limit is both the page size sent to the server and the step by which start moves on
	 * load-more, so after one bottom pull the request asks for start 20.
	 */
	private int limit = 20;
	private int start = 0;
	private User user;

	/* 列表数据 */
	private List<Team> data = new ArrayList<Team>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(tag, "onCreate");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d(tag, "onCreateView");
		// rootView is inflated once and kept when the view is re-created; it is detached from any
		// earlier container below because a view can have only one parent.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_profile_menu1, null);
		}

		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}

		initView();
		return rootView;
	}

	private void initView() {
		try {
			// The shared ModelSingle model is tried first; if it is not a User the cast throws,
			// the exception is caught and user stays null, so the UserSingle fallback below runs.
			user = (User) ModelSingle.getInstance().getModel();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(user == null){
			user = UserSingle.getInstance().getUser(getActivity());
		}
		// With no user the list is never set up and load also returns early, so only the login
		// toast appears.
		if (user == null) {
			Toast.makeText(getActivity(), "请登录", Toast.LENGTH_SHORT).show();
		} else {
			mPullRefreshListView = (PullToRefreshListView) rootView.findViewById(R.id.list);
			// BOTH allows pulling from the top to refresh and from the bottom to load more;
			// onRefresh tells them apart by whether the header is showing.
			mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);

			adapter = new NearbyTeamAdapter(getActivity(), data);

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
			mPullRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					Log.d("ListViewFragment", "scrollState " + scrollState);
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					// On every scroll callback the result of AttachUtil.isAdapterViewAttach for
					// this list is posted on the default EventBus, so subscribers to that value
					// are kept current as the list moves.
					EventBus.getDefault().post(AttachUtil.isAdapterViewAttach(view));
					Log.d("ListViewFragment", "firstVisibleItem " + firstVisibleItem + "\nvisibleItemCount " + visibleItemCount + "\ntotalItemCount "
							+ totalItemCount);
				}
			});

			mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Positions are taken as one ahead of data, with position 0 treated as the
					// list's header row; tapping the first team gives position 1 and data.get(0).
					Team team = data.get(position - 1);

					ApiUtil.startTeamInfo(getActivity(), "" + team.getId());
				}
			});
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each return to the foreground reloads the first page with update set, so start goes back
		// to 0 and the list is replaced.
		load(true, false);
	}

	public void load(final boolean update, boolean loadMore) {
		/* 未登录时不加载 */
		if (user == null) {
			return;
		}
		/* 加载球队 */
		if (!loadMore) {
			/* 如果是刷新或者初始化加载 */
			start = 0;
		} else {
			/* 如果是加载更多 */
			start += limit;
		}
		RequestParams requestParams = new RequestParams();

		requestParams.put("limit", limit);
		requestParams.put("start", start);

		requestParams.put("type", 1);

		String url = "http://www.sportsapp.example/user/" + user.getId() + "/team";

		MyApplication.getInstance().getHttpClient().get(url, requestParams, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String json = new String(responseBody);
				Log.d("onSuccess", "json: " + json);

				Gson gson = new Gson();
				TeamResponse response = gson.fromJson(json, TeamResponse.class);
				// An empty first page only shows the empty view, and the current list stays as it
				// was; a filled one hides it again.
				if (update) {
					if (response.getTeams() == null || response.getTeams().size() == 0) {
						rootView.findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
					} else {
						rootView.findViewById(R.id.empty_view).setVisibility(View.GONE);
						data.clear();
						data.addAll(response.getTeams());
						adapter.notifyDataSetChanged();
					}
				} else {
					// A load-more that returns no teams leaves the list and the empty view as they
					// were.
					if (response.getTeams() != null && response.getTeams().size() != 0) {
						data.addAll(response.getTeams());
						adapter.notifyDataSetChanged();
					}
				}
				// onRefreshComplete is called on success and on failure, so the list never stays
				// in its refreshing state after a request ends.
				mPullRefreshListView.onRefreshComplete();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				mPullRefreshListView.onRefreshComplete();
			}
		});
	}
}
