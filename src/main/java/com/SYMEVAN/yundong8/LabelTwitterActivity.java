/*
 * Shows the posts attached to one label in a waterfall list with pull-to-refresh and load-more,
 * paged 10 at a time by start and limit. The mode extra decides whether a header is filled from
 * the label model left in ModelSingle. That header has a heart button that likes or unlikes the
 * label on the server and updates the shown count. Each refresh empties the list at once and bumps
 * a counter, and replies check that counter so one requested before the latest refresh is dropped.
 * Tapping a post stores it in ModelSingle and opens TwitterActivity.
 */
package com.SYMEVAN.yundong8;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.SYMEVAN.yundong8.adapter.TwitterFallAdapter;
import com.SYMEVAN.yundong8.model.LabelActivity;
import com.SYMEVAN.yundong8.model.LabelRecommend;
import com.SYMEVAN.yundong8.model.ModelSingle;
import com.SYMEVAN.yundong8.model.Twitter;
import com.SYMEVAN.yundong8.model.TwitterResponse;
import com.android.volley.toolbox.ImageLoader;
import com.bigtotoro.waterfall.XListView;
import com.huewu.pla.lib.internal.PLA_AdapterView;

import java.util.HashMap;
import java.util.Map;

import sdk.http.MessageError;
import sdk.http.SmartHandler;
import sdk.http.SmartHttpClient;
import sdk.util.HttpUtil;

public class LabelTwitterActivity extends Activity implements View.OnClickListener, XListView.IXListViewListener {

    private XListView                    listView;
    private TwitterFallAdapter      twitterFallAdapter;
    private int type = 0;
    private int start = 0;
    /**
     * Page size; start moves by this amount, so pages begin at 0, 10, 20.
     */
    private int limit = 10;
    // Counts the refreshes. An answer asked for before the latest refresh is not added to the list
    // it emptied.
    private int refreshes = 0;
    /**
     * Set to -1 when the id extra is missing; it is sent as labelId on every list request.
     */
    private int labelId;
    private int mode = -1;
    ImageView img;
    ImageView state;
    TextView txtName;
    TextView twitter;
    TextView like;
    private ImageView btnRight;
    LabelActivity labelActivity;
    LabelRecommend labelRecommend;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_label_twitter);
        findViewById(R.id.back).setOnClickListener(this);
        TextView txtTitle = (TextView) findViewById(R.id.title);
        // Read before initListView below, because that call already sends the first request with
        // labelId.
        labelId = getIntent().getIntExtra("id", -1);
        String name = getIntent().getStringExtra("name");
        // Local value that picks the header: 0 fills it from a LabelActivity model, 1 from a
        // LabelRecommend model, and any other value leaves the header section as the layout
        // defines it.
        int mode = getIntent().getIntExtra("mode",-1);
        // Concatenating with an empty string shows the text null instead of throwing when the name
        // extra is absent.
        txtTitle.setText(""+name);
        btnRight = (ImageView) findViewById(R.id.btn_right);
        initListView();
        img = (ImageView) findViewById(R.id.img);
        state = (ImageView) findViewById(R.id.state);
        txtName = (TextView) findViewById(R.id.name);
        twitter = (TextView) findViewById(R.id.twitter);
        like = (TextView) findViewById(R.id.like);
        if(mode == 0){
            findViewById(R.id.layout_label).setVisibility(View.VISIBLE);
            // Expects the previous screen to have stored a LabelActivity in ModelSingle for mode
            // 0; any other type fails this cast.
            labelActivity = (LabelActivity) ModelSingle.getInstance().getModel();
            txtName.setText(""+labelActivity.getName());
            twitter.setText(""+labelActivity.getTwitterNumber());
            like.setText(""+labelActivity.getLikeNumber());
            // The logo path is appended to the site root. The empty photo drawable stands in while
            // loading and on error, and the bitmap is requested at up to 400 by 400.
            MyApplication.getInstance().getImageLoader()
                    .get("http://www.courtside.example/"+labelActivity.getRecommendLogo(), ImageLoader.getImageListener(img, R.drawable.empty_photo,
                            R.drawable.empty_photo),400,400);
            // The heart gets a click handler only in modes 0 and 1, which is what lets onClick
            // rely on one of the two label models being assigned.
            state.setOnClickListener(this);
            if(labelActivity.isLiked()){
                state.setImageResource(R.mipmap.ic_red_heart);
            }else{
                state.setImageResource(R.mipmap.ic_gray_heart);
            }
            // The right-hand button appears only when the label has an activity link, and opens
            // that link in WebViewActivity.
            if(labelActivity.getActivityUrl()!=null){
                btnRight.setVisibility(View.VISIBLE);
                btnRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(LabelTwitterActivity.this,WebViewActivity.class).putExtra("url",labelActivity.getActivityUrl()));
                    }
                });
            }
        }else if (mode == 1){
            findViewById(R.id.layout_label).setVisibility(View.VISIBLE);
            labelRecommend = (LabelRecommend) ModelSingle.getInstance().getModel();
            txtName.setText(""+labelRecommend.getName());
            twitter.setText(""+labelRecommend.getTwitterNumber());
            like.setText(""+labelRecommend.getLikeNumber());
            MyApplication.getInstance().getImageLoader()
                    .get("http://www.courtside.example/"+labelRecommend.getRecommendLogo(), ImageLoader.getImageListener(img, R.drawable.empty_photo,
                            R.drawable.empty_photo),400,400);
            state.setOnClickListener(this);
            if(labelRecommend.isLiked()){
                state.setImageResource(R.mipmap.ic_red_heart);
            }else{
                state.setImageResource(R.mipmap.ic_gray_heart);
            }
        }

    }
    private void initListView() {
        listView = (XListView) findViewById(R.id.listview);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        twitterFallAdapter = new TwitterFallAdapter(this);
        listView.setAdapter(twitterFallAdapter);
        // Starts the first page as a refresh, which empties the adapter and sets start to 0.
        loadListData(true, false);
        listView.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id) {
                // The position is shifted down by one before indexing the adapter data, so
                // position 1 maps to the first post.
                Twitter twitter = twitterFallAdapter.getData().get(position - 1);
                if (twitter != null) {
                    // The post is handed to TwitterActivity through ModelSingle, so it has to be
                    // set before startActivity.
                    ModelSingle.getInstance().setModel(twitter);
                    Intent intent = new Intent(LabelTwitterActivity.this, TwitterActivity.class);
                    startActivity(intent);
                }

            }
        });
    }

    /**
     * update marks a refresh: it increments refreshes and empties the list before the request goes
     * out. loadMore advances start by limit; otherwise start resets to 0.
     */
    private void loadListData(final boolean update, final boolean loadMore) {
        Map<String, String> map = new HashMap<String, String>();
        if(update){
            refreshes++;
            twitterFallAdapter.clearList();
            twitterFallAdapter.notifyDataSetChanged();
        }
        // Captures the refresh generation at request time so the callbacks can tell whether a
        // refresh has happened since.
        final int refresh = refreshes;
        if (!loadMore) {
            start = 0;
        } else {
            start = start + limit;
        }
        map.put("start", "" + start);
        map.put("limit", "" + limit);
        map.put("labelId", "" + labelId);

        String url ="http://www.courtside.example/twitter";
        // Builds the query from the map, e.g. start=10, limit=10 and the label id for the second
        // page.
        url = HttpUtil.encodeUrl(url, map);
        Log.d("loadListData", ""+url);
        SmartHttpClient.doGet(this, url, new SmartHandler() {

            @Override
            public void onResponse(Object model) {

                TwitterResponse reponse = (TwitterResponse) model;
                // Stale example: a load-more sent in generation 1 returns after a pull-to-refresh
                // has raised refreshes to 2, so its posts are kept out of the freshly emptied
                // list.
                if (refresh == refreshes) {
                    twitterFallAdapter.getData().addAll(reponse.getTwitters());
                    twitterFallAdapter.notifyDataSetChanged();
                    // nothing more yet: the next load-more asks for the same page
                    if (loadMore && reponse.getTwitters().size() == 0) {
                        start = start - limit;
                    }
                }
                // The indicators are stopped even for stale replies, so the list does not stay in
                // its loading state.
                if (update) {
                    listView.stopRefresh();
                }

                if (loadMore) {
                    listView.stopLoadMore();
                }
            }

            @Override
            public void onRequestError(MessageError data) {
                // Rolls the page back on a failed load-more so it can be retried. The generation
                // check matters because a refresh in between has already reset start to 0, and
                // subtracting then would give -10.
                if (loadMore && refresh == refreshes) {
                    start = start - limit;
                }
                if (update) {
                    listView.stopRefresh();
                }
                if (loadMore) {
                    listView.stopLoadMore();
                }
                Toast.makeText(LabelTwitterActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
            }
        }, TwitterResponse.class);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        } else if (R.id.state == v.getId()) {
            // Uses the LabelActivity model when it is set, otherwise the LabelRecommend one; both
            // are handled through the LabelRecommend type.
            final LabelRecommend label = labelActivity != null ? labelActivity : labelRecommend;
            String url = "http://www.courtside.example/label/" + label.getId() + "/like";
            SmartHandler handler = new SmartHandler() {

                @Override
                public void onResponse(Object model) {
                    // Flips the local state only after the server accepts, then moves the count by
                    // one: for example, 5 likes become 6 on a like and 4 on an unlike.
                    label.setLiked(!label.isLiked());
                    label.setLikeNumber(label.getLikeNumber() + (label.isLiked() ? 1 : -1));
                    like.setText("" + label.getLikeNumber());
                    state.setImageResource(label.isLiked() ? R.mipmap.ic_red_heart : R.mipmap.ic_gray_heart);
                    Toast.makeText(LabelTwitterActivity.this, label.isLiked() ? "关注成功" : "取消关注", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onRequestError(MessageError data) {
                    // The liked flag is unchanged on failure, so it still tells which of the two
                    // requests failed.
                    Toast.makeText(LabelTwitterActivity.this, label.isLiked() ? "取消关注失败" : "关注失败", Toast.LENGTH_SHORT).show();
                }
            };
            // A liked label is unliked with DELETE; otherwise a POST with an empty body likes it.
            if (label.isLiked()) {
                SmartHttpClient.doDelete(this, url, handler);
            } else {
                SmartHttpClient.doPost(this, url, "", handler, Object.class);
            }
        }
    }

    @Override
    public void onRefresh() {
        loadListData(true, false);

    }

    @Override
    public void onLoadMore() {
        loadListData(false, true);

    }
}
