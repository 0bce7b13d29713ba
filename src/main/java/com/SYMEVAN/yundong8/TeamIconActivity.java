/*
 * Lets the user pick a team badge from a paged grid and hands the choice back to the caller. Pages
 * come from the badge endpoint 100 at a time; pulling down reloads the first page and pulling up
 * appends the next. A tap stores the badge URL in the ModelSingle holder and finishes with
 * RESULT_OK. The caller must read the choice from that holder, because no data goes back in the
 * result intent.
 */
package com.SYMEVAN.yundong8;

import android.app.Activity;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.SYMEVAN.yundong8.adapter.TeamIconAdapter;
import com.SYMEVAN.yundong8.model.ModelSingle;
import com.SYMEVAN.yundong8.model.TeamIcon;
import com.SYMEVAN.yundong8.model.TeamIconResponse;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class TeamIconActivity extends Activity implements View.OnClickListener {
    private PullToRefreshGridView mPullRefreshGridView;
    private TeamIconAdapter<TeamIcon> adapter;
    /**
     * Grid page size; start is the offset, stepping 0, 100, 200 for successive pages.
     */
    private int limit = 100;
    private int start = 0;
    /**
     * Shared with the adapter, so it is only cleared or appended to, never replaced.
     */
    private List<TeamIcon> data = new ArrayList<TeamIcon>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_icon);
        findViewById(R.id.back).setOnClickListener(this);
        mPullRefreshGridView = (PullToRefreshGridView) findViewById(R.id.grid);
        // Pulling down from the top refreshes and pulling up from the bottom loads more.
        mPullRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new TeamIconAdapter<TeamIcon>(this, data);
        mPullRefreshGridView.setAdapter(adapter);
        mPullRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
            @Override
            public void onRefresh(PullToRefreshBase<GridView> refreshView) {
                String label = DateUtils.formatDateTime(
                        TeamIconActivity.this,
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                if (refreshView.isHeaderShown()) {
                    load(true);
                } else {
                    load(false);
                }
            }
        });
        mPullRefreshGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid has no header row here, so position indexes data directly.
                TeamIcon icon = data.get(position);
                // The chosen URL goes through the holder, not the result intent.
                ModelSingle.getInstance().setModel(icon.getUrl());
                setResult(RESULT_OK);
                finish();
            }
        });
        load(true);
    }

    private void load(final boolean update) {
        // A refresh restarts at 0, and load-more moves forward one page before the request.
        if (update)
            start = 0;
        else
            start += limit;
        RequestParams requestParams = new RequestParams();
        requestParams.put("limit", limit);
        requestParams.put("start", start);
        String url = "http://api.teamsport.example/badge";
        MyApplication.getInstance().getHttpClient().get(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String json = new String(responseBody);
                Log.d("onSuccess", "json: " + json);
                TeamIconResponse response = new Gson().fromJson(json, TeamIconResponse.class);
                // Replace mode shows the empty view when no badges come back; otherwise it swaps
                // in the new page.
                if (update) {
                    if (response.getBadges() == null || response.getBadges().size() == 0) {
                        data.clear();
                        adapter.notifyDataSetChanged();
                        findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
                    } else {
                        data.clear();
                        data.addAll(response.getBadges());
                        adapter.notifyDataSetChanged();
                        findViewById(R.id.empty_view).setVisibility(View.GONE);
                    }
                } else {
                    // Append mode ignores an empty page and keeps the current grid.
                    if (response.getBadges() != null && response.getBadges().size() != 0) {
                        data.addAll(response.getBadges());
                        adapter.notifyDataSetChanged();
                    }
                }
                // Always stops the refresh indicator so further pulls are accepted.
                mPullRefreshGridView.onRefreshComplete();
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable e) {
                // a failed later page is asked for again on the next pull
                if (!update)
                    start -= limit;
                mPullRefreshGridView.onRefreshComplete();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }
}
