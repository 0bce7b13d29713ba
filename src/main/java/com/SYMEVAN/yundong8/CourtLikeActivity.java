/*
 * Lists the courts the current user has liked in a pull-to-refresh list, paged by limit and start.
 * load(true, false) resets to the first page and replaces the list, on resume and on pull-down;
 * load(false, true) moves start forward by one page and appends, on pull-up. Separately, onCreate
 * starts location updates from GPS or network, and each fix, including the last known one, is
 * posted with the user's region to the location endpoint. onDestroy removes the listener.
 */
package com.SYMEVAN.yundong8;

import android.content.Context;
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
import android.widget.Toast;

import com.SYMEVAN.yundong8.adapter.CourtAdapter;
import com.SYMEVAN.yundong8.model.Court;
import com.SYMEVAN.yundong8.model.CourtLikedResponse;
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

public class CourtLikeActivity extends FragmentActivity implements View.OnClickListener {
    private String tag = getClass().getName();
    private CourtAdapter adapter;
    private PullToRefreshListView mPullRefreshListView;
    /**
     * Page size; start is the offset sent with each request, for example 0, then 20 and 40 after
     * two pull-ups, and back to 0 on any refresh.
     */
    private int limit = 20;
    private int start = 0;
    /**
     * Backing list shared with the adapter; load mutates it in place and then calls
     * notifyDataSetChanged.
     */
    private List<Court> data = new ArrayList<Court>();
    public User user;
    /**
     * Latest fix; setUserLocation reads it, so it is set before every upload call.
     */
    public Location currentLocation;
    Province.City city = null;
    private String locationProvider;
    private LocationManager locationManager;
    public static final int REQUEST_CODE_CITY = 3;

    /**
     * Only onLocationChanged acts: each new fix replaces currentLocation and is uploaded at once.
     */
    LocationListener locationListener = new LocationListener() {
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }

        @Override
        public void onLocationChanged(Location location) {
            currentLocation = location;
            setUserLocation();
        }
    };

    /**
     * GPS is preferred over network among enabled providers. With neither, it toasts and returns
     * without registering the listener, so no location is ever uploaded.
     */
    private void initLocation() {
        //获取定位服务
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        //获取当前可用的位置控制器
        List<String> list = locationManager.getProviders(true);
        if (list.contains(LocationManager.GPS_PROVIDER)) {
            //是否为GPS位置控制器
            locationProvider = LocationManager.GPS_PROVIDER;
        } else if (list.contains(LocationManager.NETWORK_PROVIDER)) {
            //是否为网络位置控制器
            locationProvider = LocationManager.NETWORK_PROVIDER;
        } else {
            Toast.makeText(this, "没有可用的位置提供器", Toast.LENGTH_SHORT).show();
            return;
        }

        // Zero minimum time and distance ask for every update the provider produces, and each one
        // triggers an upload.
        locationManager.requestLocationUpdates(locationProvider, 0, 0, locationListener);
        // Uploads the cached fix right away, if there is one, instead of waiting for the first
        // callback.
        Location location = locationManager.getLastKnownLocation(locationProvider);
        if (location != null) {
            currentLocation = location;
            setUserLocation();
        }
    }

    private void showLocation(Location location) {
        String address = "维度：" + location.getLatitude() + "\n经度：" + location.getLongitude();
        Toast.makeText(this, address + "", Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds a JSON body with the user's region id, longitude and latitude and POSTs it to
     * /user/{id}/location. Success is ignored and failure only shows a toast.
     */
    private void setUserLocation() {

        try {
            String url = "https://www.courts-api.example";
            url += "/user/" + UserSingle.getInstance().getUser(this).getId() + "/location";
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("regionId", UserSingle.getInstance().getUser(this).getRegion().getId());
            jsonObject.put("longitude", currentLocation.getLongitude());
            jsonObject.put("latitude", currentLocation.getLatitude());
            SmartHttpClient.doPost(this, url, jsonObject.toString(), new SmartHandler() {
                @Override
                public void onResponse(Object data) {

                }

                @Override
                public void onRequestError(MessageError data) {
                    Toast.makeText(CourtLikeActivity.this, "上传经纬度失败", Toast.LENGTH_SHORT).show();
                }
            }, Object.class);
        } catch (JSONException e) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(tag, "onCreate");
        setContentView(R.layout.activity_court_like);
        // The user is captured once here; load builds its request path from this field.
        user = UserSingle.getInstance().getUser(this);
        initLocation();
        initView();
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.list);
        // BOTH enables pull-down (refresh) and pull-up (load more) on the same list.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new CourtAdapter(this, data);
        mPullRefreshListView.setAdapter(adapter);

        // Set a listener to be invoked when the list should be refreshed.
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(CourtLikeActivity.this, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // The header is shown for a pull-down, which reloads the first page; otherwise the
                // footer was pulled, which fetches the next page.
                if (refreshView.isHeaderShown()) { // 是否为下拉刷新
                    load(true, false);
                } else {
                    load(false, true);
                }
            }

        });

        mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The refresh header takes position 0 in the wrapped ListView, so tapping the
                // first court gives position 1, which maps to data.get(0).
                Court court = data.get(position - 1);
                ApiUtil.startCourt(CourtLikeActivity.this, "" + court.getId());

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(tag, "onResume");
        // Reloading on every resume drops courts that were unliked on the court screen in the
        // meantime.
        load(true, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the location updates so fixes are no longer uploaded after the screen is gone.
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
        }
    }

    private void load(final boolean update, boolean loadMore) {
        if (!loadMore) {
            start = 0;
        } else {
            // start moves forward before the request is built, so this request asks for the next
            // page.
            start += limit;
        }

        RequestParams requestParams = new RequestParams();
        requestParams.put("limit", limit);
        requestParams.put("start", start);
        Log.d("requestParams", "json: " + requestParams.toString());
        String url = "http://www.courts-api.example/user/" + user.getId() + "/stadium/like";
        MyApplication.getInstance().getHttpClient().get(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String json = new String(responseBody);
                Log.d("onSuccess", "json: " + json);
                CourtLikedResponse response = new Gson().fromJson(json, CourtLikedResponse.class);
                // On a refresh, a non-empty page replaces the list and hides empty_view, while a
                // null or empty page clears the list and shows it.
                if (update) {
                    if (response.getStadiumList() != null && response.getStadiumList().size() != 0) {
                        data.clear();
                        data.addAll(response.getStadiumList());
                        adapter.notifyDataSetChanged();
                        findViewById(R.id.empty_view).setVisibility(View.GONE);
                    } else {
                        data.clear();
                        adapter.notifyDataSetChanged();
                        findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
                    }
                } else if (response.getStadiumList() != null && response.getStadiumList().size() != 0) {
                    data.addAll(response.getStadiumList());
                    adapter.notifyDataSetChanged();
                    findViewById(R.id.empty_view).setVisibility(View.GONE);
                }
                // Called on both success and failure so the refresh spinner always stops.
                mPullRefreshListView.onRefreshComplete();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
                mPullRefreshListView.onRefreshComplete();
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back: {
                finish();
            }
            break;
        }
    }
}
