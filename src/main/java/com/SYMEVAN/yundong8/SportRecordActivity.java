/*
 * Shows one user's sport records: a header with avatar, name, region and totals, and a list that
 * pulls down to refresh and pulls up to load the next page. The user is read from ModelSingle,
 * which the opening screen must fill before starting this one. onResume and reload fetch the
 * totals and then the first page, while load pages with the shared start and limit fields and
 * either replaces or appends to data, the list the adapter draws from. Tapping a record opens its
 * detail screen with the record serialized in the intent and the user put back into ModelSingle.
 */
package com.SYMEVAN.yundong8;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.SYMEVAN.yundong8.adapter.SportRecordSwipeAdapter;
import com.SYMEVAN.yundong8.model.ModelSingle;
import com.SYMEVAN.yundong8.model.SportRecord;
import com.SYMEVAN.yundong8.model.SportRecordResponse;
import com.SYMEVAN.yundong8.model.SportRecordTotal;
import com.SYMEVAN.yundong8.model.User;
import com.SYMEVAN.yundong8.model.UserSingle;
import com.android.volley.toolbox.ImageLoader;
import com.daimajia.swipe.util.Attributes;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

import sdk.util.MathExtend;

public class SportRecordActivity extends FragmentActivity implements View.OnClickListener{

    private String tag = getClass().getName();
    private PullToRefreshScrollView pullToRefreshScrollView;
    /**
     * Page size sent as limit; start is the offset of the page being asked for.
     */
    private int limit = 20;
    private int start = 0;

    private ImageView mPhoto;
    private TextView mName;
    private TextView mLocation;

    private TextView mSportCalorie;
    private TextView mTimes;
    private TextView mDuration;
    private TextView mCalorie;

    public User user;

    private ListView listview;
    private SportRecordSwipeAdapter adapter;

    private List<SportRecord> data = new ArrayList<SportRecord>();

    private boolean fromRank = true;//默认为true,判断自己是否是通过排行进来的。

    private boolean isAddable = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d(tag, "onCreate");

        setContentView(R.layout.activity_sport_record);

        // The cast requires ModelSingle to hold a User, and the user must be non-null, since
        // initView reads its fields at once.
        user = (User) ModelSingle.getInstance().getModel();
        // An absent extra counts as coming from the rank screen, which changes what the right
        // button does.
        fromRank = getIntent().getBooleanExtra("fromRank", true);

        initView();

    }

    private void initView()
    {

        findViewById(R.id.back).setOnClickListener(this);

        findViewById(R.id.btn_right).setOnClickListener(this);

        mPhoto = (ImageView) findViewById(R.id.photo);
        mPhoto.setOnClickListener(this);
        mName = (TextView) findViewById(R.id.name);
        mLocation = (TextView) findViewById(R.id.location);

        mSportCalorie = (TextView) findViewById(R.id.sport_calorie);
        mTimes = (TextView) findViewById(R.id.times);
        mDuration = (TextView) findViewById(R.id.duration);
        mCalorie = (TextView) findViewById(R.id.calorie);

        // The avatar is a relative path on the server and is loaded at 100 by 100, with the
        // default head shown while loading and on error.
        MyApplication.getInstance().getImageLoader().get("http://www.sportapp.example/" + user.getAvatar(),
                ImageLoader.getImageListener(mPhoto, R.mipmap.ic_default_head, R.mipmap.ic_default_head), 100, 100);

        mName.setText(user.getNickName());
        // getRegion must not return null here, or the screen fails while starting.
        mLocation.setText(user.getRegion().getName());

        //隐藏添加数据按钮
        if (user.getId() == UserSingle.getInstance().getUser(this).getId())
        {
            // The add button is shown only when the listed user has the same id as the logged-in
            // user, so records can be added only to one's own list.
            findViewById(R.id.fab).setVisibility(View.VISIBLE);
        }
        else
        {
            findViewById(R.id.fab).setVisibility(View.GONE);
        }

        listview = (ListView) findViewById(R.id.list);

        adapter = new SportRecordSwipeAdapter(this, data);

        // With the swipe library's Single mode, only one row can be swiped open at a time.
        adapter.setMode(Attributes.Mode.Single);

        listview.setAdapter(adapter);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent,        // 哪个AdapterView
                                    View view,            // 用户点击的AdapterView中的某一项
                                    int position,        // 点击position中的View
                                    long id) {            // view的行ID


                // The adapter was built over this same list, and no header rows are added, so the
                // clicked position indexes data directly.
                SportRecord sportRecord = data.get(position);

                Intent intent = new Intent();
                intent.setClass(SportRecordActivity.this, SportRecordDetailActivity.class);
                Bundle mBundle = new Bundle();
                // The user goes back into ModelSingle, the same channel this activity read it
                // from, because the detail screen is started without the user in its extras.
                ModelSingle.getInstance().setModel(user);
                mBundle.putSerializable("sportRecord", sportRecord);
                intent.putExtras(mBundle);
                startActivity(intent);

            }
        });


        pullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.scroll);
        // BOTH enables pull-down refresh and pull-up loading of more pages.
        pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshScrollView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ScrollView> refreshView) {
                        //刷新 重置
                        load(true, false);
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ScrollView> refreshView) {
                        //联网 start
                        load(false, true);
                    }
                });

        findViewById(R.id.fab).setOnClickListener(this);

    }

    private void loadTotal()
    {
        RequestParams requestParams = new RequestParams();
        // Totals come from a separate endpoint keyed by the same user id as the record list.
        String url = "http://www.sportapp.example/user/" + user.getId() + "/sport_record/total";
        MyApplication.getInstance().getHttpClient().get(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The body is decoded with the platform default charset before being parsed by
                // Gson.
                String json = new String(responseBody);
                Log.d("onSuccess", "json: " + json);

                Gson gson = new Gson();
                SportRecordTotal response = gson.fromJson(json, SportRecordTotal.class);

                mSportCalorie.setText("" + response.getCalorie());
                mTimes.setText(response.getTimes() + "次");
                // Duration is divided by 60 and passed to MathExtend.round with 2: a duration of
                // 90 becomes 1.5, shown as "1.5小时".
                mDuration.setText(MathExtend.round(Float.toString(response.getDuration() / 60.0F), 2) + "小时");
                // The average per session is guarded against zero sessions: a calorie total of 300
                // over 3 times shows 100, while 0 times shows 0.
                mCalorie.setText("" + (response.getTimes() == 0 ? 0 : response.getCalorie() / response.getTimes()));

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }

        });
    }

    private void load(final boolean update, boolean loadMore)
    {

        // A refresh resets the offset to 0; loading more moves it forward by one page: 0, then 20,
        // then 40 with limit 20.
        if(!loadMore)
        {
            start = 0;
        }
        else
        {
            start += limit;
        }

        RequestParams requestParams = new RequestParams();
        requestParams.put("limit", limit);
        requestParams.put("start", start);
        String url = "http://www.sportapp.example/user/" + user.getId() + "/sport_record";
        MyApplication.getInstance().getHttpClient().get(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String json = new String(responseBody);
                Log.d("onSuccess", "json: " + json);

                Gson gson = new Gson();
                SportRecordResponse response = gson.fromJson(json, SportRecordResponse.class);

                // A refresh replaces the list; an empty answer empties it.
                if (update)
                {
                    if (response.getSportRecordList() != null && response.getSportRecordList().size() != 0)
                    {
                        data.clear();
                        data.addAll(response.getSportRecordList());
                        adapter.notifyDataSetChanged();
                    }
                    else {
                        data.clear();
                        adapter.notifyDataSetChanged();
                    }
                }
                else
                {
                    // In append mode an empty or missing page leaves the list as it is.
                    if(response.getSportRecordList() != null && response.getSportRecordList().size() != 0)
                    {
                        data.addAll(response.getSportRecordList());
                        adapter.notifyDataSetChanged();
                        // The empty view is hidden only when a page has been appended.
                        findViewById(R.id.empty_view).setVisibility(View.GONE);
                    }
                }

                // Ends the pull animation in both modes; onFailure does the same so the control
                // never stays stuck refreshing.
                pullToRefreshScrollView.onRefreshComplete();

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                pullToRefreshScrollView.onRefreshComplete();
            }

        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Running in onResume refreshes the totals and the first page after returning from the
        // create or detail screens.
        loadTotal();

        load(true, false);

    }

    @Override
    public void onClick(View v)
    {

        switch (v.getId())
        {

            case R.id.back:
                finish();
                break;

            case R.id.photo:
                // Passes the shown user's id as a string to open their profile.
                ApiUtil.linkUserInfo(this, String.valueOf(user.getId()));
                break;

            case R.id.btn_right:

                // When opened from the rank screen, finishing returns to it instead of stacking a
                // second rank screen on top.
                if (fromRank)
                {
                    finish();
                }
                else
                {
                    //跳转到排行界面
                    startActivity(new Intent(this, RankActivity.class));
                }

                break;

            case R.id.fab:

                startActivity(new Intent(this, SportRecordCreateActivity.class));

                break;
        }
    }

    /**
     * Public entry point that repeats the onResume refresh: totals first, then the first page
     * replacing the list.
     */
    public void reload()
    {
        loadTotal();

        load(true, false);
    }

}
