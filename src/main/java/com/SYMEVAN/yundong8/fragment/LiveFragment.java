/*
 * Shows a paged list of live events from the server's /live endpoint, twenty at a time. Pulling
 * down reloads the first page and replaces the list; pulling up requests the next page and appends
 * it. The adapter and the click handler both read the shared data list. Every response, good or
 * bad, ends the refresh animation.
 */
package com.SYMEVAN.yundong8.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.SYMEVAN.yundong8.ApiUtil;
import com.SYMEVAN.yundong8.Constant;
import com.SYMEVAN.yundong8.MyApplication;
import com.SYMEVAN.yundong8.R;
import com.SYMEVAN.yundong8.model.Live;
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
 * 直播 list; a tap opens the live event (ApiUtil.startLiveInfo).
 */
public class LiveFragment extends Fragment {
    private String tag = getClass().getName();
    private View rootView;
    private PullToRefreshListView mPullRefreshListView;
    private LiveAdapter adapter;
    /**
     * Page size sent as limit; start moves forward by this much on each load-more.
     */
    private int limit = 20;
    /**
     * Offset of the last requested page: 0 after a reload, then 20, 40 and so on after each
     * pull-up.
     */
    private int start = 0;
    private List<Live> data = new ArrayList<Live>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_live, null);
            initView();
        }
        // Detached from any earlier parent, since a view can have only one and the reused one may
        // still be attached.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initView() {
        rootView.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        mPullRefreshListView = (PullToRefreshListView) rootView.findViewById(R.id.list);
        // BOTH lets the list be pulled from the top to reload and from the bottom to fetch the
        // next page.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new LiveAdapter();
        mPullRefreshListView.setAdapter(adapter);
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // A visible header means the user pulled from the top, so the list reloads from
                // offset 0 and is cleared. Otherwise the footer was pulled and the next page is
                // appended.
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
                // The tapped position runs one ahead of the index into data, so position 1 reads
                // data.get(0). The id is passed on as a string.
                ApiUtil.startLiveInfo(getActivity(), "" + data.get(position - 1).getId());
            }
        });
        load(true, false);
    }

    private void load(final boolean update, boolean loadMore) {
        // The offset changes before the request is sent, whatever the outcome. From start 20, a
        // load-more asks for 40 and a reload asks for 0.
        if (!loadMore) start = 0;
        else start = start + limit;

        RequestParams requestParams = new RequestParams();
        requestParams.put("limit", limit);
        requestParams.put("start", start);
        MyApplication.getInstance().getHttpClient().get(Constant.HOST_SERVER + "/live", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String json = new String(responseBody);
                Log.d("onSuccess", "json: " + json);
                try {
                    List<Live> lives = new Gson().fromJson(new JSONObject(json).getJSONArray("lives").toString(),
                            new TypeToken<List<Live>>() {
                            }.getType());
                    // Only a reload clears data, and only once the new page has arrived, so the
                    // old rows stay on screen while the request is in flight.
                    if (update) {
                        data.clear();
                    }
                    data.addAll(lives);
                    adapter.notifyDataSetChanged();
                    // The empty view tracks the whole list, not just this page. An empty load-more
                    // page leaves it hidden when earlier rows exist.
                    rootView.findViewById(R.id.empty_view).setVisibility(data.size() == 0 ? View.VISIBLE : View.GONE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This call sits outside the try, so the pull indicator also stops when the lives
                // array is missing.
                mPullRefreshListView.onRefreshComplete();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                mPullRefreshListView.onRefreshComplete();
            }
        });
    }

    class LiveAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Live getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row is inflated only when the list passes in no recycled view; a recycled row just
            // gets the new name.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_live, null);
            }
            ((TextView) convertView.findViewById(R.id.name)).setText("" + data.get(position).getName());
            return convertView;
        }
    }
}
