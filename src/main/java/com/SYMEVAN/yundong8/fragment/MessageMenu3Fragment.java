/*
 * Shows the current user's coupon types in a pull-to-refresh list, fetched from the server one
 * page at a time. onCreate keeps the host MessageActivity and the stored user, and onCreateView
 * inflates the layout only once, when initView also wires the adapter to the shared data list.
 * Every pull, and the first setup, goes through load(), which moves the paging offset and sends an
 * asynchronous GET. The response callback parses the JSON with Gson, replaces or extends data,
 * notifies the adapter and ends the refresh animation. Tapping a row opens CouponDetailActivity
 * with that coupon type.
 */
package com.SYMEVAN.yundong8.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.SYMEVAN.yundong8.CouponDetailActivity;
import com.SYMEVAN.yundong8.MessageActivity;
import com.SYMEVAN.yundong8.MyApplication;
import com.SYMEVAN.yundong8.R;
import com.SYMEVAN.yundong8.adapter.MessageMenu3Adapter;
import com.SYMEVAN.yundong8.model.CouponType;
import com.SYMEVAN.yundong8.model.CouponTypeResponse;
import com.SYMEVAN.yundong8.model.User;
import com.SYMEVAN.yundong8.model.UserSingle;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class MessageMenu3Fragment extends Fragment implements View.OnClickListener {
    private String tag = getClass().getName();
    private View rootView;
    private MessageActivity activity;
    private User user;
    private MessageMenu3Adapter adapter;
    private PullToRefreshListView mPullRefreshListView;
    /**
     * Page size sent as the "limit" query parameter; start is the offset sent alongside it and is
     * kept in step by load() and its callbacks.
     */
    private int limit = 20;
    private int start = 0;
    /**
     * The single list the adapter reads; it is cleared and filled in place and never reassigned,
     * so notifyDataSetChanged is enough to show new rows.
     */
    private List<CouponType> data = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(tag, "onCreate");
        // The cast requires the host to be a MessageActivity and throws ClassCastException
        // otherwise.
        activity = (MessageActivity) getActivity();
        // Read once here; load() builds its URL from user.getId(), so this must be non-null before
        // the first load.
        user = UserSingle.getInstance().getUser(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d(tag, "onCreateView");
        // The inflated view is kept across view recreation, so initView, and with it the first
        // load, runs only once per fragment instance and the rows survive.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_message_menu3, null);
            initView();
        }
        // A view can have only one parent, so the cached view is detached from its previous
        // container before being returned for reattachment.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        return rootView;
    }

    private void initView() {
        mPullRefreshListView = (PullToRefreshListView) rootView
                .findViewById(R.id.list);

        // BOTH enables the pull-down header and the pull-up footer.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);

        adapter = new MessageMenu3Adapter(getActivity(), data);

        mPullRefreshListView.setAdapter(adapter);

        mPullRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                    @Override
                    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                        String label = DateUtils.formatDateTime(
                                getActivity(),
                                System.currentTimeMillis(),
                                DateUtils.FORMAT_SHOW_TIME
                                        | DateUtils.FORMAT_SHOW_DATE
                                        | DateUtils.FORMAT_ABBREV_ALL);

                        // Update the LastUpdatedLabel
                        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                                label);

                        // A pulled header means refresh, which resets the offset and replaces
                        // data; a pulled footer means load more, which appends.
                        if (refreshView.isHeaderShown()) {
                            load(true, false);
                        } else {
                            load(false, true);
                        }
                    }
                });

        // Requests the first page as soon as the list is set up, before any pull.
        load(true, false);

        mPullRefreshListView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view,
                                            int i, long l) {
                        // The list position counts one row ahead of data, so position 1 maps to
                        // data.get(0).
                        CouponType couponType = data.get(i - 1);
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), CouponDetailActivity.class);

                        Bundle bundle = new Bundle();
                        // The tapped CouponType travels as a Serializable extra under the key
                        // "couponType".
                        bundle.putSerializable("couponType", couponType);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });
    }

    private void setEmpty() {
        View emptyView = LayoutInflater.from(getActivity()).inflate(
                R.layout.list_empty, null);
        mPullRefreshListView.setEmptyView(emptyView);
    }

    @Override
    public void onClick(View v) {

    }

    // start=0是刷新
    // start>0是载入更多
    public void load(final boolean update, final boolean loadMore) {
        // "start" changes before the request is sent. For example, a refresh gives 0, and the next
        // two load-mores give 20 and then 40; a load-more that fails or brings nothing moves it back.
        if (!loadMore) {
            // Refresh always restarts from the first page.
            start = 0;
        } else {
            start += limit;
        }

        RequestParams params = new RequestParams();
        params.put("limit", limit);
        params.put("start", start);

        // The user id is part of the path, and limit and start are added as query parameters.
        String url = "http://www.app-host.example/user/" + user.getId() + "/coupon_type";

        MyApplication.getInstance().getHttpClient()
                .get(url, params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int i, Header[] headers, byte[] bytes) {
                        // The body is decoded with the platform default charset.
                        String json = new String(bytes);
                        Log.d("onSuccess", "json: " + json);
                        Gson g = new Gson();
                        // A body that is not valid JSON for CouponTypeResponse makes fromJson
                        // throw inside this callback, so onRefreshComplete below would not run.
                        CouponTypeResponse response = g.fromJson(json,
                                CouponTypeResponse.class);

                        // On a refresh with no records, the rows are cleared and the empty view is
                        // shown. Non-empty results replace "data" entirely and hide it.
                        if (update) {
                            // A null list and an empty list are treated the same way.
                            if ((response.getCouponTypes() == null)
                                    || (response.getCouponTypes().size() == 0)) {
                                data.clear();
                                adapter.notifyDataSetChanged();
                                rootView.findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
                            } else {
                                data.clear();
                                data.addAll(response.getCouponTypes());
                                adapter.notifyDataSetChanged();
                                rootView.findViewById(R.id.empty_view).setVisibility(View.GONE);
                                if (data.size() == 0) {
                                    setEmpty();
                                }
                            }
                        } else {
                            // 把记录添加到data中
                            if (response.getCouponTypes() != null
                                    && response.getCouponTypes().size() != 0) {
                                data.addAll(response.getCouponTypes());
                                adapter.notifyDataSetChanged();
                            } else {
                                // Nothing came back, so the offset is undone and the next load
                                // more asks for the same page again; for example start goes from
                                // 40 back to 20.
                                start -= limit;
                            }
                        }

                        // Reached on every success path, so the pull indicator always stops after
                        // a reply.
                        mPullRefreshListView.onRefreshComplete();
                    }

                    @Override
                    public void onFailure(int i, Header[] headers, byte[] bytes,
                                          Throwable throwable) {
                        // Only a load more advanced start; a refresh already set it to 0, so there
                        // is nothing to undo.
                        if (loadMore) {
                            start -= limit;
                        }
                        mPullRefreshListView.onRefreshComplete();
                    }
                });
    }
}
