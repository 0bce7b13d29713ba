/*
 * Lists a team's notices in a pull-to-refresh list that pages with start/limit. Pulling down
 * replaces the list and pulling up appends to it. Every onResume reloads the first page, so the
 * list is refreshed on first display and again whenever the fragment resumes. The notices live in
 * the adapter's own list, which load and the click handler both reach through getData(). Scrolling
 * posts AttachUtil's attach result on EventBus, and tapping a notice passes it through ModelSingle
 * to TeamNoticeInfoActivity.
 */
package com.SYMEVAN.yundong8.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.SYMEVAN.yundong8.MyApplication;
import com.SYMEVAN.yundong8.R;
import com.SYMEVAN.yundong8.TeamNoticeInfoActivity;
import com.SYMEVAN.yundong8.adapter.TeamNoticeAdapter;
import com.SYMEVAN.yundong8.model.ModelSingle;
import com.SYMEVAN.yundong8.model.Team;
import com.SYMEVAN.yundong8.model.TeamNotice;
import com.SYMEVAN.yundong8.model.TeamNoticeResponse;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import github.chenupt.dragtoplayout.AttachUtil;

import org.apache.http.Header;

public class TeamMenu1Fragment extends Fragment implements View.OnClickListener {
    private View rootView;
    /**
     * Must be set before onResume runs, because load builds the notice URL from team.getId().
     */
    public Team team;
    private PullToRefreshListView mPullRefreshListView;
    private String tag = getClass().getName();
    /**
     * start is reset to 0 on refresh and grows by limit on each pull-up. For example, a refresh
     * followed by two pull-ups requests start 0, 20 and then 40, each with limit 20.
     */
    private int limit = 20, start = 0;
    private TeamNoticeAdapter adapter;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(tag, "onCreateView");
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_team_menu1, null);
            initView();
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initView() {
        mPullRefreshListView = (PullToRefreshListView) rootView.findViewById(R.id.list);
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        // The adapter owns the notice list, and everything else reads and changes it only through
        // getData().
        adapter = new TeamNoticeAdapter(getActivity());
        mPullRefreshListView.setAdapter(adapter);
        // 设置PullRefreshListView下拉加载时的加载提示
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getActivity(),
                                                        System.currentTimeMillis(),
                                                        DateUtils.FORMAT_SHOW_TIME |
                                                        DateUtils.FORMAT_SHOW_DATE |
                                                        DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                if (refreshView.isHeaderShown()) {
                    // 下拉刷新操作
                    load(true, false);
                } else {
                    // 上拉加载更多操作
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
                // Every scroll callback posts whether the list is at its attach position, along
                // with a debug log of the visible range.
                EventBus.getDefault().post(AttachUtil.isAdapterViewAttach(view));
                Log.d("ListViewFragment", "firstVisibleItem " + firstVisibleItem +
                        "\nvisibleItemCount " + visibleItemCount +
                        "\ntotalItemCount " + totalItemCount);
            }
        });

        mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 列表头部占一个位置
                int index = position - 1;
                // Indexes the adapter's data list, which load fills in the same order as the rows.
                TeamNotice notice = adapter.getData().get(index);
                // The notice is stored before the detail activity starts, so it is available when
                // that activity is created.
                ModelSingle.getInstance().setModel(notice);
                startActivity(new Intent(getActivity(), TeamNoticeInfoActivity.class));
            }
        });
    }

    /**
     * Public, but within the code shown it is called only by onRefresh and onResume. update
     * replaces the list, and loadMore moves the offset forward by one page.
     */
    public void load(final boolean update, boolean loadMore) {
        if (!loadMore) {
            start = 0;
        } else {
            start += limit;
        }

        RequestParams requestParams = new RequestParams();
        requestParams.put("limit", limit);
        requestParams.put("start", start);

        String url = "http://www.sportsapp.example/team/" + team.getId() + "/notice";
        MyApplication.getInstance().getHttpClient().get(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String json = new String(responseBody);
                Log.d("onSuccess", "json: " + json);
                TeamNoticeResponse response = new Gson().fromJson(json, TeamNoticeResponse.class);

                if (update) {
                    // A refresh replaces the items listed; with no notices it shows the empty view.
                    if (response.getNotices() == null || response.getNotices().size() == 0) {
                        adapter.getData().clear();
                        adapter.notifyDataSetChanged();
                        rootView.findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
                    } else {
                        adapter.getData().clear();
                        adapter.getData().addAll(response.getNotices());
                        adapter.notifyDataSetChanged();
                        rootView.findViewById(R.id.empty_view).setVisibility(View.GONE);
                    }
                } else if (response.getNotices() != null && response.getNotices().size() != 0) {
                    adapter.getData().addAll(response.getNotices());
                    adapter.notifyDataSetChanged();
                }
                // The pull indicator is stopped after every response, and also in onFailure, so
                // neither pull keeps spinning.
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
        // Each resume resets start to 0 and replaces the list with the first page.
        load(true, false);
    }

    @Override
    public void onClick(View view) {
    }

}
