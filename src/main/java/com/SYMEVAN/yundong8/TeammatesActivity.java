/*
 * Shows a pageable list of other users fetched from a server, sorted by a chosen key and filtered
 * by region, while posting the device's position to the server. onCreate loads the current user,
 * starts location updates and wires the views; the last known fix and every later listener update
 * are posted by setUserLocation. load builds the query from the shared fields order, start, limit
 * and city, and its callback replaces or appends to data, the list the adapter shows. Sort buttons
 * change order and reload; picking a city sets city in onActivityResult, and the reload in
 * onResume then uses it.
 */
package com.SYMEVAN.yundong8;

import android.app.Activity;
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

import com.SYMEVAN.yundong8.adapter.TeammateAdapter;
import com.SYMEVAN.yundong8.model.ModelSingle;
import com.SYMEVAN.yundong8.model.Province;
import com.SYMEVAN.yundong8.model.Teammate;
import com.SYMEVAN.yundong8.model.TeammateResponse;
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

public class TeammatesActivity extends FragmentActivity implements
		View.OnClickListener {
	/**
	 * Log tag; getClass().getName() gives the fully qualified class name.
	 */
	private String tag = getClass().getName();

	/**
	 * Request code passed to startActivityForResult for the city picker and checked again in
	 * onActivityResult, so both places must use this same value.
	 */
	public static final int REQUEST_CODE_CITY = 3;
	private int detailPosition;

	private TextView mTitle;
	private TextView mAddress;
	private TextView mDistance;
	private TextView mTwitter;
	private TextView mFan;
	private TextView mPicture;
	private TextView mLike;
	private TextView mPoint;
	/**
	 * Sort key sent with every list request; onClick replaces it with one of six keys, and load
	 * compares it with the key captured when the request was sent.
	 */
	private String order = "distance";
	private int regionId = 0;

	/**
	 * Page size; start is the offset of the last page requested and always a multiple of limit: 0,
	 * then 20, 40 and so on as pages are appended.
	 */
	private int limit = 20;
	private int start = 0;
	/**
	 * Read once in onCreate; load and setUserLocation call methods on it with no null check, so
	 * they expect a signed-in user.
	 */
	public User user;

	public Location currentLocation;
	private LocationManager locationManager;
	private String locationProvider;
	private TeammateAdapter adapter;
	/**
	 * Backing list shared with the adapter; it is changed in place, never reassigned, and each
	 * change is followed by notifyDataSetChanged so the adapter sees it.
	 */
	private List<Teammate> data = new ArrayList<Teammate>();
	private PullToRefreshListView mPullRefreshListView;

	/**
	 * GPS is preferred over network; with neither enabled the method toasts and returns before
	 * registering a listener, so no position is posted from this screen.
	 */
	private void initLocation() {
		// 获取LocationManager服务
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// 获取所有可用的位置提供器
		List<String> providers = locationManager.getProviders(true);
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
		// Minimum time 0 and distance 0 ask for every update the provider produces, and each one
		// reaches setUserLocation through the listener.
		locationManager.requestLocationUpdates(locationProvider, 0, 0,
				locationListener);
		// The cached fix, if any, is posted at once so the server gets a position before the first
		// live update; it can be null when the device has no earlier fix.
		Location location = locationManager
				.getLastKnownLocation(locationProvider);
		if (location != null) {
			// 不为空,上传地理位置经纬度
			currentLocation = location;
			setUserLocation();

		}

	}

	private void showLocation(Location location) {
		String locationStr = "维度：" + location.getLatitude() + "\n" + "经度："
				+ location.getLongitude();
		Toast.makeText(this, "" + locationStr, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Posts regionId, longitude and latitude as JSON to /user/{id}/location. It reads
	 * currentLocation, so callers set that first. A successful reply is ignored; only a request
	 * error is shown, as a toast.
	 */
	private void setUserLocation() {
		try {
			String url = "https://www.courtapp.example";
			url = url + "/user/" + user.getId() + "/location";
			JSONObject jsonObject = new JSONObject();
			// The region sent is always the user's own, not the city chosen for the list.
			jsonObject.put("regionId", user.getRegion().getId());
			jsonObject.put("longitude", currentLocation.getLongitude());
			jsonObject.put("latitude", currentLocation.getLatitude());
			SmartHttpClient.doPost(this, url, jsonObject.toString(),
					new SmartHandler() {

						@Override
						public void onResponse(Object model) {

						}

						@Override
						public void onRequestError(MessageError data) {
							Toast.makeText(TeammatesActivity.this, "上传经纬度失败",
									Toast.LENGTH_SHORT).show();
						}
					}, Object.class);
		} catch (JSONException e) {
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(tag, "onCreate");
		setContentView(R.layout.activity_teammates);
		user = UserSingle.getInstance().getUser(this);
		initLocation();
		initView();
	}

	private void initView() {
		findViewById(R.id.back).setOnClickListener(this);

		mAddress = (TextView) findViewById(R.id.btn_right);
		mAddress.setOnClickListener(this);

		mTitle = (TextView) findViewById(R.id.header_title);

		mDistance = (TextView) findViewById(R.id.distance);
		mDistance.setOnClickListener(this);

		mTwitter = (TextView) findViewById(R.id.twitter);
		mTwitter.setOnClickListener(this);

		mFan = (TextView) findViewById(R.id.fan);
		mFan.setOnClickListener(this);

		mPicture = (TextView) findViewById(R.id.picture);
		mPicture.setOnClickListener(this);

		mLike = (TextView) findViewById(R.id.like);
		mLike.setOnClickListener(this);

		mPoint = (TextView) findViewById(R.id.point);
		mPoint.setOnClickListener(this);

		// The label starts as the user's region and is replaced by the picked city's name in
		// onActivityResult.
		if (user != null) {
			mAddress.setText(user.getRegion().getName());
		}
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.list);

		// BOTH allows pulling down from the top and up from the bottom; onRefresh tells them apart
		// with isHeaderShown.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		adapter = new TeammateAdapter(this, data);
		mPullRefreshListView.setAdapter(adapter);
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Do work to refresh the list here.
						String label = DateUtils.formatDateTime(
								TeammatesActivity.this,
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
								label);

						// Pulling down reloads the first page and replaces data; pulling up
						// advances start by limit and appends the next page.
						if (refreshView.isHeaderShown()) {
							load(true, false);
						} else {
							load(false, true);
						}

					}
				});
		mPullRefreshListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
						// Positions from this list run one ahead of indices into data, so position
						// 1 is data.get(0).
						Teammate teammate = data.get(position - 1);
						ApiUtil.linkUserInfo(TeammatesActivity.this,teammate.getId()+"");
					}
				});
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d(tag, "onResume");
		// Runs on first display and on every return to the screen, including after the city
		// picker, whose result onActivityResult has already stored in city by the time onResume
		// runs.
		load(true, false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing the listener stops further updates and uploads once the screen is gone.
		if (locationManager != null) {
			// 移除监听器
			locationManager.removeUpdates(locationListener);
		}
	}

	/**
	 * Only location changes are acted on; the three provider status callbacks do nothing.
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
			// 如果位置发生变化,重新上传
			currentLocation = location;
			setUserLocation();
		}
	};

	/**
	 * update chooses replace versus append for the reply; loadMore chooses offset 0 versus start +
	 * limit. Callers pass (true, false) for a fresh first page and (false, true) for the next
	 * page.
	 */
	private void load(final boolean update, boolean loadMore) {
		if (loadMore == false) {
			// 重新加载第一页
			start = 0;
		} else {
			// 加载下一页
			start = start + limit;
		}
		RequestParams requestParams = new RequestParams();

		requestParams.put("limit", limit);
		requestParams.put("start", start);
		requestParams.put("order", order);
		requestParams.put("vip", user.isVip());
		// A city picked in ProvinceActivity overrides the user's own region for filtering; until
		// then city is null.
		if (city != null) {
			requestParams.put("regionId", city.getId() + "");
		} else {
			requestParams.put("regionId", user.getRegion().getId() + "");

		}
		Log.d("requestParams", "json: " + requestParams.toString());
		String url = "http://www.courtapp.example/user";
		// Snapshots of the filter at send time, compared in onSuccess with the fields as they are
		// when the reply arrives.
		final String loadOrder = order;
		final Province.City loadCity = city;

		MyApplication.getInstance().getHttpClient()
				.get(url, requestParams, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  byte[] response) {
						// A late answer for an order or city since changed is dropped; the new
						// choice's own load follows.
						if (!loadOrder.equals(order) || loadCity != city) {
							return;
						}
						// The body is decoded with the platform default charset and mapped by Gson
						// onto TeammateResponse.
						String json = new String(response);
						Log.d("onSuccess", "json: " + json);
						TeammateResponse teammateResponse = new Gson()
								.fromJson(json, TeammateResponse.class);
						// A fresh load replaces the whole list; a missing or empty users array
						// clears it and shows the empty view.
						if (update) {
							if (teammateResponse.getUsers() == null
									|| teammateResponse.getUsers().size() == 0) {
								data.clear();
								adapter.notifyDataSetChanged();
								findViewById(R.id.empty_view).setVisibility(
										View.VISIBLE);
							} else {
								data.clear();
								data.addAll(teammateResponse.getUsers());
								adapter.notifyDataSetChanged();
								findViewById(R.id.empty_view).setVisibility(
										View.GONE);

							}
						} else {
							// An appended page with no users leaves the list and the empty view as
							// they were.
							if (teammateResponse.getUsers() != null
									&& teammateResponse.getUsers().size() != 0) {
								data.addAll(teammateResponse.getUsers());
								adapter.notifyDataSetChanged();
								findViewById(R.id.empty_view).setVisibility(
										View.GONE);
							}
						}
						mPullRefreshListView.onRefreshComplete();

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
										  byte[] errorResponse, Throwable e) {
						// The refresh indicator is stopped on failure too, leaving data unchanged.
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
				Intent intent = new Intent(this, ProvinceActivity.class);
				// The chosen city comes back through onActivityResult with this request code.
				startActivityForResult(intent, REQUEST_CODE_CITY);
				break;
			case R.id.twitter:
				// Each sort button sets the title and order, marks itself red and the other five
				// gray, then reloads page one, so the list never mixes two orders.
				mTitle.setText("动态最多球友");
				order = "twitter";
				mDistance.setBackgroundResource(R.drawable.btn_gray_ovar);
				mTwitter.setBackgroundResource(R.drawable.btn_red_ovar);
				mFan.setBackgroundResource(R.drawable.btn_gray_ovar);
				mPicture.setBackgroundResource(R.drawable.btn_gray_ovar);
				mLike.setBackgroundResource(R.drawable.btn_gray_ovar);
				mPoint.setBackgroundResource(R.drawable.btn_gray_ovar);
				load(true, false);
				break;
			case R.id.like:
				mTitle.setText("被赞最多球友");
				order = "like";
				mDistance.setBackgroundResource(R.drawable.btn_gray_ovar);
				mTwitter.setBackgroundResource(R.drawable.btn_gray_ovar);
				mFan.setBackgroundResource(R.drawable.btn_gray_ovar);
				mPicture.setBackgroundResource(R.drawable.btn_gray_ovar);
				mLike.setBackgroundResource(R.drawable.btn_red_ovar);
				mPoint.setBackgroundResource(R.drawable.btn_gray_ovar);
				load(true, false);
				break;
			case R.id.distance:
				mTitle.setText("附近球友");
				order = "distance";
				mDistance.setBackgroundResource(R.drawable.btn_red_ovar);
				mTwitter.setBackgroundResource(R.drawable.btn_gray_ovar);
				mFan.setBackgroundResource(R.drawable.btn_gray_ovar);
				mPicture.setBackgroundResource(R.drawable.btn_gray_ovar);
				mLike.setBackgroundResource(R.drawable.btn_gray_ovar);
				mPoint.setBackgroundResource(R.drawable.btn_gray_ovar);
				load(true, false);
				break;
			case R.id.fan:
				mTitle.setText("粉丝最多球友");
				order = "fan";
				mDistance.setBackgroundResource(R.drawable.btn_gray_ovar);
				mTwitter.setBackgroundResource(R.drawable.btn_gray_ovar);
				mFan.setBackgroundResource(R.drawable.btn_red_ovar);
				mPicture.setBackgroundResource(R.drawable.btn_gray_ovar);
				mLike.setBackgroundResource(R.drawable.btn_gray_ovar);
				mPoint.setBackgroundResource(R.drawable.btn_gray_ovar);
				load(true, false);
				break;
			case R.id.picture:
				mTitle.setText("照片最多球友");
				order = "picture";
				mDistance.setBackgroundResource(R.drawable.btn_gray_ovar);
				mTwitter.setBackgroundResource(R.drawable.btn_gray_ovar);
				mFan.setBackgroundResource(R.drawable.btn_gray_ovar);
				mPicture.setBackgroundResource(R.drawable.btn_red_ovar);
				mLike.setBackgroundResource(R.drawable.btn_gray_ovar);
				mPoint.setBackgroundResource(R.drawable.btn_gray_ovar);
				load(true, false);
				break;
			case R.id.point:
				mTitle.setText("积分最多球友");
				order = "point";
				mDistance.setBackgroundResource(R.drawable.btn_gray_ovar);
				mTwitter.setBackgroundResource(R.drawable.btn_gray_ovar);
				mFan.setBackgroundResource(R.drawable.btn_gray_ovar);
				mPicture.setBackgroundResource(R.drawable.btn_gray_ovar);
				mLike.setBackgroundResource(R.drawable.btn_gray_ovar);
				mPoint.setBackgroundResource(R.drawable.btn_red_ovar);
				load(true, false);
				break;
		}
	}

	/**
	 * Null until a city is picked; read by load and by the stale-reply check in onSuccess, which
	 * compares it by reference.
	 */
	Province.City city = null;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CODE_CITY && resultCode == Activity.RESULT_OK) {
			// The picked city is read from the shared ModelSingle holder, not from the Intent; a
			// cancelled pick leaves city unchanged.
			city = (Province.City) ModelSingle.getInstance().getModel();
			mAddress.setText(city.getName());
		}
	}
}
