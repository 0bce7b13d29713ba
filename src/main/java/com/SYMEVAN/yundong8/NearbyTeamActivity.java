/*
 * Lists basketball teams in a pull-to-refresh list, 18 at a time, and reports the device's
 * location to the server. The mode field picks the source: 0 loads all teams sorted by the
 * category chosen in the horizontal bar, while 1 and 2 load the user's own teams with type 1 or 0.
 * Mode starts from the intent extra and changes through the title popup, whose dismissal reloads
 * the list. load() builds the request from mode, the selected category and the start offset, and
 * its callback replaces or extends the shared data list behind the adapter. Location updates
 * registered in initLocation post each new fix through setUserLocation until onDestroy removes the
 * listener.
 */
package com.SYMEVAN.yundong8;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.SYMEVAN.yundong8.adapter.NearbyTeamAdapter;
import com.SYMEVAN.yundong8.adapter.TeamMenuAdapter;
import com.SYMEVAN.yundong8.model.Team;
import com.SYMEVAN.yundong8.model.TeamResponse;
import com.SYMEVAN.yundong8.model.UserSingle;
import com.bigtotoro.widget.listview.HorizontalListView;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import sdk.http.MessageError;
import sdk.http.SmartHandler;
import sdk.http.SmartHttpClient;
import sdk.util.DimenUtils;

/**
 * 周边球队
 *
 */
public class NearbyTeamActivity extends Activity implements View.OnClickListener {

    private PullToRefreshListView mPullRefreshListView;
    private TeamMenuAdapter categoryAdapter;
    private HorizontalListView categoryListView;
    private NearbyTeamAdapter adapter;
    private LocationManager locationManager;
    private PopupWindow popupWindow;
    /**
     * Labels for the category bar. load() maps each index to an order value, so this array's order
     * must match the index checks there (0 fan, 1 distance, 2 member, 3 picture, 4 empty, 5 hot).
     */
    private String[] category = {"粉丝最多", "附近", "队员最多", "照片最多", "最新创建", "浏览最多"};
    private TextView txtTitle;
    private ImageView imgArrow;

    private int limit = 18;//每页条数
    /**
     * Row offset sent as start: reset to 0 for a fresh load and raised by limit for each
     * load-more, giving 0, 18, 36 and so on.
     */
    private int start = 0;
    /**
     * Backing list handed to NearbyTeamAdapter. It is changed in place and followed by
     * notifyDataSetChanged, so the adapter keeps showing this same list object.
     */
    private List<Team> data = new ArrayList<Team>();
    /**
     * 0 lists all teams with the category bar shown, and 1 and 2 list the user's teams. It is read
     * by load() and the popup code, and changed only by the intent extra and the popup menu.
     */
    private int mode = 0;//模式
    /**
     * Screen width in pixels, read once in onCreate and used to center the popup horizontally.
     */
    private int screenWidth = 0;
    /**
     * Latest fix from the listener or getLastKnownLocation. setUserLocation reads it, so it must
     * be set before that call.
     */
    public Location currentLocation;
    private String locationProvider;

    /**
     * Only onLocationChanged acts: each fix is stored and posted at once, so every update from
     * requestLocationUpdates becomes one upload request.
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
     * Prefers GPS and falls back to network. If neither enabled provider exists, it shows a toast
     * and returns without registering for updates. With minimum time and distance of 0, the
     * listener gets every update the provider delivers. The last known location, when present, is
     * posted right away without waiting for a new fix.
     */
    private void initLocation() {
        // 获取系统LocationManager服务
        locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        // 获得当前可用的位置提供器
        List<String> prodiverlist = locationManager.getProviders(true);
        if (prodiverlist.contains(LocationManager.GPS_PROVIDER)) {
            locationProvider = LocationManager.GPS_PROVIDER;
        } else if (prodiverlist.contains(LocationManager.NETWORK_PROVIDER)) {
            locationProvider = LocationManager.NETWORK_PROVIDER;
        } else {
            Toast.makeText(this, "没有可用的位置提供器", Toast.LENGTH_SHORT).show();
            return;
        }
        this.locationManager.requestLocationUpdates(locationProvider, 0, 0, locationListener);
        Location location = locationManager.getLastKnownLocation(locationProvider);
        if (location != null) {
            currentLocation = location;
            setUserLocation();
        }
    }


    /**
     * 显示地理位置经度和纬度信息
     *
     * @param location
     */
    private void showLocation(Location location) {
        String locationStr = "维度：" + location.getLatitude() + "\n"
                + "经度：" + location.getLongitude();
        Toast.makeText(this, "" + locationStr, Toast.LENGTH_SHORT).show();
    }


    /**
     * 上传地理位置
     */
    private void setUserLocation() {
        // Posts the user's region id with currentLocation's longitude and latitude as a JSON body
        // to the user's location path. A successful response is ignored; only a request error is
        // reported, as a toast.
        try {
            String url = "https://www.sportsapp.example";
            url += "/user/" + UserSingle.getInstance().getUser(this).getId() + "/location";
            JSONObject jObject = new JSONObject();
            jObject.put("regionId", UserSingle.getInstance().getUser(this).getRegion().getId());
            jObject.put("longitude", currentLocation.getLongitude());
            jObject.put("latitude", currentLocation.getLatitude());

            SmartHttpClient.doPost(this, url, jObject.toString(), new SmartHandler<Object>() {
                @Override
                public void onResponse(Object model) {

                }

                @Override
                public void onRequestError(MessageError data) {
                    Toast.makeText(NearbyTeamActivity.this, "上传经纬度失败", Toast.LENGTH_SHORT).show();
                }
            }, Object.class);
        } catch (JSONException e) {
        }
    }

    /**
     * Order matters here: views and adapters must exist before the final load(true, false), and
     * mode must be read from the intent before the title switch and that load. initLocation runs
     * first and may already post a location.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nearby_team);

        initLocation();

        // A missing extra means 0, the all-teams view with the category bar.
        mode = getIntent().getIntExtra("mode", 0);

        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();

        findViewById(R.id.back).setOnClickListener(this);

        findViewById(R.id.btn_search).setOnClickListener(this);
        findViewById(R.id.btn_add).setOnClickListener(this);
        findViewById(R.id.btn_title).setOnClickListener(this);

        txtTitle = (TextView) findViewById(R.id.title);
        imgArrow = (ImageView) findViewById(R.id.arrow);

        categoryListView = (HorizontalListView) findViewById(R.id.categorys);
        categoryAdapter = new TeamMenuAdapter(this, Arrays.asList(category));
        categoryListView.setAdapter(categoryAdapter);
        categoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Selecting a category restarts from the first page. load() reads the new
                // selection, and the callback drops any answer for the old selection.
                categoryAdapter.setSelectPosition(position);
                load(true, false);
            }
        });

        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.list);
        // BOTH allows pulling from the top and from the bottom; onRefresh tells them apart by
        // which loading layout is shown.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);

        adapter = new NearbyTeamAdapter(this, data);
        mPullRefreshListView.setAdapter(adapter);

        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(
                        NearbyTeamActivity.this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                //refresh
                if (refreshView.isHeaderShown()) {
                    // A shown header means a pull from the top, which reloads page one and
                    // replaces the list; otherwise a pull from the bottom appends the next page.
                    load(true, false);
                } else {// loadmore
                    load(false, true);
                }
            }
        });

        mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The code subtracts one, treating list position 1 as the first team in data.
                Team team = data.get(position - 1);
                ApiUtil.startTeamInfo(NearbyTeamActivity.this, "" + team.getId());
            }
        });

        // Same title and category-bar setup as in the popup's dismiss listener; mode values other
        // than 0 to 2 leave the layout defaults.
        if (mode == 0) {
            txtTitle.setText("篮球圈");
            categoryListView.setVisibility(View.VISIBLE);
        } else if (mode == 1) {
            txtTitle.setText("我加入的");
            categoryListView.setVisibility(View.GONE);
        } else if (mode == 2) {
            txtTitle.setText("我关注的");
            categoryListView.setVisibility(View.GONE);
        }

        load(true, false);
    }

    @Override
    protected void onDestroy() {
        // Stops location updates so the listener no longer posts once the activity is gone.
        // locationManager is assigned even when no provider was found.
        super.onDestroy();
        // 移除监听器
        locationManager.removeUpdates(locationListener);
    }

    /**
     * 查询球队
     */
    private void load(boolean update, boolean loadMore) {
        // update replaces the list and loadMore advances the offset. Callers pass (true, false)
        // for a fresh load and (false, true) for the next page. With limit 18, a fresh load asks
        // for start 0, and two load-mores then ask for 18 and 36.
        if (!loadMore) {
            start = 0;
        } else {
            start += limit;
        }
        RequestParams params = new RequestParams();
        String url = "";
        if (mode == 0) {
            String order = "fan";
            // Maps the selection index to the server order value; an index outside 0 to 5 keeps
            // the default fan.
            int selectPosition = categoryAdapter.getSelectPosition();
            if (selectPosition == 0) {//粉丝最多
                order = "fan";
            } else if (selectPosition == 1) {//附近
                order = "distance";
            } else if (selectPosition == 2) {//队员最多
                order = "member";
            } else if (selectPosition == 3) {//照片最多
                order = "picture";
            } else if (selectPosition == 4) {//最新创建
                order = "";
            } else if (selectPosition == 5) {//浏览最多
                order = "hot";
            }
            params.put("limit", limit);
            params.put("start", start);
            params.put("sportId", 1);
            params.put("showStadium", true);
            params.put("order", order);
            url = "http://www.sportsapp.example/team";
        } else if (mode == 1) {
            // Modes 1 and 2 call the same per-user path and differ only in the type parameter (1
            // or 0). No order is sent, so the category selection does not affect these requests.
            url = "http://www.sportsapp.example/user/" + UserSingle.getInstance().getUser(this).getId() + "/team";
            params.put("limit", limit);
            params.put("start", start);
            params.put("type", 1);
        } else if (mode == 2) {
            url = "http://www.sportsapp.example/user/" + UserSingle.getInstance().getUser(this).getId() + "/team";
            params.put("limit", limit);
            params.put("start", start);
            params.put("type", 0);
        }
        // Mode and selection are captured when the request is made, so the callback can compare
        // them with the values current when the answer arrives.
        final int loadMode = mode;
        final int loadOrder = categoryAdapter.getSelectPosition();
        MyApplication.getInstance().getHttpClient().get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // A late answer for a list no longer chosen is dropped; the chosen list's own load follows.
                if (loadMode != mode || loadOrder != categoryAdapter.getSelectPosition()) {
                    return;
                }
                String json = new String(bytes);
                Log.d("onSuccess", "json: " + json);
                // Gson decodes the body into TeamResponse; getTeams may be null or empty, and both
                // branches below check for that.
                TeamResponse response = new Gson().fromJson(json, TeamResponse.class);
                // For a fresh load, an empty result clears the list and shows empty_view;
                // otherwise the list is replaced and empty_view is hidden.
                if (update) {
                    if (response.getTeams() == null || response.getTeams().size() == 0) {
                        //no data
                        data.clear();
                        adapter.notifyDataSetChanged();
                        findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
                    } else {
                        data.clear();
                        data.addAll(response.getTeams());
                        adapter.notifyDataSetChanged();
                        findViewById(R.id.empty_view).setVisibility(View.GONE);
                    }
                } else {// load more
                    // A load-more that returns nothing leaves the list as it is, while start has
                    // already advanced by limit.
                    if (response.getTeams() != null && response.getTeams().size() != 0) {
                        data.addAll(response.getTeams());
                        adapter.notifyDataSetChanged();
                    }
                }
                // Ends the pull gesture's loading state after either branch.
                mPullRefreshListView.onRefreshComplete();
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // Failure only ends the loading state and leaves the list unchanged.
                mPullRefreshListView.onRefreshComplete();
            }
        });
    }


    @Override
    public void onClick(View view) {
        // Back closes the screen, the title opens the mode popup, and the add and search buttons
        // open their screens.
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btn_title:
                showPopwindow();
                break;
            case R.id.btn_add:
                startActivity(new Intent(this, TeamNewActivity.class));
                break;
            case R.id.btn_search:
                startActivity(new Intent(this, TeamSearchActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * 弹出 "球队菜单"
     */
    private void showPopwindow() {
        // The popup and its listeners are built once on first use and reused on later calls.
        if (popupWindow == null) {
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View view = layoutInflater.inflate(R.layout.team_top_menu, null);
            // Fixed width from DimenUtils.dip2px(this, 150) with content height; the same width is
            // used below to center it.
            popupWindow = new PopupWindow(view, DimenUtils.dip2px(this, 150), ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setFocusable(true);
            //窗口背景
            ColorDrawable dw = new ColorDrawable(0xb0000000);
            popupWindow.setBackgroundDrawable(dw);

            view.findViewById(R.id.menu0).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // mode is set before dismiss because the dismiss listener reads it to relabel
                    // the screen and reload.
                    mode = 0;
                    popupWindow.dismiss();
                }
            });

            view.findViewById(R.id.menu1).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mode = 1;
                    popupWindow.dismiss();
                }
            });
            view.findViewById(R.id.menu2).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mode = 2;
                    popupWindow.dismiss();
                }
            });

            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                public void onDismiss() {
                    System.out.println("popWindow消失");
                }
            });

            // Runs on every dismissal, whether from a menu item or otherwise. It hides the arrow,
            // resets the title and category bar for the current mode, and reloads page one, so
            // closing without a choice still reloads the current list.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    imgArrow.setVisibility(View.GONE);

                    if (mode == 0) {
                        txtTitle.setText("篮球圈");
                        categoryListView.setVisibility(View.VISIBLE);
                    } else if (mode == 1) {
                        txtTitle.setText("我加入的");
                        categoryListView.setVisibility(View.GONE);
                    } else if (mode == 2) {
                        txtTitle.setText("我关注的");
                        categoryListView.setVisibility(View.GONE);
                    }

                    load(true, false);
                }
            });
        }
        //在显示之前调用measure，以获得内容视图的测量尺寸
        popupWindow.getContentView().measure(0, 0);
        final int[] location = new int[2];
        final View attachView = findViewById(R.id.head_view);
        attachView.getLocationOnScreen(location);

        // The x offset centers the popup: with a screen width of 1080 and a popup width of 450,
        // the offset is (1080 - 450) / 2 = 315; the y offset is 2.
        popupWindow.showAsDropDown(attachView, (screenWidth - DimenUtils.dip2px(this, 150)) / 2, 2);
        // While the popup is open, mode 0 shows a longer title than the one dismissal restores,
        // and the menu item matching mode is marked selected.
        if (mode == 0) {
            txtTitle.setText("全部篮球圈");
            popupWindow.getContentView().findViewById(R.id.menu0).setSelected(true);
            popupWindow.getContentView().findViewById(R.id.menu1).setSelected(false);
            popupWindow.getContentView().findViewById(R.id.menu2).setSelected(false);
        } else if (mode == 1) {
            txtTitle.setText("我加入的");
            popupWindow.getContentView().findViewById(R.id.menu0).setSelected(false);
            popupWindow.getContentView().findViewById(R.id.menu1).setSelected(true);
            popupWindow.getContentView().findViewById(R.id.menu2).setSelected(false);
        } else if (mode == 2) {
            txtTitle.setText("我关注的");
            popupWindow.getContentView().findViewById(R.id.menu0).setSelected(false);
            popupWindow.getContentView().findViewById(R.id.menu1).setSelected(false);
            popupWindow.getContentView().findViewById(R.id.menu2).setSelected(true);
        }
        // The arrow is visible only while the popup is open; the dismiss listener hides it.
        imgArrow.setVisibility(View.VISIBLE);
    }

}
