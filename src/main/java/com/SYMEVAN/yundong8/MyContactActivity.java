package com.SYMEVAN.yundong8;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.SYMEVAN.yundong8.adapter.RelativeUserAdapter;
import com.SYMEVAN.yundong8.model.User;
import com.SYMEVAN.yundong8.model.UserRelation;
import com.SYMEVAN.yundong8.model.UserRelationResponse;
import com.SYMEVAN.yundong8.model.UserSingle;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class MyContactActivity extends AppCompatActivity implements View.OnClickListener {

    private User user;
    private PullToRefreshListView mPullRefreshListView;
    private RelativeUserAdapter adapter;
    private UserRelation relation;

    private int type = 3;
    private int limit = 20;
    private int start = 0;
    private List<UserRelation> data = new ArrayList<UserRelation>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_contact);

        user = UserSingle.getInstance().getUser(this);

        if (user != null) {
            findViewById(R.id.back).setOnClickListener(this);

            mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.list);
            mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
            adapter = new RelativeUserAdapter(data, this);
            mPullRefreshListView.setAdapter(adapter);
            mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                @Override
                public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                    String label = DateUtils.formatDateTime(MyContactActivity.this, System.currentTimeMillis(),
                            DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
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
                    relation = data.get(position - 1);
                    if(RongIM.getInstance() != null)
                        RongIM.getInstance().startPrivateChat(getApplicationContext(), ""+relation.getId(), "");
                }
            });
            load(true, false);
        }
    }

    private void load(final boolean update, boolean loadMore) {
        if (loadMore == false) {
            start = 0;
        } else {
            start += limit;
        }
        RequestParams requestParams = new RequestParams();
        requestParams.put("type", type);
        requestParams.put("limit", limit);
        requestParams.put("start", start);

        String url = "http://www.api-host.example/user/" + user.getId() + "/relation";
        MyApplication.getInstance().getHttpClient().get(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String json = new String(bytes);
                Log.d("onSuccess", "json: " + json);
                Gson gson = new Gson();
                UserRelationResponse response = gson.fromJson(json, UserRelationResponse.class);
                if (update == true) {
                    if (response.getUserList() == null || response.getUserList().size() == 0) {
                    } else {
                        data.clear();
                        data.addAll(response.getUserList());
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    if (response.getUserList() == null || response.getUserList().size() == 0) {
                    } else {
                        data.addAll(response.getUserList());
                        adapter.notifyDataSetChanged();
                    }
                }
                mPullRefreshListView.onRefreshComplete();

            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                mPullRefreshListView.onRefreshComplete();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.back){
            finish();
        }
    }
}
