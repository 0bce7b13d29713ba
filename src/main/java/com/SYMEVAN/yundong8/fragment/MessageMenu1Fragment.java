/*
 * Lists the signed-in user's notifications in pages of twenty, with pull-down reload and pull-up
 * append. The type field narrows the request. This class leaves it null and sends no type
 * parameter, while a subclass such as MessageMenu0Fragment sets it in its constructor, before any
 * load runs. The user id is read from UserSingle at each load, which needs the fragment's
 * activity.
 */
package com.SYMEVAN.yundong8.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.SYMEVAN.yundong8.Constant;
import com.SYMEVAN.yundong8.MyApplication;
import com.SYMEVAN.yundong8.R;
import com.SYMEVAN.yundong8.adapter.MessageMenu1Adapter;
import com.SYMEVAN.yundong8.model.Message;
import com.SYMEVAN.yundong8.model.UserSingle;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息 tab 1 (通知): all notifications of the user.
 */
public class MessageMenu1Fragment extends Fragment {
    private View rootView;
    private PullToRefreshListView mPullRefreshListView;
    private MessageMenu1Adapter adapter;
    private int limit = 20;
    private int start = 0;
    /**
     * Filled in place and shared with MessageMenu1Adapter; a reload clears it only after the new
     * page arrives.
     */
    private List<Message> data = new ArrayList<Message>();
    // message types to show, comma separated; null = all
    protected String type;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated and wired on the first call only. The first load runs here, after any subclass
        // constructor has already set type.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_message_menu1, null);
            mPullRefreshListView = (PullToRefreshListView) rootView.findViewById(R.id.list);
            mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
            adapter = new MessageMenu1Adapter(getActivity(), data);
            mPullRefreshListView.setAdapter(adapter);
            mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                @Override
                public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                    String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                            DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                    if (refreshView.isHeaderShown()) {
                        load(true, false);
                    } else {
                        load(false, true);
                    }
                }
            });
            load(true, false);
        }
        // Detached from a previous container, since a reused view can have only one parent.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    public void load(final boolean update, boolean loadMore) {
        // A reload resets start to 0; a load-more adds limit, for example from 20 to 40.
        if (!loadMore) start = 0;
        else start = start + limit;

        RequestParams requestParams = new RequestParams();
        // For a user with id 5 the path is /user/5/message, sent with limit and start.
        // MessageMenu0Fragment instances also send type 0,1,2,3,5,8.
        if (type != null) {
            requestParams.put("type", type);
        }
        requestParams.put("limit", limit);
        requestParams.put("start", start);
        String url = Constant.HOST_SERVER + "/user/" + UserSingle.getInstance().getUser(getActivity()).getId() + "/message";
        MyApplication.getInstance().getHttpClient().get(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String json = new String(responseBody);
                Log.d("onSuccess", "json: " + json);
                try {
                    // A response without a messages array throws JSONException. The list is left
                    // unchanged, but the refresh below still ends.
                    List<Message> messages = new Gson().fromJson(new JSONObject(json).getJSONArray("messages").toString(),
                            new TypeToken<List<Message>>() {
                            }.getType());
                    if (update) {
                        data.clear();
                    }
                    data.addAll(messages);
                    adapter.notifyDataSetChanged();
                    // The empty view reflects the whole list after this page, not only the page
                    // just loaded.
                    rootView.findViewById(R.id.empty_view).setVisibility(data.size() == 0 ? View.VISIBLE : View.GONE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mPullRefreshListView.onRefreshComplete();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                mPullRefreshListView.onRefreshComplete();
            }
        });
    }
}
