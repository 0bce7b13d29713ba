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

import com.SYMEVAN.yundong8.adapter.MyFriendAdapter;
import com.SYMEVAN.yundong8.model.ModelSingle;
import com.SYMEVAN.yundong8.model.User;
import com.SYMEVAN.yundong8.model.UserRelation;
import com.SYMEVAN.yundong8.model.UserRelationResponse;
import com.SYMEVAN.yundong8.model.UserSingle;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class MyFriendActivity extends Activity implements View.OnClickListener {

    private User user;
    private PullToRefreshListView mPullRefreshListView;
    private MyFriendAdapter adapter;
    private int type = 0;
    //0=关注、 1=粉丝、 3=好友
    private int limit = 20;
    private int start = 0;
    private List<UserRelation> data = new ArrayList<UserRelation>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_friend);

        type = getIntent().getIntExtra("type", 0);
        user = UserSingle.getInstance().getUser(this);

        if (user != null) {
            findViewById(R.id.back).setOnClickListener(this);
            findViewById(R.id.btn_right).setOnClickListener(this);
            mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.list);
            mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
            adapter = new MyFriendAdapter(data, this);
            mPullRefreshListView.setAdapter(adapter);
            mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                @Override
                public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                    String label = DateUtils.formatDateTime(MyFriendActivity.this, System.currentTimeMillis(),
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
                    adapter.add(position - 1);
                }
            });
            load(true, false);

            TextView txtTitle = (TextView) findViewById(R.id.title);
            if (type == 0) {
                txtTitle.setText("关注");
            } else if (type == 1) {
                txtTitle.setText("粉丝");
            } else if (type == 3) {
                txtTitle.setText("我的好友");
            }

            List<UserRelation> selected = (List<UserRelation>) ModelSingle.getInstance().getModel();
            if (selected == null || selected.size() == 0) {
            } else {
                adapter.getSelect().addAll(selected);
                adapter.notifyDataSetChanged();
            }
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
        if (v.getId() == R.id.back) {
            finish();
        } else if (v.getId() == R.id.btn_right) {
            ModelSingle.getInstance().setModel(adapter.getSelect());
            setResult(RESULT_OK);
            finish();
        }
    }

    private void getUserById(String id) {
        RequestParams requestParams = new RequestParams();
        String url = "http://www.api-host.example/user/" + id;
        MyApplication.getInstance().getHttpClient().get(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String json = new String(bytes);
                Log.d("onSuccess", "json: " + json);
                Gson gson = new Gson();
                User response = gson.fromJson(json, User.class);
                ModelSingle.getInstance().setModel(response);
                startActivity(new Intent(MyFriendActivity.this, ProfileActivity.class));
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                Toast.makeText(MyFriendActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

}
