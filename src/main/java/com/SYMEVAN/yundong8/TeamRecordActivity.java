/*
 * Shows one team's header (name, region, logo), its overall sport totals and a paged list of its
 * sport records for a chosen period. The team comes from the shared ModelSingle holder, which the
 * screen that opened this one fills. A segmented control picks month, week or today; each choice
 * rewrites startTime and endTime and reloads the first page. Pull-down reloads from the start and
 * pull-up fetches the next page, both through load, whose responses fill the shared data list
 * behind RankAdapter. Tapping a row opens that record, and tapping the team header opens the
 * team's info screen.
 */
package com.SYMEVAN.yundong8;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.SYMEVAN.yundong8.adapter.RankAdapter;
import com.SYMEVAN.yundong8.model.ModelSingle;
import com.SYMEVAN.yundong8.model.Rank;
import com.SYMEVAN.yundong8.model.RankResponse;
import com.SYMEVAN.yundong8.model.SportRecordTotal;
import com.SYMEVAN.yundong8.model.Team;
import com.bigtotoro.util.StringUtil;
import com.bigtotoro.widget.SegmentedGroup;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

import sdk.util.DateUtil;
import sdk.util.MathExtend;

/**
 * 球队运动记录
 */
public class TeamRecordActivity extends Activity implements View.OnClickListener {
    private ImageView imgView;
    private TextView txtTitle;
    private TextView txtName;
    private TextView txtAddress;

    private TextView txtValue0;
    private TextView txtValue1;
    private TextView txtValue2;

    private Team team;

    private String startTime;
    private String endTime;

    private RankAdapter adapter;
    /**
     * Backing list for RankAdapter; load replaces it on a refresh and appends to it on a page
     * fetch.
     */
    private List<Rank> data = new ArrayList<>();
    private ListView listview;
    /**
     * Page size and offset for the record query; start moves forward by limit on each page fetch.
     */
    private int limit = 20;
    private int start = 0;


    /**
     * Selected period: 0 for the month, 1 for the week, 2 for today's date alone.
     */
    private int tab = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_record);
        team = (Team) ModelSingle.getInstance().getModel();
        imgView = (ImageView) findViewById(R.id.img);
        txtTitle = (TextView) findViewById(R.id.title);
        txtName = (TextView) findViewById(R.id.name);
        txtAddress = (TextView) findViewById(R.id.address);
        txtValue0 = (TextView) findViewById(R.id.value0);
        txtValue1 = (TextView) findViewById(R.id.value1);
        txtValue2 = (TextView) findViewById(R.id.value2);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.item_team).setOnClickListener(this);


        SegmentedGroup radioGroup = (SegmentedGroup) findViewById(R.id.menus);
        radioGroup.setTintColor(getResources().getColor(R.color.theme_color), Color.WHITE);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.menu0) {
                    tab = 0;
                    // The month range runs from its first day to its last day, formatted as
                    // yyyy-MM-dd for the query.
                    startTime = StringUtil.getDateFormat(DateUtil.getMonthFirstDay(), "yyyy-MM-dd");
                    endTime = StringUtil.getDateFormat(DateUtil.getMonthLastDay(), "yyyy-MM-dd");
                } else if (checkedId == R.id.menu1) {
                    tab = 1;
                    startTime = StringUtil.getDateFormat(DateUtil.getFirstDayOfWeek(), "yyyy-MM-dd");
                    endTime = StringUtil.getDateFormat(DateUtil.getLastDayOfWeek(), "yyyy-MM-dd");
                } else if (checkedId == R.id.menu2) {
                    tab = 2;
                    // The date is formatted without a given day and used as both bounds, so the
                    // query covers a single day.
                    startTime = StringUtil.getDateFormat("yyyy-MM-dd");
                    endTime = StringUtil.getDateFormat("yyyy-MM-dd");
                }
                // A period change always restarts from offset zero.
                load(true);
            }
        });
        // Week is the default. The lines after set the same week range directly, so startTime and
        // endTime hold it whether or not the check call reached the listener.
        radioGroup.check(R.id.menu1);
        tab = 1;
        startTime = StringUtil.getDateFormat(DateUtil.getFirstDayOfWeek(), "yyyy-MM-dd");
        endTime = StringUtil.getDateFormat(DateUtil.getLastDayOfWeek(), "yyyy-MM-dd");
        listview = (ListView) findViewById(R.id.list);

        adapter = new RankAdapter(this, data);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The row's record id is passed as a string, with false as the last argument.
                ApiUtil.startSportRecord(TeamRecordActivity.this, "" + data.get(i).getId(), false);
            }
        });

        pullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.scroll);
        // BOTH turns on pull-down refresh and pull-up paging, and both are routed through
        // onRefreshListener2.
        pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshScrollView.setOnRefreshListener(onRefreshListener2);

        // Without a team, the header stays empty and no totals or records are requested.
        if (team != null) {
            txtTitle.setText("" + team.getName());
            txtName.setText("" + team.getName());
            // The region shows as the parent's name, then the region's name; if either level is
            // missing, the address is left blank.
            if (team.getRegion() != null && team.getRegion().getParent() != null) {
                txtAddress.setText(team.getRegion().getParent().getName() + " " + team.getRegion().getName());
            } else {
                txtAddress.setText("");
            }
            ImageLoader.getInstance().displayImage("http://www.teamapp.example/" + team.getLogo(), imgView, MyApplication.getInstance().imgOptions);
            loadCal();
            load(true);
        }
    }

    /**
     * When update is true, the offset goes back to zero and the list is replaced; when false, the
     * offset moves on by one page and results are appended. With limit 20, a refresh asks from
     * start 0, the first pull-up from start 20 and the second from start 40.
     */
    private void load(final boolean update) {
        if (update) {
            start = 0;
        } else {
            start+=limit;
        }
        RequestParams requestParams = new RequestParams();
        requestParams.put("limit", limit);
        requestParams.put("start", start);
        // type 0 is sent with every record query; the period bounds and the team id narrow the
        // results.
        requestParams.put("type", 0);
        requestParams.put("startTime", startTime);
        requestParams.put("endTime", endTime);
        requestParams.put("teamId", team.getId());
        String url = "http://www.teamapp.example/sport_record";
        MyApplication.getInstance().getHttpClient().get(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String json = new String(bytes);
                Log.d("onSuccess", "json: " + json);
                RankResponse rankResponse = new Gson().fromJson(json, RankResponse.class);
                if (update) {
                    // On a refresh, an empty or missing item list clears what was shown, so a
                    // period with no records displays nothing.
                    if (rankResponse.getItems() == null || rankResponse.getItems().size() == 0) {
                        data.clear();
                        adapter.notifyDataSetChanged();
                    } else {
                        data.clear();
                        data.addAll(rankResponse.getItems());
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // On a page fetch, an empty reply leaves the list untouched.
                    if (rankResponse.getItems() != null && rankResponse.getItems().size() != 0) {
                        data.addAll(rankResponse.getItems());
                        adapter.notifyDataSetChanged();
                    }
                }
                // Ends the pull animation; the failure handler does the same, so the control does
                // not stay in its refreshing state.
                pullToRefreshScrollView.onRefreshComplete();
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                pullToRefreshScrollView.onRefreshComplete();

            }
        });
    }

    PullToRefreshScrollView pullToRefreshScrollView;
    PullToRefreshBase.OnRefreshListener2 onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            load(true);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            load(false);
        }
    };

    /**
     * Fetches the team's overall totals, which do not depend on the chosen period, and fills the
     * three value fields.
     */
    private void loadCal() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("teamId", "" + team.getId());
        String url = "http://www.teamapp.example/sport_record/total";
        MyApplication.getInstance().getHttpClient().get(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String json = new String(bytes);
                Log.d("onSuccess", "json: " + json);
                SportRecordTotal sportRecordTotal = new Gson().fromJson(json, SportRecordTotal.class);
                txtValue2.setText("" + sportRecordTotal.getCalorie());
                txtValue0.setText(sportRecordTotal.getTimes() + "次");
                // Duration is divided by 60 and shown with an hours suffix: 90 becomes 1.5, which
                // is then passed to MathExtend.round with 2.
                txtValue1.setText(MathExtend.round(Float.toString(sportRecordTotal.getDuration() / 60.0F), 2) + "小时");
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // On failure, the value fields keep whatever text they already had; only the stack
                // trace is printed.
                throwable.printStackTrace();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.item_team:
                // Opens the team's info screen by id.
                ApiUtil.startTeamInfo(this, "" + team.getId());
                break;
        }
    }
}
