/*
 * Searches teams by name and shows them in a pull-to-refresh list that fetches 18 teams per
 * request. Each text edit, clear-button press and pull-down restarts the search at offset 0 and
 * replaces the rows, while a pull-up fetches the next page and appends it. load keeps the shared
 * paging state (start, queryStr) and sends the request; its handler fills the data list that backs
 * the adapter. Tapping a row opens that team's info.
 */
package com.SYMEVAN.yundong8;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.SYMEVAN.yundong8.adapter.NearbyTeamAdapter;
import com.SYMEVAN.yundong8.model.Team;
import com.SYMEVAN.yundong8.model.TeamResponse;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.liruchun.android.clearedittext.widget.ClearEditText;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class TeamSearchActivity extends Activity implements View.OnClickListener {
    private PullToRefreshListView mPullRefreshListView;
    private ClearEditText editContent;
    private String queryStr = "";  // 查询关键字
    /**
     * Page size, and also the step by which start moves forward on each load-more.
     */
    private int limit = 18;
    /**
     * Offset of the page last requested: reset to 0 for a fresh search and raised by limit before
     * a load-more, so the first pull-up asks for start=18 and the second for start=36.
     */
    private int start = 0;  // 初始为0
    /**
     * The adapter holds this same list, so rows change on screen only after notifyDataSetChanged.
     */
    private List<Team> data = new ArrayList<Team>();
    private NearbyTeamAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_search);
        findViewById(R.id.back).setOnClickListener(this);
        editContent = (ClearEditText)findViewById(R.id.content);
        editContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Both branches start a fresh search, and load rereads and trims the text itself,
                // so an emptied box searches with an empty name.
                String keWord = editContent.getText().toString().trim();
                if (keWord.length() == 0) {
                    load(true,false);
                } else {
                    queryStr = keWord;
                    load(true,false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Updates the clear icon after each edit.
                editContent.updateIconClear();
            }
        });
        editContent.setOnClearButtonClicked(new ClearEditText.OnClearButtonClicked() {
            @Override
            public void onClick() {
                // Pressing the clear button runs the same fresh search as a text change.
                String keWord = editContent.getText().toString().trim();
                if (keWord.length() == 0) {
                    load(true,false);
                } else {
                    queryStr = keWord;
                    load(true,false);
                }
            }
        });


        // Set a listener to be invoked when the list should be refreshed.
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.list);
        // BOTH allows a pull-down from the top to refresh and a pull-up from the bottom to load
        // more.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);

        adapter = new NearbyTeamAdapter(this, data);
        mPullRefreshListView.setAdapter(adapter);
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Update the LastUpdatedLabel
                String label = DateUtils.formatDateTime(TeamSearchActivity.this,
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy()
                        .setLastUpdatedLabel(label);
                // The header shows for a pull-down, which reloads page one. Otherwise the pull
                // came from the footer and the next page is appended.
                if (refreshView.isHeaderShown()) {
                    load(true, false);
                } else {
                    load(false, true);
                }
            }
        });
        // The first load runs before anything is typed, so it sends an empty name.
        load(true,false);

        mPullRefreshListView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent,
                                            View view, int position, long id) {
                        // position also counts the list's pull-to-refresh header row, so 1 is
                        // subtracted: tapping the first team gives position 1 and data.get(0).
                        Team team = data.get(position - 1);
                        ApiUtil.startTeamInfo(TeamSearchActivity.this, "" + team.getId());
                    }
                });
    }

    /**
     * update picks between replacing and appending the rows, and loadMore picks the offset.
     * Callers pair them as (true,false) for a fresh search and (false,true) for the next page.
     */
    private void load(final boolean update, boolean loadMore) {
        if (loadMore == false) {
            start = 0;
        } else {
            start += limit;
        }
        // The keyword is read from the box when the request is sent. loadQuery keeps a copy, which
        // the handler compares with queryStr to spot a later search.
        queryStr = editContent.getText().toString().trim();
        RequestParams params = new RequestParams();
        params.put("limit", limit);
        params.put("start", start);
        // The sport id and showStadium flag are fixed and sent with every search.
        params.put("sportId", 1);
        params.put("showStadium", true);
        params.put("name", queryStr);

        String url = "http://www.team-sports.example/team";
        final String loadQuery = queryStr;

        MyApplication.getInstance().getHttpClient().get(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] body) {
                // A late answer for a query since changed is dropped; the new query's own load follows.
                if (!loadQuery.equals(queryStr)) {
                    return;
                }
                String json = new String(body);
                Log.d("onSuccess", "json: " + json);
                Gson gson = new Gson();
                TeamResponse response = gson.fromJson(json, TeamResponse.class);
                // A fresh search replaces all rows. If no teams come back, it clears the list and
                // shows the empty view instead.
                if (update) {
                    if (response.getTeams() != null && response.getTeams().size() != 0) {
                        data.clear();
                        data.addAll(response.getTeams());
                        adapter.notifyDataSetChanged();
                        findViewById(R.id.empty_view).setVisibility(View.GONE);
                    }else {
                        data.clear();
                        adapter.notifyDataSetChanged();
                        findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
                    }
                } else {
                    // A load-more only appends. An empty page leaves the rows and the empty view
                    // as they were.
                    if (response.getTeams() != null && response.getTeams().size() != 0) {
                        data.addAll(response.getTeams());
                        adapter.notifyDataSetChanged();
                    }
                }
                // Stops the pull spinner for either direction.
                mPullRefreshListView.onRefreshComplete();
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // On failure the rows stay as they were and only the spinner is stopped.
                mPullRefreshListView.onRefreshComplete();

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
