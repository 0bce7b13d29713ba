/*
 * Lists the teams of one court page by page from "/stadium/{id}/team" in a pull-to-refresh list.
 * The court comes from ModelSingle and supplies both the title and the id in the URL. A pull from
 * the top reloads from offset 0 and replaces the list; a pull from the bottom advances the offset
 * by limit and appends. Tapping a team passes its id to ApiUtil.startTeamInfo.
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
import android.widget.Toast;

import com.SYMEVAN.yundong8.adapter.NearbyTeamAdapter;
import com.SYMEVAN.yundong8.model.Court;
import com.SYMEVAN.yundong8.model.CourtTeamResponse;
import com.SYMEVAN.yundong8.model.ModelSingle;
import com.SYMEVAN.yundong8.model.Team;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 球场入驻的球队（全部，分页）
 */
public class CourtTeamActivity extends Activity implements View.OnClickListener {
    /**
     * Renders the shared data list; it is told to redraw after each successful load.
     */
    private NearbyTeamAdapter adapter;
    private PullToRefreshListView mPullRefreshListView;
    private int limit = 20;
    private int start = 0;
    /**
     * Teams shown in the list; changed only in load callbacks, where a refresh replaces it and a
     * load-more appends to it.
     */
    private List<Team> data = new ArrayList<Team>();
    /**
     * Read once in onCreate; the singleton's model must be a Court when this screen starts.
     */
    private Court court;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_court_team);
        court = (Court) ModelSingle.getInstance().getModel();
        findViewById(R.id.back).setOnClickListener(this);
        ((TextView) findViewById(R.id.title)).setText(court.getName() + "的球队");
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.list);
        // BOTH allows a pull at the top to refresh and a pull at the bottom to load more.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new NearbyTeamAdapter(this, data);
        mPullRefreshListView.setAdapter(adapter);
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(CourtTeamActivity.this, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // The header shows only when the pull came from the top, so that case is a
                // refresh.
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
                // 列表头部占一个位置
                Team team = data.get(position - 1);
                // The team id is passed as a string.
                ApiUtil.startTeamInfo(CourtTeamActivity.this, "" + team.getId());
            }
        });
        // The first page is loaded as a refresh, so the empty view is decided from it.
        load(true, false);
    }

    private void load(final boolean update, boolean loadMore) {
        // With limit 20: a refresh requests start 0, the next load-more 20, and a refresh after
        // that 0 again.
        if (!loadMore) {
            start = 0;
        } else {
            start += limit;
        }
        RequestParams params = new RequestParams();
        params.put("start", start);
        params.put("limit", limit);
        // For a court with id 7 this is HOST_SERVER + "/stadium/7/team", with start and limit as
        // query parameters.
        String url = Constant.HOST_SERVER + "/stadium/" + court.getId() + "/team";
        MyApplication.getInstance().getHttpClient().get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The body is decoded with the platform default charset before parsing.
                String json = new String(responseBody);
                Log.d("onSuccess", "json: " + json);
                CourtTeamResponse response = new Gson().fromJson(json, CourtTeamResponse.class);
                // A refresh replaces the list and rechecks the empty view; a load-more only
                // appends.
                if (update) {
                    data.clear();
                    data.addAll(response.getTeamList());
                    adapter.notifyDataSetChanged();
                    findViewById(R.id.empty_view).setVisibility(data.size() == 0 ? View.VISIBLE : View.GONE);
                } else {
                    data.addAll(response.getTeamList());
                    adapter.notifyDataSetChanged();
                }
                // Ends the pull indicator so the list can be pulled again.
                mPullRefreshListView.onRefreshComplete();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Failure stops the indicator and shows a toast; the list data stays as it was.
                mPullRefreshListView.onRefreshComplete();
                Toast.makeText(CourtTeamActivity.this, "获取球队列表失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }
}
