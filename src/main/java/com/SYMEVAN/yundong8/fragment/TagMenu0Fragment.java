/*
 * Shows a paged grid of interviews filtered by a three-tab horizontal menu. load fetches one page
 * from the interview endpoint using the offset start and the page size limit, then either replaces
 * the list or appends to it. Pull-down refreshes the grid and pull-up loads the next page.
 * Switching tabs stores the tab index and reloads from offset 0. Tapping an item hands that
 * interview to InterviewInfoActivity through the ModelSingle holder.
 */
package com.SYMEVAN.yundong8.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import com.SYMEVAN.horizontalscrollmenu.BaseAdapter;
import com.SYMEVAN.horizontalscrollmenu.HorizontalScrollMenu;
import com.SYMEVAN.yundong8.InterviewInfoActivity;
import com.SYMEVAN.yundong8.MyApplication;
import com.SYMEVAN.yundong8.R;
import com.SYMEVAN.yundong8.adapter.TagMenu0Adapter;
import com.SYMEVAN.yundong8.model.ArticleType;
import com.SYMEVAN.yundong8.model.Interview;
import com.SYMEVAN.yundong8.model.InterviewResponse;
import com.SYMEVAN.yundong8.model.ModelSingle;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class TagMenu0Fragment extends Fragment implements View.OnClickListener {

    private String tag = getClass().getName();
    private View rootView;

    private Activity activity;
    private PullToRefreshGridView mPullRefreshGridView;
    private TagMenu0Adapter adapter;


    /**
     * Page size; start is the offset of the last requested page and advances by limit on each
     * load-more.
     */
    private int limit = 20;
    private int start = 0;
    /**
     * Backing list shared with the adapter. It changes only inside load's success callback, each
     * time followed by notifyDataSetChanged.
     */
    private List<Interview> data = new ArrayList<Interview>();
    private boolean isAsc = false;

    /**
     * Selected menu position: 0 means all, while 1 and 2 map to type filters in load.
     */
    private int tab = 0;
    HorizontalScrollMenu hsm_container;

    private EditText editComment;
    private List<ArticleType> menus;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(tag, "onCreate");
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(tag, "onCreateView");
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_tag_menu0, null);
            initView();
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initView() {
        mPullRefreshGridView = (PullToRefreshGridView) rootView.findViewById(R.id.grid_view);
        // BOTH enables pull-down and pull-up; the refresh listener tells them apart by whether the
        // header is showing.
        mPullRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new TagMenu0Adapter(data, activity);
        mPullRefreshGridView.setAdapter(adapter);
        mPullRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
            @Override
            public void onRefresh(PullToRefreshBase<GridView> refreshView) {
                // The current date and time, abbreviated, becomes the "last updated" text on the
                // pull indicator.
                String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                if (refreshView.isHeaderShown())
                    load(true, false);
                else
                    load(false, true);
            }
        });
        mPullRefreshGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes data directly, so the grid must show exactly the adapter's
                // list.
                Interview interview = data.get(position);
                ModelSingle.getInstance().setModel(interview);
                startActivity(new Intent(activity, InterviewInfoActivity.class));
            }
        });

        // The first page loads as soon as the view is built; tab changes through the menu trigger
        // further loads.
        load(true, false);
        initMenu();
    }


    /**
     * update replaces the list with the response, otherwise the response is appended. loadMore
     * picks the offset. Example: a refresh sets start to 0 and a pull-up moves it to 20. If that
     * page comes back empty or the request fails, start drops back to 0, so the next pull-up asks
     * for offset 20 again.
     */
    private void load(final boolean update, final boolean loadMore) {


        if (!loadMore)
            start = 0;
        else
            start += limit;

        RequestParams requestParams = new RequestParams();
        // Tab 0 sends no type, so no filter is applied; tab 1 sends type "0" and tab 2 sends type
        // "1".
        if (tab == 1) {
            requestParams.put("type", "0");
        } else if (tab == 2) {
            requestParams.put("type", "1");
        }
        requestParams.put("limit", limit);
        requestParams.put("start", start);

        String url = "http://www.sportsapp.example/interview";
        MyApplication.getInstance().getHttpClient().get(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String json = new String(bytes);
                Log.d("onSuccess", "json: " + json);
                InterviewResponse response = new Gson().fromJson(json, InterviewResponse.class);
                // In refresh mode, a non-empty result replaces the list and hides the empty view.
                // A missing or empty result clears the grid and shows the empty view.
                if (update) {
                    if (response.getInterviews() != null && response.getInterviews().size() != 0) {
                        data.clear();
                        data.addAll(response.getInterviews());
                        adapter.notifyDataSetChanged();
                        rootView.findViewById(R.id.empty_view).setVisibility(View.GONE);
                    } else {
                        data.clear();
                        adapter.notifyDataSetChanged();
                        rootView.findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
                    }
                } else {
                    if (response.getInterviews() != null && response.getInterviews().size() != 0) {
                        data.addAll(response.getInterviews());
                        adapter.notifyDataSetChanged();
                    } else
                        start -= limit;
                }
                // Called on every outcome so the pull indicator always stops.
                mPullRefreshGridView.onRefreshComplete();
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                if (loadMore)
                    start -= limit;
                mPullRefreshGridView.onRefreshComplete();
            }

        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }


    private void initMenu() {

        hsm_container = (HorizontalScrollMenu) rootView.findViewById(R.id.hsm_container);
        hsm_container.setSwiped(false);
        hsm_container.setAdapter(new MenuAdapter());
        hsm_container.setMenuItemPaddingLeft(30);
        hsm_container.setMenuItemPaddingRight(30);
    }


    private List<String> names = new ArrayList<>();


    /**
     * Supplies the three tab labels and one blank placeholder View per label; the interviews
     * appear in the separate grid, not in these views.
     */
    class MenuAdapter extends BaseAdapter {
        @Override
        public List<String> getMenuItems() {
            names.add("全部");
            names.add("个人");
            names.add("球队");

            return names;
        }

        @Override
        public List<View> getContentViews() {

            List<View> views = new ArrayList<View>();
            // Iterates names, so it yields views only after getMenuItems has filled that list.
            for (String s : names) {
                View v = new View(getActivity());
                views.add(v);
            }
            return views;
        }


        @Override
        public void onPageChanged(int position, boolean visitStatus) {
            // Each tab change restarts at the first page in replace mode.
            tab = position;
            load(true, false);
        }
    }

}
