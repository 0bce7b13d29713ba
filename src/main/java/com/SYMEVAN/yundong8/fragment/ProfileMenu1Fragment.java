/*
 * Lists the user's posts in a pull-to-refresh list, paging through the server 20 at a time.
 * initView resolves the user the same way as the profile tab and, only when one is found, wires up
 * the list, its adapter and its listeners; with no user it shows a toast and leaves the list
 * unset. onResume and a pull from the top reload the first page and replace the adapter data,
 * while a pull from the bottom advances start by limit and appends. Tapping a row hands that post
 * to the shared model holder before opening its detail screen.
 */
package com.SYMEVAN.yundong8.fragment;

import android.content.Intent;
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

import com.SYMEVAN.yundong8.MyApplication;
import com.SYMEVAN.yundong8.R;
import com.SYMEVAN.yundong8.TwitterActivity;
import com.SYMEVAN.yundong8.adapter.TwitterProfileAdapter;
import com.SYMEVAN.yundong8.model.ModelSingle;
import com.SYMEVAN.yundong8.model.Twitter;
import com.SYMEVAN.yundong8.model.TwitterResponse;
import com.SYMEVAN.yundong8.model.User;
import com.SYMEVAN.yundong8.model.UserSingle;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import github.chenupt.dragtoplayout.AttachUtil;

import org.apache.http.Header;

public class ProfileMenu1Fragment extends Fragment {
	private String tag = getClass().getName();
	private PullToRefreshListView mPullRefreshListView;
	private View rootView;
	private TwitterProfileAdapter adapter;
	/**
	 * limit is the page size and start is the offset of the next request; load changes start
	 * before each request.
	 */
	private int limit = 20, start = 0;
	private User user;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(tag, "onCreate");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(tag, "onCreateView");
		// The layout is inflated only once; a reused view is detached from its previous parent
		// because a view can have only one parent.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_profile_menu1, null);

		}
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		// initView runs on every onCreateView, not only after the first inflate, so the adapter
		// and listeners are set again each time.
		initView();
		return rootView;
	}
	
	private void initView() {
		try {
			user = (User) ModelSingle.getInstance().getModel();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (user == null) {
			user = UserSingle.getInstance().getUser(getActivity());
		}
		if (user == null) {
			Toast.makeText(getActivity(), "请登录", Toast.LENGTH_SHORT).show();
		} else {
			mPullRefreshListView = (PullToRefreshListView) rootView
					.findViewById(R.id.list);
			// BOTH enables pulling from the top to refresh and from the bottom to load more.
			mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
			adapter = new TwitterProfileAdapter(getActivity());
			mPullRefreshListView.setAdapter(adapter);

			mPullRefreshListView
					.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

						@Override
						public void onRefresh(
								PullToRefreshBase<ListView> refreshView) {
							String label = DateUtils.formatDateTime(
									getActivity(), System.currentTimeMillis(),
									DateUtils.FORMAT_SHOW_TIME
											| DateUtils.FORMAT_SHOW_DATE
											| DateUtils.FORMAT_ABBREV_ALL);

							refreshView.getLoadingLayoutProxy()
									.setLastUpdatedLabel(label);

							// A shown header means a pull from the top, which reloads from offset
							// 0 and replaces the data; otherwise the footer was pulled, and the
							// next page is appended.
							if (refreshView.isHeaderShown()) {
								load(true, false);
							} else {
								load(false, true);
							}
						}
					});

			mPullRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView absListView,
						int scrollState) {
					Log.d("ListViewFragment", "scrollState " + scrollState);
				}

				@Override
				public void onScroll(AbsListView absListView,
						int firstVisibleItem, int visibleItemCount,
						int totalItemCount) {
					// On every scroll callback, the result of AttachUtil.isAdapterViewAttach is
					// posted to subscribers on the default EventBus.
					EventBus.getDefault().post(
							AttachUtil.isAdapterViewAttach(absListView));
					Log.d("ListViewFragment", "firstVisibleItem "
							+ firstVisibleItem + "\n" + "visibleItemCount "
							+ visibleItemCount + "\ntotalItemCount "
							+ totalItemCount);
				}
			});
			mPullRefreshListView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// Position is reduced by one because the list counts its refresh
							// header as row 0, so position 1 maps to data index 0.
							Twitter twitter = adapter.getData().get(
									position - 1);
							// The selected post goes through the shared model holder rather than
							// the Intent.
							ModelSingle.getInstance().setModel(twitter);
							startActivity(new Intent(getActivity(),
									TwitterActivity.class));
						}
					});
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// With no user the list was never set up, so no request is made.
		if (user != null)
			load(true, false);
	}

	/**
	 * update chooses between replacing and appending; loadMore chooses the offset. For example,
	 * start is 0 after a refresh, 20 after one bottom pull and 40 after a second, and any call
	 * without loadMore resets it to 0.
	 */
	public void load(final boolean update, boolean loadMore) {
		if (!loadMore) {
			start = 0;
		} else {
			start += limit;
		}
		RequestParams params = new RequestParams();
		params.put("limit", limit);
		params.put("start", start);
		String url = "http://www.hoopsclub.example" + "/user/" + user.getId()
				+ "/twitter";
		MyApplication.getInstance().getHttpClient()
				.get(url, params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int i, Header[] headers, byte[] bytes) {
						String json = new String(bytes);
						Log.d("onSuccess", "json: " + json);
						TwitterResponse twitterResponse = new Gson().fromJson(
								json, TwitterResponse.class);
						// On the replace path, an empty result shows empty_view and keeps the
						// existing items; a non-empty result hides it and swaps the whole list.
						if (update) {
							if (twitterResponse.getTwitters() == null
									|| twitterResponse.getTwitters().size() == 0) {
								rootView.findViewById(R.id.empty_view)
										.setVisibility(View.VISIBLE);
							} else {
								rootView.findViewById(R.id.empty_view)
										.setVisibility(View.GONE);
								adapter.getData().clear();
								adapter.getData().addAll(
										twitterResponse.getTwitters());
								adapter.notifyDataSetChanged();
							}
						} else {
							// On the append path, an empty page adds nothing and leaves empty_view
							// as it was.
							if (twitterResponse.getTwitters() != null
									&& twitterResponse.getTwitters().size() != 0) {
								adapter.getData().addAll(
										twitterResponse.getTwitters());
								adapter.notifyDataSetChanged();
							}
						}
						// The refresh indicator is stopped on both success and failure, so the
						// list does not stay in its loading state.
						mPullRefreshListView.onRefreshComplete();
					}

					@Override
					public void onFailure(int i, Header[] headers,
							byte[] bytes, Throwable throwable) {
						mPullRefreshListView.onRefreshComplete();
					}
				});
	}
}
