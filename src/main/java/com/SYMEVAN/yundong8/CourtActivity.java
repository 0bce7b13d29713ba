/*
 * Lists courts for a region with pull-to-refresh paging and three sort orders, then either returns
 * a picked court to the caller or opens the court's page, depending on the "mode" extra. onCreate
 * reads the stored user, starts location updates and builds the views; onResume then triggers the
 * first load. Each location fix is posted to the server as the user's position. List requests use
 * the city chosen through ProvinceActivity once one comes back, and otherwise the user's own
 * region. Picked courts and the chosen city pass between activities through the ModelSingle
 * singleton, not through intent extras.
 */
package com.SYMEVAN.yundong8;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.SYMEVAN.yundong8.adapter.CourtAdapter;
import com.SYMEVAN.yundong8.model.Court;
import com.SYMEVAN.yundong8.model.CourtResponse;
import com.SYMEVAN.yundong8.model.ModelSingle;
import com.SYMEVAN.yundong8.model.Province;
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
import org.json.JSONException;
import org.json.JSONObject;

import sdk.http.MessageError;
import sdk.http.SmartHandler;
import sdk.http.SmartHttpClient;

/**
 * 选择场地
 *
 */
public class CourtActivity extends FragmentActivity implements View.OnClickListener {
    private String tag = getClass().getName();

    private PullToRefreshListView mPullRefreshListView;
    private TextView mAddress, mManual, mTitle, mRound, mTeam, mFollow;
    /**
     * Sort key sent as the "order" parameter; onClick sets it to "distance", "team" or "like"
     * before reloading.
     */
    private String order = "distance";
    private int regionId = 0;

    /**
     * Paging window: refresh resets start to 0, and each load-more advances it by limit, so the
     * second load-more after a refresh requests start=40.
     */
    private int limit = 20;
    private int start = 0;

    public User user;
    private List<Court> data = new ArrayList<Court>();
    private CourtAdapter adapter;

    private int detailPosition;
    public static final int REQUEST_CODE_CITY = 3;

    Province.City city = null;
    /**
     * When the value is 0, a tapped court is handed back through ModelSingle and the activity
     * finishes; any other value opens the court's page through ApiUtil.
     */
    private int mode = 0;// 0-completion mode, 1-action mode

    private LocationManager locationManager;
    private String locationProvider;
    /**
     * Latest fix, from either getLastKnownLocation or the listener; setUserLocation reads it.
     */
    public Location currentLocation;

    private void initLocation() {

        // 获取地理位置管理器
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // 获取所有可用的位置提供器
        List<String> providers = locationManager.getProviders(true);
        // GPS is preferred when both providers are enabled. If neither is enabled, a toast is
        // shown and no updates are requested, so currentLocation stays null.
        if (providers.contains(LocationManager.GPS_PROVIDER)) {
            // 如果是GPS
            locationProvider = LocationManager.GPS_PROVIDER;
        } else if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            // 如果是Network
            locationProvider = LocationManager.NETWORK_PROVIDER;
        } else {
            Toast.makeText(this, "没有可用的位置提供器", Toast.LENGTH_SHORT).show();
            return;
        }


        // 监视地理位置变化
        locationManager.requestLocationUpdates(locationProvider, 0, 0, locationListener);
        // A cached fix is posted right away, so the server gets a position without waiting for the
        // first update.
        Location location = locationManager.getLastKnownLocation(locationProvider);
        if (location != null) {
            currentLocation = location;
            setUserLocation();
        }
    }

    LocationListener locationListener = new LocationListener() {
        // 如果位置发生更改
        public void onLocationChanged(Location location) {
            currentLocation = location;
            setUserLocation();
        }

        // 定位提供器状态发生变化
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        // 定位提供器启动
        public void onProviderEnabled(String provider) {
        }

        // 定位提供器关闭
        public void onProviderDisabled(String provider) {
        }
    };

    private void showLocation(Location location) {
        String locationStr = "维度：" + location.getLatitude() + "\n" + "经度："
                + location.getLongitude();
        Toast.makeText(this, "" + locationStr, Toast.LENGTH_SHORT).show();
    }

    /**
     * Posts the user's region id and current coordinates as JSON to that user's location endpoint.
     * A successful response is ignored, and only a request error is shown, as a toast. If building
     * the JSON throws, the exception is swallowed and nothing is sent.
     */
    private void setUserLocation() {
        try {
            String url = "https://www.hoops.example";
            url = url + "/user/" + user.getId() + "/location";
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("regionId", user.getRegion().getId());
            jsonObject.put("longitude", currentLocation.getLongitude());
            jsonObject.put("latitude", currentLocation.getLatitude());
            SmartHttpClient.doPost(this, url, jsonObject.toString(), new SmartHandler() {
                @Override
                public void onResponse(Object model) {

                }

                @Override
                public void onRequestError(MessageError data) {
                    Toast.makeText(CourtActivity.this,"定位失败",Toast.LENGTH_SHORT).show();
                }
            }, Object.class);
        } catch (JSONException e) {
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(tag, "onCreate");
        setContentView(R.layout.activity_court);
        // mode defaults to 0 when the caller passes no extra.
        mode = getIntent().getIntExtra("mode", 0);
        // user has to be loaded before initLocation, because a cached fix is posted immediately
        // and setUserLocation reads the user's id and region.
        user = UserSingle.getInstance().getUser(this);
        initLocation();

        initView();
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        mAddress = (TextView) findViewById(R.id.btn_right);
        mAddress.setOnClickListener(this);
        mTitle = (TextView) findViewById(R.id.header_title);
        mRound = (TextView) findViewById(R.id.round);
        mRound.setOnClickListener(this);
        mTeam = (TextView) findViewById(R.id.team);
        mTeam.setOnClickListener(this);
        mFollow = (TextView) findViewById(R.id.follow);
        mFollow.setOnClickListener(this);
        mManual = (TextView) findViewById(R.id.manual);
        mManual.setOnClickListener(this);

        // The header shows the user's region until a city is picked.
        if (user != null) {
            mAddress.setText(user.getRegion().getName());

        }
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.list);
        // BOTH lets the list be pulled from the top to refresh and from the bottom to load the
        // next page.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new CourtAdapter(this, data);
        mPullRefreshListView.setAdapter(adapter);
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {

                String label = DateUtils.formatDateTime(CourtActivity.this, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Pulling the header replaces the list starting from offset 0; pulling the footer
                // appends the next page.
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
                // the list header occupies position 0
                position--;
                // After the decrement, position indexes data directly; for example, the first
                // court row arrives as 1 and maps to data.get(0).
                Court court = data.get(position);
                if (mode == 0) {
                    // After RESULT_OK, the caller reads the chosen court from ModelSingle.
                    ModelSingle.getInstance().setModel(court);
                    setResult(RESULT_OK);
                    finish();
                } else {
                    ApiUtil.startCourt(CourtActivity.this, "" + court.getId());
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(tag, "onResume");
        // Reloading the first page on every resume also picks up a city chosen in
        // ProvinceActivity, since onActivityResult runs before onResume.
        load(true, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
        }
    }

    /**
     * update decides whether the response replaces or extends the list, and loadMore decides the
     * offset. Every call passes either (true, false) for a refresh or (false, true) for the next
     * page.
     */
    private void load(final boolean update, boolean loadMore) {
        // The offset is changed before the request is sent.
        if (!loadMore) {// 刷新
            start = 0;
        } else {
            start += limit;
        }
        RequestParams requestParams = new RequestParams();
        requestParams.put("limit", limit);
        requestParams.put("start", start);
        requestParams.put("order", order);
        // Once a city has been picked in ProvinceActivity, it replaces the user's own region in
        // every later request.
        if (city != null) {
            requestParams.put("regionId", city.getId() + "");
        } else {
            requestParams.put("regionId", user.getRegion().getId() + "");
        }
        Log.d("requestParams", "json: " + requestParams.toString());

        String url = "http://www.hoops.example/stadium";
        MyApplication.getInstance().getHttpClient().get(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] hds, byte[] bytes) {
                String json = new String(bytes);
                Log.d("onSuccess", "json: " + json);

                CourtResponse cr = new Gson().fromJson(json, CourtResponse.class);
                // A refresh with no results clears the list and shows the empty view; a refresh
                // with results replaces the list and hides the empty view.
                if (update) {
                    if (cr.getStadiums() == null || cr.getStadiums().size() == 0) {
                        data.clear();
                        adapter.notifyDataSetChanged();
                        findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
                    } else {
                        data.clear();
                        data.addAll(cr.getStadiums());
                        adapter.notifyDataSetChanged();
                        findViewById(R.id.empty_view).setVisibility(View.GONE);

                    }
                } else {
                    // A load-more with no results leaves both the list and the empty view as they
                    // are, so reaching the end simply adds no rows.
                    if (cr.getStadiums() != null && cr.getStadiums().size() != 0) {
                        data.addAll(cr.getStadiums());
                        adapter.notifyDataSetChanged();
                        findViewById(R.id.empty_view).setVisibility(View.GONE);

                    }
                }
                // onRefreshComplete is called in both callbacks, so the pull indicator is
                // dismissed after success and after failure.
                mPullRefreshListView.onRefreshComplete();
            }

            @Override
            public void onFailure(int i, Header[] hds, byte[] bytes, Throwable throwable) {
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

            case R.id.btn_right:
                Intent cityIntent = new Intent(this, ProvinceActivity.class);
                // The picked city comes back through onActivityResult under REQUEST_CODE_CITY.
                startActivityForResult(cityIntent, REQUEST_CODE_CITY);
                break;

            case R.id.round:

                mTitle.setText("附近球场");
                // Each sort button sets order, highlights itself red and the other two gray, and
                // reloads from the first page.
                order = "distance";
                mRound.setBackgroundResource(R.drawable.btn_red_ovar);
                mTeam.setBackgroundResource(R.drawable.btn_gray_ovar);
                mFollow.setBackgroundResource(R.drawable.btn_gray_ovar);
                load(true, false);
                break;
            case R.id.team:

                mTitle.setText("球队最多球场");
                order = "team";
                mRound.setBackgroundResource(R.drawable.btn_gray_ovar);
                mTeam.setBackgroundResource(R.drawable.btn_red_ovar);
                mFollow.setBackgroundResource(R.drawable.btn_gray_ovar);
                load(true, false);
                break;
            case R.id.follow:
                mTitle.setText("关注最多球场");
                order = "like";
                mRound.setBackgroundResource(R.drawable.btn_gray_ovar);
                mTeam.setBackgroundResource(R.drawable.btn_gray_ovar);
                mFollow.setBackgroundResource(R.drawable.btn_red_ovar);
                load(true, false);
                break;
            case R.id.manual:
                // Clearing ModelSingle before RESULT_OK means the caller finds no court in it.
                ModelSingle.getInstance().clear();
                setResult(RESULT_OK);
                finish();
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_CITY && resultCode == RESULT_OK) {

            // ProvinceActivity returns the city through ModelSingle rather than the result intent.
            // It is kept in city so that the reload in onResume, and every later load, uses its
            // id.
            city = (Province.City) ModelSingle.getInstance().getModel();
            mAddress.setText(city.getName());
        }

    }
}
