/*
 * Lists the courses of one course type in a pull-to-refresh list, paging through the "/course"
 * endpoint with typeId, limit and start. Pulling from the top reloads from offset 0 and replaces
 * the data; pulling from the bottom requests the next page and appends it. Tapping a row fetches
 * that course's details, stores the course in ModelSingle and opens ArticleInfoActivity with state
 * 1. The adapter shares the data list, so changes appear after notifyDataSetChanged.
 */
package com.SYMEVAN.yundong8;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.SYMEVAN.yundong8.adapter.TagMenu1Adapter;
import com.SYMEVAN.yundong8.model.Article;
import com.SYMEVAN.yundong8.model.CourseInfoResponse;
import com.SYMEVAN.yundong8.model.CourseListResponse;
import com.SYMEVAN.yundong8.model.ModelSingle;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 教学: the courses of one course type (extras "typeId", "title"); a course opens in ArticleInfoActivity
 * in course mode (state 1).
 */
public class CourseListActivity extends Activity implements View.OnClickListener {

    private PullToRefreshListView mPullRefreshListView;
    private TagMenu1Adapter adapter;
    /**
     * Page size, sent as "limit".
     */
    private int limit = 20;
    /**
     * Offset of the most recent request; reset by a refresh and advanced by limit before each
     * load-more.
     */
    private int start = 0;
    /**
     * 0 when the extra is missing.
     */
    private int typeId;
    private List<Article> data = new ArrayList<Article>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_list);
        typeId = getIntent().getIntExtra("typeId", 0);
        ((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("title"));
        findViewById(R.id.back).setOnClickListener(this);

        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.list);
        // BOTH allows a pull at the top to refresh and a pull at the bottom to load more.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new TagMenu1Adapter(data, this);
        mPullRefreshListView.setAdapter(adapter);
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(CourseListActivity.this, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // The header shows only when the user pulled from the top, so that case is a
                // refresh.
                if (refreshView.isHeaderShown()) {
                    load(true, false);
                } else {
                    load(false, true);
                }
            }
        });
        // The tapped row's course id is sent as a string to openCourse.
        mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // one header row before the data
                openCourse(data.get(position - 1).getId() + "");
            }
        });
        // The first page is loaded as a refresh, so the empty view is decided from it.
        load(true, false);
    }

    private void load(final boolean update, boolean loadMore) {
        // With limit 20: a refresh requests start 0, then two load-mores request start 20 and 40.
        if (!loadMore) start = 0;
        else start = start + limit;

        RequestParams requestParams = new RequestParams();
        requestParams.put("typeId", typeId);
        requestParams.put("limit", limit);
        requestParams.put("start", start);
        // The request is a GET with typeId, limit and start as query parameters.
        String url = Constant.HOST_SERVER + "/course";
        MyApplication.getInstance().getHttpClient().get(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The body is decoded with the platform default charset before parsing.
                String json = new String(responseBody);
                Log.d("onSuccess", "json: " + json);
                CourseListResponse response = new Gson().fromJson(json, CourseListResponse.class);
                // update is final so the callback sees the mode of the call that started this
                // request.
                if (update) {
                    data.clear();
                    data.addAll(response.getCourses());
                    // The empty view is checked only on a refresh; appending never changes it.
                    findViewById(R.id.empty_view).setVisibility(data.size() == 0 ? View.VISIBLE : View.GONE);
                } else {
                    data.addAll(response.getCourses());
                }
                adapter.notifyDataSetChanged();
                // Ends the pull indicator so the list can be pulled again; the failure path does
                // the same.
                mPullRefreshListView.onRefreshComplete();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Failure only stops the indicator; the list data stays as it was.
                mPullRefreshListView.onRefreshComplete();
            }
        });
    }

    /**
     * Fetches one course by id. The next screen reads the course from ModelSingle, not from the
     * intent, so setModel has to run before startActivity.
     */
    private void openCourse(String courseId) {
        String url = Constant.HOST_SERVER + "/course/" + courseId;
        MyApplication.getInstance().getHttpClient().get(url, new RequestParams(), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String json = new String(responseBody);
                Log.d("onSuccess", "json: " + json);
                CourseInfoResponse response = new Gson().fromJson(json, CourseInfoResponse.class);
                ModelSingle.getInstance().setModel(response.getCourse());
                startActivity(new Intent(CourseListActivity.this, ArticleInfoActivity.class).putExtra("state", 1));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // On failure only a toast appears and no screen is opened.
                Toast.makeText(CourseListActivity.this, "获取教学数据失败", Toast.LENGTH_SHORT).show();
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
