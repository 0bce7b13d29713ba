/*
 * Shows a paged, pull-to-refresh list of articles under a horizontal menu of article types.
 * onCreate calls loadMenu, which fetches the types and installs MenuAdapter. Picking a menu page
 * sets tab and reloads the list from its first page through load, which filters by the chosen
 * type. Pulling down replaces the rows, and pulling up appends the next page; both share the start
 * offset kept in this Activity. Tapping a row fetches that article in full and opens
 * ArticleInfoActivity.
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
import android.widget.Toast;

import com.SYMEVAN.horizontalscrollmenu.BaseAdapter;
import com.SYMEVAN.horizontalscrollmenu.HorizontalScrollMenu;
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

public class ArticleActivity extends Activity implements View.OnClickListener{

    HorizontalScrollMenu hsm_container;
    private PullToRefreshListView mPullRefreshListView;
    private TagMenu1Adapter adapter;

    /**
     * Page size and current offset. Each load-more adds limit to start, so start goes 0 → 20 → 40;
     * a load-more that fails or brings nothing takes it back.
     */
    private int limit = 20;
    private int start = 0;

    /**
     * The adapter was built on this same list, so rows are changed in place and each change is
     * followed by notifyDataSetChanged.
     */
    private List<Article> data = new ArrayList<Article>();
    /**
     * Index of the selected menu page. Page 0 is the all-types entry and sends no type filter.
     */
    private int tab = 0;
    /**
     * menus and names run in parallel. Index 0 of menus is a blank ArticleType for the all entry,
     * so index i in both lists and tab i mean the same menu item.
     */
    private List<ArticleType> menus = new ArrayList<ArticleType>();
    private List<String> names = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_tag_menu1);

        findViewById(R.id.back).setOnClickListener(this);
        mPullRefreshListView = (PullToRefreshListView)findViewById(R.id.list);
        // BOTH allows pulling down at the top and pulling up at the bottom; onRefresh tells the
        // two apart.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new TagMenu1Adapter(data,this);
        mPullRefreshListView.setAdapter(adapter);
        // Set a listener to be invoked when the list should be refreshed.
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(
                        ArticleActivity.this,
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // A shown header means the user pulled down, which reloads from offset 0.
                // Otherwise the footer was pulled, and the next page is appended.
                if(refreshView.isHeaderShown()){
                    load(true,false);
                }else{
                    load(false,true);
                }
            }
        });

        initMenu();

        mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions include the pull-to-refresh header row at 0, so article n of data sits
                // at position n+1.
                int realPosition = position -1;
                Article article = data.get(realPosition);
                openArticleInfo(article.getId()+"");
            }
        });
    }

    /**
     * update chooses between replacing and appending rows in the reply, and loadMore chooses how
     * start moves. Callers pass opposite values: (true,false) to refresh and (false,true) to load
     * more.
     */
    private void load(final boolean update,final boolean loadMore){
        // For example, from start 20 a refresh sets 0, and a load-more sets 40 and asks for the 20
        // rows from offset 40.
        if(!loadMore)start = 0;
        else start = start + limit;

        RequestParams requestParams = new RequestParams();
        requestParams.put("limit",limit);
        requestParams.put("start",start);
        // With tab 2 the request sends the id of menus.get(2), the second type from the server,
        // because menus[0] is the blank all entry.
        if(tab != 0)
            requestParams.put("typeId",""+menus.get(tab).getId());
        String url = "http://www.sportsapp.example"+"/"+"article";
        MyApplication.getInstance().getHttpClient().get(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String json = new String(responseBody);
                Log.d("onSuccess", "json: " + json);
                ArticleResponse response = new Gson().fromJson(json, ArticleResponse.class);
                // A refresh replaces all rows and shows the empty view when nothing comes back. A
                // load-more only appends, and an empty page only takes the offset back.
                if(update){
                    if(response.getArticles() == null || response.getArticles().size() == 0){
                        data.clear();
                        adapter.notifyDataSetChanged();
                        findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
                    }else{
                        data.clear();
                        data.addAll(response.getArticles());
                        adapter.notifyDataSetChanged();
                        findViewById(R.id.empty_view).setVisibility(View.GONE);
                    }
                }else{
                    if(response.getArticles() != null && response.getArticles().size()!=0){
                        data.addAll(response.getArticles());
                        adapter.notifyDataSetChanged();
                    }else{
                        start = start - limit;
                    }
                }
                // Also called in onFailure, so the pull indicator stops whichever way the request
                // ends.
                mPullRefreshListView.onRefreshComplete();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A failed refresh keeps the current rows and offset; only a failed load-more
                // moves start back one page.
                if(loadMore)start = start - limit;
                mPullRefreshListView.onRefreshComplete();
            }

        });
    }


    private void initMenu(){
        hsm_container = (HorizontalScrollMenu) findViewById(R.id.hsm_container);

        hsm_container.setSwiped(false);

        loadMenu();

    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener, so any other id does nothing.
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
        }
    }

    /**
     * 菜单名称适配器，供顶部横向菜单使用
     */
    class MenuAdapter extends BaseAdapter{

        @Override
        public List<String> getMenuItems() {
            return names;
        }

        @Override
        public List<View> getContentViews() {

            // Builds one empty placeholder View per menu name, so the menu gets exactly as many
            // content views as items.
            final List<View> result = new ArrayList<View>();
            for (String name : names) {

                View v = new View(ArticleActivity.this);

                result.add(v);
            }
            return result;
        }

        @Override
        public void onPageChanged(int position,boolean isClick) {
            // Any page change, whether tapped or not, stores the index and reloads from offset 0
            // with the new filter.
            tab=position;
            load(true,false);
        }

    }

    /**
     * 请求获取文章分类菜单
     */
    private void loadMenu(){
        RequestParams requestParams = new RequestParams();
        String url = "http://www.sportsapp.example"+"/"+"article_type";
        MyApplication.getInstance().getHttpClient().get(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String json = new String(responseBody);
                Log.d("onSuccess", "json: " + json);
                ArticleTypeResponse response = new Gson().fromJson(json, ArticleTypeResponse.class);
                // A null or empty type list, like a failed request below, leaves the menu without
                // an adapter and leaves menus and names unchanged.
                if(response.getArticleTypes() != null && response.getArticleTypes().size()!=0){
                    names.clear();
                    menus.clear();
                    // The all entry goes first in both lists so that they stay aligned with the
                    // tab indexes.
                    names.add("全部");
                    menus.add(new ArticleType());
                    menus.addAll(response.getArticleTypes());
                    for(ArticleType articleType:response.getArticleTypes()){
                        names.add(articleType.getName());
                    }
                    // The adapter is set only after both lists are filled, because MenuAdapter
                    // reads names directly.
                    hsm_container.setAdapter(new MenuAdapter());
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
    }

    //获取文章详情，打开文章页面
    private void openArticleInfo(String articleId){
        // Same fetch as ApiUtil.startArticle. Since it starts from this Activity, no new-task flag
        // is added, and the failure toast speaks of article data.
        RequestParams requestParams = new RequestParams();
        String url = "http://www.sportsapp.example"+"/"+"article/"+articleId;
        MyApplication.getInstance().getHttpClient().get(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String json = new String(responseBody);
                Log.d("onSuccess", "json: " + json);
                ArticleInfoResponse response = new Gson().fromJson(json, ArticleInfoResponse.class);
                ModelSingle.getInstance().setModel(response.getArticle() );
                startActivity(new Intent(ArticleActivity.this,ArticleInfoActivity.class));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Toast.makeText(ArticleActivity.this,"获取文章数据失败",Toast.LENGTH_SHORT).show();
            }
        });
    }
}
