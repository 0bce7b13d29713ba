/*
 * Shows a paged, pull-to-refresh list of articles that a horizontal menu of article types filters,
 * with the list and the types both fetched over HTTP. Building the view sets up the list and
 * starts the type request. When the types arrive, a MenuAdapter is installed, and each page change
 * stores the chosen index in tab and reloads the first page. Pulling down replaces the shared data
 * list, and pulling up appends the next page using the start/limit offset. Tapping an item fetches
 * that article's details, puts them in ModelSingle and then starts ArticleInfoActivity.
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
import android.widget.ListView;
import android.widget.Toast;

import com.SYMEVAN.horizontalscrollmenu.BaseAdapter;
import com.SYMEVAN.horizontalscrollmenu.HorizontalScrollMenu;
import com.SYMEVAN.yundong8.ArticleInfoActivity;
import com.SYMEVAN.yundong8.MyApplication;
import com.SYMEVAN.yundong8.R;
import com.SYMEVAN.yundong8.adapter.TagMenu1Adapter;
import com.SYMEVAN.yundong8.model.Article;
import com.SYMEVAN.yundong8.model.ArticleInfoResponse;
import com.SYMEVAN.yundong8.model.ArticleResponse;
import com.SYMEVAN.yundong8.model.ArticleType;
import com.SYMEVAN.yundong8.model.ArticleTypeResponse;
import com.SYMEVAN.yundong8.model.ModelSingle;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class TagMenu1Fragment extends Fragment implements View.OnClickListener {
    private String tag = getClass().getName();
    private View rootView;
    /**
     * Set in onCreate and used later for the list adapter, the detail Intent and the failure
     * Toast.
     */
    private Activity activity;
    private PullToRefreshListView mPullRefreshListView;
    private TagMenu1Adapter adapter;

    /**
     * Page size and offset of the next request. Each load-more moves start forward by limit (and
     * back again when it fails or brings nothing), and a refresh resets it to 0. For example, after
     * two load-mores the request sends start=40, limit=20.
     */
    private int limit = 20;
    private int start = 0;
    /**
     * The list handed to TagMenu1Adapter and read by the item click handler. load edits it in
     * place and then calls notifyDataSetChanged instead of creating a new adapter.
     */
    private List<Article> data = new ArrayList<>();
    private boolean isAsc = false;
    /**
     * Index of the selected menu page. 0 is the "全部" entry, which sends no typeId, so every type
     * is listed.
     */
    private int tab = 0;
    /**
     * menus and names are parallel: index 0 holds a placeholder type and the label "全部", and index
     * i > 0 holds the server's (i-1)th type. This lets tab index both lists.
     */
    private List<ArticleType> menus = new ArrayList<>();
    private List<String> names = new ArrayList<>();
    HorizontalScrollMenu hsm_container;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(tag, "onCreate");
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(tag, "onCreateView");
        // The inflated view is kept across view recreation, so initView and its requests run only
        // once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_tag_menu1, null);
            initView();
        }
        // A view can have only one parent. The cached root is detached from its old container so
        // the framework can attach it again without an IllegalStateException.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initView() {
        mPullRefreshListView = (PullToRefreshListView) rootView.findViewById(R.id.list);
        // BOTH turns on the header pull (refresh) and the footer pull (load more), which onRefresh
        // tells apart with isHeaderShown.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new TagMenu1Adapter(data, activity);
        mPullRefreshListView.setAdapter(adapter);
        // 设置PullRefreshListView下拉加载时的加载提示
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // The loading header shows the current date and time as its last-updated label.
                String label = DateUtils.formatDateTime(getActivity(),
                        System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                if (refreshView.isHeaderShown()) {
                    // 下拉刷新操作
                    load(true, false);
                } else {
                    // 上拉加载更多操作
                    load(false, true);
                }
            }
        });

        initMenu();
        mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 列表头部占一个位置
                int index = position - 1;
                Article article = data.get(index);
                // The numeric id becomes a string to form the /article/{id} path.
                openArticleInfo(article.getId() + "");
            }
        });
    }

    /**
     * Each call passes update or loadMore, never both. Example: after a refresh, start=0. A
     * pull-up makes start=20. If that page comes back empty, start drops to 0 again, so the next
     * pull-up asks for start=20 once more.
     */
    private void load(final boolean update, final boolean loadMore) {
        if (!loadMore) {
            start = 0;
        } else {
            start += limit;
        }
        RequestParams requestParams = new RequestParams();
        requestParams.put("limit", limit);
        requestParams.put("start", start);
        // The type filter is added only for a real type. menus.get(tab) depends on menus being
        // aligned with the menu pages.
        if (tab != 0) {
            requestParams.put("typeId", menus.get(tab).getId() + "");
        }

        String url = "http://www.sportsapp.example/article";
        MyApplication.getInstance().getHttpClient().get(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Decodes the body with the platform default charset before Gson parses it.
                String json = new String(responseBody);
                Log.d("onSuccess", "json: " + json);
                ArticleResponse response = new Gson().fromJson(json, ArticleResponse.class);

                // A refresh replaces the whole list and shows the empty view only when the server
                // returned no articles. This is the only place the empty view is shown or hidden.
                if (update) {
                    if (response.getArticles() == null || response.getArticles().size() == 0) {
                        data.clear();
                        adapter.notifyDataSetChanged();
                        rootView.findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
                    } else {
                        data.clear();
                        data.addAll(response.getArticles());
                        adapter.notifyDataSetChanged();
                        rootView.findViewById(R.id.empty_view).setVisibility(View.GONE);
                    }
                } else if (response.getArticles() != null && response.getArticles().size() != 0) {
                    data.addAll(response.getArticles());
                    adapter.notifyDataSetChanged();
                } else {
                    start -= limit;
                }
                // Stops the pull indicator on every success path. Without this, the header or
                // footer would keep spinning.
                mPullRefreshListView.onRefreshComplete();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Only a load-more moved start forward, so only a load-more steps it back. A
                // refresh has already reset start to 0.
                if (loadMore) {
                    start -= limit;
                }
                mPullRefreshListView.onRefreshComplete();
            }
        });
    }

    private void initMenu() {
        hsm_container = (HorizontalScrollMenu) rootView.findViewById(R.id.hsm_container);
        // The menu is set up before the type request so the callback has hsm_container ready.
        hsm_container.setSwiped(false);

        loadMenu();
    }

    private void loadMenu() {
        RequestParams requestParams = new RequestParams();

        String url = "http://www.sportsapp.example/article_type";
        MyApplication.getInstance().getHttpClient().get(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String json = new String(responseBody);
                Log.d("onSuccess", "json: " + json);
                ArticleTypeResponse response = new Gson().fromJson(json, ArticleTypeResponse.class);

                // The menu is rebuilt only when at least one type arrives. Otherwise the lists and
                // the menu are left as they were.
                if (response.getArticleTypes() != null && response.getArticleTypes().size() != 0) {
                    names.clear();
                    menus.clear();

                    names.add("全部");
                    // An empty ArticleType keeps menus aligned with names. Its id is never read,
                    // because load skips typeId when tab is 0.
                    menus.add(new ArticleType());
                    menus.addAll(response.getArticleTypes());
                    for (ArticleType articleType : response.getArticleTypes()) {
                        names.add(articleType.getName());
                    }

                    // A new adapter is installed on each successful type load, using the freshly
                    // filled names.
                    hsm_container.setAdapter(new MenuAdapter());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }
        });
    }

    /**
     * Gives the scroll menu its labels from names and one blank View per label as page content.
     * The articles appear in mPullRefreshListView, not in these pages.
     */
    class MenuAdapter extends BaseAdapter {

        @Override
        public List<String> getMenuItems() {
            return names;
        }

        @Override
        public List<View> getContentViews() {
            List<View> views = new ArrayList<View>();

            for (String name : names) {
                View v = new View(getActivity());
                views.add(v);
            }

            return views;
        }

        @Override
        public void onPageChanged(int page, boolean visitStatus) {
            // Switching type records the page index first, because load reads tab to choose the
            // filter. It then refreshes from start=0.
            tab = page;
            load(true, false);
        }
    }

    @Override
    public void onClick(View v) {
    }

    private void openArticleInfo(String articleId) {
        RequestParams requestParams = new RequestParams();
        String url = "http://www.sportsapp.example/article/" + articleId;
        MyApplication.getInstance().getHttpClient().get(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String json = new String(responseBody);
                Log.d("onSuccess", "json: " + json);
                ArticleInfoResponse response = new Gson().fromJson(json, ArticleInfoResponse.class);
                // The parsed detail is stored before the activity starts, so it is already in
                // place when the activity is created.
                ModelSingle.getInstance().setModel(response);
                startActivity(new Intent(activity, ArticleInfoActivity.class));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // On failure the user sees a short Toast and no activity opens.
                Toast.makeText(activity, "获取文章数据失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

}
