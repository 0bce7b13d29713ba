/*
 * Lists the posts of the live event held by the hosting LiveInfoActivity in pages of twenty, with
 * pull-down reload and pull-up append. The fragment must be attached to a LiveInfoActivity,
 * because load casts its activity to read live.getId(). isAsc is read at every load, so a change
 * to it takes effect on the next request.
 */
package com.SYMEVAN.yundong8.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.SYMEVAN.yundong8.Constant;
import com.SYMEVAN.yundong8.LiveInfoActivity;
import com.SYMEVAN.yundong8.MyApplication;
import com.SYMEVAN.yundong8.R;
import com.SYMEVAN.yundong8.adapter.LiveMenu0Adapter;
import com.SYMEVAN.yundong8.model.Twitter;
import com.SYMEVAN.yundong8.model.TwitterResponse;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 直播 tab 0: the posts of the live event, oldest first when isAsc.
 */
public class LiveMenu0Fragment extends Fragment {
    private View rootView;
    private PullToRefreshListView mPullRefreshListView;
    private LiveMenu0Adapter adapter;
    private int limit = 20;
    private int start = 0;
    private List<Twitter> data = new ArrayList<Twitter>();
    /**
     * Sent as the text "true" or "false" in the isAsc parameter.
     */
    public boolean isAsc = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The list and its first load are set up only on the first call; after that the cached
        // view is reused.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_live_menu0, null);
            mPullRefreshListView = (PullToRefreshListView) rootView.findViewById(R.id.list);
            mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
            adapter = new LiveMenu0Adapter(getActivity(), data);
            mPullRefreshListView.setAdapter(adapter);
            mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                @Override
                public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                    String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                            DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                    if (refreshView.isHeaderShown()) {
                        load(true, false);
                    } else {
                        load(false, true);
                    }
                }
            });
            load(true, false);
        }
        // A view can have only one parent, so the reused view is first detached from any earlier
        // container.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    /**
     * update clears the list when the page arrives. loadMore moves start forward by limit, for
     * example from 0 to 20, instead of resetting it to 0.
     */
    public void load(final boolean update, boolean loadMore) {
        if (!loadMore) start = 0;
        else start = start + limit;

        RequestParams requestParams = new RequestParams();
        requestParams.put("limit", limit);
        requestParams.put("start", start);
        requestParams.put("isAsc", "" + isAsc);
        // For a live with id 7 this requests HOST_SERVER + "/live/7/twitter", with limit, start
        // and isAsc as query parameters.
        String url = Constant.HOST_SERVER + "/live/" + ((LiveInfoActivity) getActivity()).live.getId() + "/twitter";
        MyApplication.getInstance().getHttpClient().get(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String json = new String(responseBody);
                Log.d("onSuccess", "json: " + json);
                // Parsed straight into TwitterResponse with Gson; there is no JSONException
                // handling here.
                TwitterResponse response = new Gson().fromJson(json, TwitterResponse.class);
                if (update) {
                    data.clear();
                }
                data.addAll(response.getTwitters());
                adapter.notifyDataSetChanged();
                // The empty view shows only when no posts are held at all after this page.
                rootView.findViewById(R.id.empty_view).setVisibility(data.size() == 0 ? View.VISIBLE : View.GONE);
                mPullRefreshListView.onRefreshComplete();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                mPullRefreshListView.onRefreshComplete();
            }
        });
    }
}
