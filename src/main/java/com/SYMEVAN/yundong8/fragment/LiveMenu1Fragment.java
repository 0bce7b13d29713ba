/*
 * Shows the comments on the hosting LiveInfoActivity's live event in pages of twenty and hands the
 * typed text to that activity for sending. Pull-down reloads page one and replaces the list;
 * pull-up appends the next page. The fragment works only inside a LiveInfoActivity, which it casts
 * both to build the request URL and to send a comment.
 */
package com.SYMEVAN.yundong8.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.SYMEVAN.yundong8.Constant;
import com.SYMEVAN.yundong8.LiveInfoActivity;
import com.SYMEVAN.yundong8.MyApplication;
import com.SYMEVAN.yundong8.R;
import com.SYMEVAN.yundong8.adapter.CommentsAdapter;
import com.SYMEVAN.yundong8.model.Comment;
import com.SYMEVAN.yundong8.model.CommentResponse;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 直播 tab 1: comments on the live event and the box to write one.
 */
public class LiveMenu1Fragment extends Fragment implements View.OnClickListener {
    private View rootView;
    private PullToRefreshListView mPullRefreshListView;
    private CommentsAdapter adapter;
    private EditText editComment;
    private int limit = 20;
    private int start = 0;
    /**
     * Shared with CommentsAdapter, which was built on it; each response edits it in place.
     */
    private List<Comment> data = new ArrayList<Comment>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views, listeners and the first load are set up once; later calls reuse the cached view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_live_menu1, null);
            editComment = (EditText) rootView.findViewById(R.id.ed_input);
            rootView.findViewById(R.id.tv_send).setOnClickListener(this);
            mPullRefreshListView = (PullToRefreshListView) rootView.findViewById(R.id.list);
            mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
            adapter = new CommentsAdapter(getActivity(), data);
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
        // The reused view is detached from any earlier parent, since a view may have only one.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_send:
                ((LiveInfoActivity) getActivity()).sendComment(editComment);
                break;
        }
    }

    public void load(final boolean update, boolean loadMore) {
        // A reload resets start to 0 and a load-more adds limit, so two pull-ups after a reload
        // ask for 20 and then 40.
        if (!loadMore) start = 0;
        else start = start + limit;

        RequestParams requestParams = new RequestParams();
        requestParams.put("limit", limit);
        requestParams.put("start", start);
        // Comments of the current live, for example HOST_SERVER + "/live/7/comment" for id 7.
        String url = Constant.HOST_SERVER + "/live/" + ((LiveInfoActivity) getActivity()).live.getId() + "/comment";
        MyApplication.getInstance().getHttpClient().get(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String json = new String(responseBody);
                Log.d("onSuccess", "json: " + json);
                CommentResponse response = new Gson().fromJson(json, CommentResponse.class);
                // Only a reload clears the list, and only after the response has arrived.
                if (update) {
                    data.clear();
                }
                data.addAll(response.getComments());
                adapter.notifyDataSetChanged();
                // No empty view is toggled here. The refresh indicator is stopped on both success
                // and failure.
                mPullRefreshListView.onRefreshComplete();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                mPullRefreshListView.onRefreshComplete();
            }
        });
    }
}
