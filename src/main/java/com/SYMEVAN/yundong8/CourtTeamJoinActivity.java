/*
 * Lists teams for the current user in a pull-to-refresh list, 18 per page, sending fixed type and
 * role values of 2, plus the court's id as stadiumId when a court was placed in ModelSingle. A
 * pull-down reloads the first page and a pull-up appends the next one, both through load. A tap
 * opens team info, and the court id is handed to the adapter.
 */
package com.SYMEVAN.yundong8;

import android.app.Activity;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.SYMEVAN.yundong8.adapter.TeamJoinAdapter;
import com.SYMEVAN.yundong8.model.Court;
import com.SYMEVAN.yundong8.model.ModelSingle;
import com.SYMEVAN.yundong8.model.Team;
import com.SYMEVAN.yundong8.model.TeamResponse;
import com.SYMEVAN.yundong8.model.UserSingle;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class CourtTeamJoinActivity extends Activity implements View.OnClickListener {
    private TeamJoinAdapter adapter;
    private PullToRefreshListView mPullRefreshListView;
    /**
     * Page size; start is the offset, reset to 0 on refresh and raised by 18 on each load-more.
     */
    private int limit = 18;
    private int start = 0;
    private List<Team> data = new ArrayList<Team>();
    private TextView txtTitle;
    private Court court;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_court_team_join);
        // Null when no court was stored; then requests carry no stadiumId and the adapter's
        // courtId stays unset.
        court = (Court) ModelSingle.getInstance().getModel();
        findViewById(R.id.back).setOnClickListener(this);
        txtTitle = (TextView) findViewById(R.id.title);
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.list);
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new TeamJoinAdapter(this, data);
        mPullRefreshListView.setAdapter(adapter);
        // Set a listener to be invoked when the list should be refreshed.
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(CourtTeamJoinActivity.this, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Pull-down reloads the first page; pulling the footer appends the next page.
                if (refreshView.isHeaderShown()) { // 是否为下拉刷新
                    load(true, false);
                } else {
                    load(false, true);
                }
            }

        });

        mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtracts one for the refresh header row that sits at position 0 of the wrapped
                // ListView.
                Team team = data.get(position - 1);
                ApiUtil.startTeamInfo(CourtTeamJoinActivity.this, ""+team.getId());
            }
        });
        // The only initial load; unlike the liked-courts screen, this one does not reload on
        // resume.
        load(true, false);
        if (court != null) {
            // The response is handled later on the main thread, so courtId is set here before any
            // loaded rows reach the adapter.
            adapter.courtId = "" + court.getId();
        }
    }

    /**
     * Same paging scheme as the liked-courts list; start is updated before the request is built.
     */
    private void load(final boolean update, boolean loadMore) {
        if (!loadMore) {
            start = 0;
        } else {
            start += limit;
        }
        RequestParams requestParams = new RequestParams();
        String url = "http://www.courts-api.example/user/" + UserSingle.getInstance().getUser(this).getId() + "/team";
        requestParams.put("limit", limit);
        requestParams.put("start", start);
        requestParams.put("type", 2);
        requestParams.put("role", 2);
        if (court != null) {
            requestParams.put("stadiumId", court.getId());
        }
        MyApplication.getInstance().getHttpClient().get(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String json = new String(responseBody);
                Log.d("onSuccess", "json: " + json);
                TeamResponse response = new Gson().fromJson(json, TeamResponse.class);
                // On a refresh, a non-empty page replaces data, while an empty or null page only
                // shows empty_view and leaves existing rows in place.
                if (update) {
                    if (response.getTeams() != null && response.getTeams().size() != 0) {
                        data.clear();
                        data.addAll(response.getTeams());
                        adapter.notifyDataSetChanged();
                    } else {
                        findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
                    }
                } else if (response.getTeams() != null && response.getTeams().size() != 0) {
                    data.addAll(response.getTeams());
                    adapter.notifyDataSetChanged();
                }
                // Stops the refresh spinner whether or not new rows arrived.
                mPullRefreshListView.onRefreshComplete();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
                mPullRefreshListView.onRefreshComplete();
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back: {
                finish();
            }
            break;
        }
    }
}
