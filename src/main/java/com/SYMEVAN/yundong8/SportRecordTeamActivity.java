/*
 * Shows one team's sport records: a profile header, overall totals and a paged ranking list for a
 * chosen date range. The team comes from the launching intent, and its id keys three separate GET
 * requests whose callbacks fill the views. The segmented tabs set startTime and endTime, and the
 * pull-to-refresh list uses them when it reloads from the first page. Pulling down replaces the
 * shared data list and pulling up appends the next page. The adapter renders data in place after
 * each notifyDataSetChanged.
 */
package com.SYMEVAN.yundong8;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.SYMEVAN.yundong8.adapter.RankAdapter;
import com.SYMEVAN.yundong8.model.Rank;
import com.SYMEVAN.yundong8.model.RankResponse;
import com.SYMEVAN.yundong8.model.SportRecordTotal;
import com.SYMEVAN.yundong8.model.Team;
import com.SYMEVAN.yundong8.model.User;
import com.SYMEVAN.yundong8.model.UserSingle;
import com.android.volley.toolbox.ImageLoader;
import com.bigtotoro.util.StringUtil;
import com.bigtotoro.widget.SegmentedGroup;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

import sdk.util.DateUtil;

public class SportRecordTeamActivity extends FragmentActivity implements View.OnClickListener {

    private String tag = getClass().getName();
    private PullToRefreshListView mPullRefreshListView;
    private RankAdapter adapter;

    /**
     * Page size and offset for the ranking request; start advances by limit for each appended
     * page.
     */
    private int limit = 20;
    private int start = 0;
    private User user;

    /**
     * The adapter renders this same list instance, so the list is always changed in place and
     * never reassigned.
     */
    private List<Rank> data = new ArrayList<Rank>();
    private Rank rank;

    private ImageView mPhoto;
    private TextView mRegion;
    private TextView mName;
    private TextView mTimes;
    private TextView mDuration;
    private TextView mCalorie;
    private SegmentedGroup segmentedGroup;
    /**
     * Index of the selected range tab (0 month, 1 week, 2 single day), with the range bounds it
     * produced.
     */
    private int tab = 0;
    private String startTime;
    private String endTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(tag, "onCreate");
        setContentView(R.layout.activity_sport_record_team);
        // The intent must carry this extra, because every request below reads its id.
        rank = (Rank)getIntent().getSerializableExtra("single");
        initView();
    }

    private void initView() {
        // The default range is the current month, matching menu0, which is checked below.
        startTime = StringUtil.getDateFormat(DateUtil.getMonthFirstDay(), "yyyy-MM-dd");
        endTime = StringUtil.getDateFormat(DateUtil.getMonthLastDay(), "yyyy-MM-dd");
        findViewById(R.id.back).setOnClickListener(this);
        user = UserSingle.getInstance().getUser(this);
        mPhoto = (ImageView) findViewById(R.id.photo);
        mName = (TextView) findViewById(R.id.name);
        mRegion = (TextView) findViewById(R.id.region);
        mTimes = (TextView) findViewById(R.id.times);
        mDuration = (TextView) findViewById(R.id.duration);
        mCalorie = (TextView) findViewById(R.id.calorie);
        segmentedGroup = (SegmentedGroup) findViewById(R.id.menus);
        segmentedGroup.setTintColor(getResources().getColor(R.color.theme_color), Color.WHITE);
        segmentedGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.menu0) {
                    tab = 0;
                    startTime = StringUtil.getDateFormat(DateUtil.getMonthFirstDay(), "yyyy-MM-dd");
                    endTime = StringUtil.getDateFormat(DateUtil.getMonthLastDay(), "yyyy-MM-dd");
                } else if (checkedId == R.id.menu1) {
                    tab = 1;
                    startTime = StringUtil.getDateFormat(DateUtil.getFirstDayOfWeek(), "yyyy-MM-dd");
                    endTime = StringUtil.getDateFormat(DateUtil.getLastDayOfWeek(), "yyyy-MM-dd");
                } else if (checkedId == R.id.menu2) {
                    tab = 2;
                    // Both ends get the same formatted value, so the range covers a single day.
                    startTime = StringUtil.getDateFormat("yyyy-MM-dd");
                    endTime = StringUtil.getDateFormat("yyyy-MM-dd");
                }
                // A tab change resets to the first page and replaces the list contents.
                load(true, false);
            }
        });
        // Selects the month tab so the UI agrees with the range set above.
        segmentedGroup.check(R.id.menu0);
        loadTeamProfile();
        loadTotal();
        mPullRefreshListView = (PullToRefreshListView)findViewById(R.id.list);
        // BOTH lets a pull on the header refresh and a pull on the footer load more.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new RankAdapter(this, data);
        mPullRefreshListView.setAdapter(adapter);
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(
                        SportRecordTeamActivity.this,
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // The header means a refresh from offset 0; otherwise it is a load-more for the
                // next page.
                if (refreshView.isHeaderShown()) {
                    load(true, false);
                } else {
                    load(false, true);
                }
            }
        });
        // Initial fill of the list for the default month range.
        load(true, false);
        mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is offset by one for the pull-to-refresh header
                Rank item = data.get(position - 1);
            }
        });
    }

    private void loadTeamProfile() {
        RequestParams requestParams = new RequestParams();
        // The team id is placed in the path here, while the other two requests pass it as the
        // teamId query parameter.
        String url = "http://api.teamsport.example/team/" + rank.getId();
        MyApplication.getInstance().getHttpClient().get(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String json = new String(responseBody);
                Log.d("onSuccess", "json: " + json);
                Team response = new Gson().fromJson(json, Team.class);
                // The logo path is relative to the API host; the default head image shows while
                // loading and on error, and the request asks for 100 by 100.
                MyApplication.getInstance().getImageLoader().get("http://api.teamsport.example/" + response.getLogo(), ImageLoader.getImageListener(mPhoto, R.mipmap.ic_default_head, R.mipmap.ic_default_head), 100, 100);
                mName.setText(response.getName());
                // The parent region's name is prefixed only when the region level exceeds 2,
                // giving "parent-child"; otherwise the region view keeps its layout text.
                if (response.getRegion().getLevel() > 2) {
                    mRegion.setText(response.getRegion().getParent().getName() + "-" + response.getRegion().getName());
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable e) {
            }
        });
    }

    private void loadTotal() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("teamId", rank.getId());
        String url = "http://api.teamsport.example/sport_record/total";
        MyApplication.getInstance().getHttpClient().get(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String json = new String(responseBody);
                Log.d("onSuccess", "json: " + json);
                SportRecordTotal response = new Gson().fromJson(json, SportRecordTotal.class);
                mTimes.setText(response.getTimes() + "次");
                // The duration is shown divided by 60 with an hours label, so the field is read as
                // being in a unit 60 times smaller.
                mDuration.setText((response.getDuration() / 60) + "小时");
                mCalorie.setText((response.getCalorie() + "卡路里"));
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable e) {
            }
        });
    }

    /**
     * update picks replace (true) or append (false), and loadMore picks the offset; callers pass
     * (true, false) or (false, true). Example: first load start=0, then two pulls up give start=20
     * and then 40.
     */
    private void load(final boolean update, boolean loadMore) {
        if (!loadMore) {
            start = 0;
        } else {
            start += limit;
        }
        RequestParams requestParams = new RequestParams();
        requestParams.put("type", 0);
        requestParams.put("startTime", startTime);
        requestParams.put("endTime", endTime);
        requestParams.put("teamId", rank.getId());
        requestParams.put("limit", limit);
        requestParams.put("start", start);
        String url = "http://api.teamsport.example/sport_record";
        MyApplication.getInstance().getHttpClient().get(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String json = new String(responseBody);
                Log.d("onSuccess", "json: " + json);
                RankResponse response = new Gson().fromJson(json, RankResponse.class);
                // On replace, an empty or missing page clears the list and shows the empty view.
                if (update) {
                    if (response.getItems() == null || response.getItems().size() == 0) {
                        data.clear();
                        adapter.notifyDataSetChanged();
                        findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
                    } else {
                        data.clear();
                        data.addAll(response.getItems());
                        adapter.notifyDataSetChanged();
                        findViewById(R.id.empty_view).setVisibility(View.GONE);
                    }
                } else {
                    // On append, an empty page leaves the existing rows and the empty view as they
                    // are.
                    if (response.getItems() != null && response.getItems().size() != 0) {
                        data.addAll(response.getItems());
                        adapter.notifyDataSetChanged();
                        findViewById(R.id.empty_view).setVisibility(View.GONE);
                    }
                }
                // Ends the refresh spinner on both success and failure so the list can be pulled
                // again.
                mPullRefreshListView.onRefreshComplete();
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable e) {
                mPullRefreshListView.onRefreshComplete();
            }
        });
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener; it closes the screen.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }
}
