/*
 * Lists labels in four tabs that share one pull-to-refresh list. 热门 and 活动 rows go into names and
 * ids behind a plain ArrayAdapter, 推荐 rows into recommends and 我关注的 rows into likes, each with its
 * own adapter. switchTab sets the current tab, swaps the adapter and triggers a fresh load. load
 * pages through the server with start and limit and, on success, replaces or appends to the list
 * of the tab that was active when the request began. Tapping a row maps its position back to a
 * label id and opens that label.
 */
package com.SYMEVAN.yundong8;

import android.app.Activity;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.SYMEVAN.yundong8.adapter.LabelMenu1Adapter;
import com.SYMEVAN.yundong8.adapter.LabelMenu3Adapter;
import com.SYMEVAN.yundong8.model.LabelActivity;
import com.SYMEVAN.yundong8.model.LabelActivityResponse;
import com.SYMEVAN.yundong8.model.LabelHot;
import com.SYMEVAN.yundong8.model.LabelHotResponse;
import com.SYMEVAN.yundong8.model.LabelLike;
import com.SYMEVAN.yundong8.model.LabelLikeResponse;
import com.SYMEVAN.yundong8.model.LabelRecommend;
import com.SYMEVAN.yundong8.model.LabelRecommendResponse;
import com.SYMEVAN.yundong8.model.UserSingle;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 标签广场：热门 / 推荐 / 活动 / 我关注的，点一行打开标签页
 */
public class LabelSquareActivity extends Activity implements View.OnClickListener {

    private PullToRefreshListView mPullRefreshListView;
    /**
     * Tab headers in the order of the tab indices 0..3 used by switchTab, load and the item click.
     */
    private TextView[] menus = new TextView[4];
    /**
     * Index of the active tab; it picks the request parameters, the list a response fills and the
     * list a click reads.
     */
    private int tab = 0;
    private int limit = 20;
    /**
     * Offset of the next page: 0 after a refresh, then 20, 40, … as each load more adds limit.
     */
    private int start = 0;

    /* 热门和活动只列名字 */
    private List<String> names = new ArrayList<String>();
    /**
     * Label ids parallel to names, index for index, so a row's id is ids.get(row).
     */
    private List<Integer> ids = new ArrayList<Integer>();
    private List<LabelRecommend> recommends = new ArrayList<LabelRecommend>();
    private List<LabelLike> likes = new ArrayList<LabelLike>();
    private ArrayAdapter<String> nameAdapter;
    private LabelMenu1Adapter menu1Adapter;
    private LabelMenu3Adapter menu3Adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_label_square);
        findViewById(R.id.back).setOnClickListener(this);
        menus[0] = (TextView) findViewById(R.id.menu0);
        menus[1] = (TextView) findViewById(R.id.menu1);
        menus[2] = (TextView) findViewById(R.id.menu2);
        menus[3] = (TextView) findViewById(R.id.menu3);
        for (TextView menu : menus) {
            menu.setOnClickListener(this);
        }

        nameAdapter = new ArrayAdapter<String>(this, R.layout.item_label_square, R.id.name, names);
        menu1Adapter = new LabelMenu1Adapter(this, recommends);
        menu3Adapter = new LabelMenu3Adapter(this, likes);

        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.list);
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // The time of this pull becomes the refresh header's last-updated label.
                String label = DateUtils.formatDateTime(LabelSquareActivity.this, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Mode BOTH lets the list be pulled from either end. A pull from the top reloads
                // from offset 0 and replaces the rows; a pull from the bottom fetches the next
                // page and appends it.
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
                // 列表头部占一个位置
                int index = position - 1;
                // The list behind the active tab decides which id the row maps to; 热门 and 活动 both
                // read ids.
                int labelId;
                if (tab == 1) {
                    labelId = recommends.get(index).getId();
                } else if (tab == 3) {
                    labelId = likes.get(index).getId();
                } else {
                    labelId = ids.get(index);
                }
                ApiUtil.startLabel(LabelSquareActivity.this, "" + labelId);
            }
        });
        switchTab(0);
    }

    private void switchTab(int position) {
        tab = position;
        for (int i = 0; i < menus.length; i++) {
            // The active tab gets the theme colour; the others get opaque grey 0xff666666 (ARGB).
            menus[i].setTextColor(i == tab ? getResources().getColor(R.color.theme_color) : 0xff666666);
        }
        if (tab == 1) {
            mPullRefreshListView.setAdapter(menu1Adapter);
        } else if (tab == 3) {
            mPullRefreshListView.setAdapter(menu3Adapter);
        } else {
            // 热门 and 活动 share names and ids, so these are emptied on every switch to either tab
            // and the other tab's rows never show. recommends and likes keep their old rows until
            // the fresh response clears them.
            names.clear();
            ids.clear();
            mPullRefreshListView.setAdapter(nameAdapter);
        }
        load(true, false);
    }

    /**
     * update = true clears the tab's list before adding the response's labels; loadMore = true
     * advances start by limit instead of resetting it to 0. Each call sends one GET whose
     * callbacks run later, so tab may have changed by then.
     */
    private void load(final boolean update, boolean loadMore) {
        if (!loadMore) {
            start = 0;
        } else {
            start += limit;
        }
        RequestParams params = new RequestParams();
        params.put("start", start);
        params.put("limit", limit);
        // 热门, 推荐 and 活动 all use the /label endpoint and are told apart by the order, recommend or
        // activity parameter; 我关注的 uses the stored user's liked-label endpoint with the same
        // paging parameters.
        String url = Constant.HOST_SERVER + "/label";
        if (tab == 0) {
            params.put("order", "hot");
        } else if (tab == 1) {
            params.put("recommend", 1);
        } else if (tab == 2) {
            params.put("activity", 1);
        } else {
            url = Constant.HOST_SERVER + "/user/" + UserSingle.getInstance().getUser(this).getId() + "/label/like";
        }
        // The tab that issued this request, compared with tab when the response arrives.
        final int loadTab = tab;
        MyApplication.getInstance().getHttpClient().get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The refresh indicator is stopped before the tab check, so a discarded response
                // still ends the pull.
                mPullRefreshListView.onRefreshComplete();
                // 请求期间换了标签页，这个结果就不要了
                if (loadTab != tab) {
                    return;
                }
                String json = new String(responseBody);
                Log.d("onSuccess", "json: " + json);
                int count;
                // Example: with limit 20, a refresh on 热门 that returns 20 labels leaves names and
                // ids at 20 entries; a following load more with start 20 that returns 5 labels
                // grows them to 25.
                if (tab == 0) {
                    LabelHotResponse response = new Gson().fromJson(json, LabelHotResponse.class);
                    if (update) {
                        names.clear();
                        ids.clear();
                    }
                    for (LabelHot label : response.getLabels()) {
                        names.add(label.getName() + "  " + label.getTwitterNumber() + "条动态");
                        ids.add(label.getId());
                    }
                    nameAdapter.notifyDataSetChanged();
                    count = names.size();
                } else if (tab == 1) {
                    LabelRecommendResponse response = new Gson().fromJson(json, LabelRecommendResponse.class);
                    if (update) {
                        recommends.clear();
                    }
                    recommends.addAll(response.getLabels());
                    menu1Adapter.notifyDataSetChanged();
                    count = recommends.size();
                } else if (tab == 2) {
                    LabelActivityResponse response = new Gson().fromJson(json, LabelActivityResponse.class);
                    if (update) {
                        names.clear();
                        ids.clear();
                    }
                    for (LabelActivity label : response.getLabels()) {
                        names.add(label.getName() + "  " + label.getTwitterNumber() + "条动态");
                        ids.add(label.getId());
                    }
                    nameAdapter.notifyDataSetChanged();
                    count = names.size();
                } else {
                    LabelLikeResponse response = new Gson().fromJson(json, LabelLikeResponse.class);
                    if (update) {
                        likes.clear();
                    }
                    likes.addAll(response.getLabels());
                    menu3Adapter.notifyDataSetChanged();
                    count = likes.size();
                }
                // The empty view is shown only when the whole list, not just this page, has no
                // rows.
                findViewById(R.id.empty_view).setVisibility(count == 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // On failure the lists and their adapters stay as they were; only the pull
                // indicator stops.
                mPullRefreshListView.onRefreshComplete();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.menu0:
                switchTab(0);
                break;
            case R.id.menu1:
                switchTab(1);
                break;
            case R.id.menu2:
                switchTab(2);
                break;
            case R.id.menu3:
                switchTab(3);
                break;
        }
    }
}
