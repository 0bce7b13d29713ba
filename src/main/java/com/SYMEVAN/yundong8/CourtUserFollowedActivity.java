/*
 * Shows a pull-to-refresh list of the users who follow one court, named by the "courtId" intent
 * extra, and opens a user's profile when a row is tapped. load() fetches pages of up to limit
 * entries from the court's like endpoint, then either replaces or extends the shared data list and
 * notifies the adapter that renders that same list. Tapping a row calls getUserById, which fetches
 * the full user, stores it in ModelSingle and then starts ProfileActivity.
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

import com.SYMEVAN.yundong8.adapter.RelativeUserAdapter;
import com.SYMEVAN.yundong8.model.ModelSingle;
import com.SYMEVAN.yundong8.model.User;
import com.SYMEVAN.yundong8.model.UserRelation;
import com.SYMEVAN.yundong8.model.UserRelationResponse;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 球场已关注的球员
 */
public class CourtUserFollowedActivity extends Activity implements View.OnClickListener {


    private PullToRefreshListView mPullRefreshListView;
    /**
     * Page size sent as "limit"; it is also the step by which start grows on each load-more.
     */
    private int limit = 20;
    /**
     * Offset of the next page; load() resets it to 0 on refresh and adds limit on load-more.
     */
    private int start = 0;
    /**
     * The adapter wraps this exact list, so load() changes it in place and calls
     * notifyDataSetChanged instead of building a new adapter.
     */
    private List<UserRelation> data = new ArrayList<UserRelation>();
    private RelativeUserAdapter adapter;
    private String courtId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_list);
        courtId=getIntent().getStringExtra("courtId");
        findViewById(R.id.back).setOnClickListener(this);

        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.list);
        // BOTH turns on the header pull (refresh) and the footer pull (load more); onRefresh tells
        // them apart with isHeaderShown.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);

        adapter = new RelativeUserAdapter(data, this);
        mPullRefreshListView.setAdapter(adapter);

        //下拉刷新事件
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(CourtUserFollowedActivity.this,
                        System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);

                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                //更新
                if (refreshView.isHeaderShown()) {
                    load(true, false);
                }
                //加载更多
                else {
                    load(false, true);
                }
            }
        });


        mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Click positions are one ahead of data indexes because of the list's header row,
                // so position 1 reads data.get(0).
                UserRelation userRelation = data.get(i - 1);
                getUserById(""+userRelation.getId());
            }
        });

        // The first load runs as a refresh, so start is 0 and any old rows are replaced.
        load(true, false);
        ((TextView)findViewById(R.id.title)).setText("球场已关注的球员");

    }

    /**
     * 获取球场关注的球员
     * @param update 是否更新
     * @param loadMore 是否加载更多
     */
    private void load(final boolean update, final boolean loadMore) {

        // Example with limit 20: the first load asks from 0, then load-more asks from 20, then 40;
        // a refresh goes back to 0. start moves before the request is sent, whether or not it
        // succeeds.
        if (!loadMore)
            start = 0;
        else
            start += limit;

        RequestParams params = new RequestParams();
        params.put("limit", limit);
        params.put("start", start);


        String url = "http://www.courtapp.example/stadium/" + courtId + "/like";
        MyApplication.getInstance().getHttpClient().get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {

                String json = new String(bytes);
                Log.d("onSuccess", "json: " + json);
                UserRelationResponse userRelationResponse = new Gson().fromJson(json, UserRelationResponse.class);

                // A refresh clears and refills the list only when the reply has at least one user,
                // so an empty reply keeps the old rows; load-more appends the reply to the end.
                if (update) {
                    if (userRelationResponse.getUserList() != null && userRelationResponse.getUserList().size() != 0) {
                        data.clear();
                        data.addAll(userRelationResponse.getUserList());
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    if (userRelationResponse.getUserList() != null && userRelationResponse.getUserList().size() != 0) {
                        data.addAll(userRelationResponse.getUserList());
                        adapter.notifyDataSetChanged();
                    }
                }
                // Hides the pull indicator; the failure handler does the same so the list never
                // stays in its loading state.
                mPullRefreshListView.onRefreshComplete();
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

                mPullRefreshListView.onRefreshComplete();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Only the back button is registered with this listener.
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    /**
     * 获取球员信息
     * @param id 球员ID
     */
    private void getUserById(String id){
        RequestParams params = new RequestParams();
        String url = "http://www.courtapp.example/user/"+id;
        MyApplication.getInstance().getHttpClient().get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String json=new String(bytes);
                Log.d("onSuccess", "json: " + json);
                User user=new Gson().fromJson(json,User.class);
                // The fetched user is held in the shared ModelSingle slot before the profile
                // screen is started.
                ModelSingle.getInstance().setModel(user);
                startActivity(new Intent(CourtUserFollowedActivity.this, ProfileActivity.class));
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // On failure only a toast is shown and no screen is opened.
                Toast.makeText(CourtUserFollowedActivity.this,"获取数据失败",Toast.LENGTH_SHORT).show();
            }
        });
    }

}
