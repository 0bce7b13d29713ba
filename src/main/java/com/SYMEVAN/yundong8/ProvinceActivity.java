/*
 * Lets the user pick a city in two steps: a list of top-level regions fetched from the server,
 * then ProvinceCityActivity for the chosen one. The chosen Province is handed over through the
 * ModelSingle holder, and the final City comes back the same way, with RESULT_OK as the only
 * signal. When the child screen returns OK, this screen also returns OK and finishes. At the same
 * time, a shortcut entry is fetched and shown as the current city; tapping it stores that city and
 * returns at once.
 */
package com.SYMEVAN.yundong8;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.SYMEVAN.yundong8.model.ModelSingle;
import com.SYMEVAN.yundong8.model.Province;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

import sdk.widget.AppProgressBar;

/**
 * 一级城市
 *
 */
public class ProvinceActivity extends Activity {

    private ListView regionListView;
    private View loadingView;
    private TextView txtCurrentCity;
    private List<Province> regionList;
    private ArrayAdapter adapter;
    /**
     * Request code for ProvinceCityActivity, checked in onActivityResult.
     */
    private static final int REQUEST_City = 1;
    /**
     * Null until loadCurrentCity succeeds, and again after it fails; while it is null, a tap on
     * the current-city text does nothing.
     */
    private Province.City currentCity = null;

    private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // regionList is set only when loadRegion succeeds, which is also when the adapter, and
            // so clickable rows, appear.
            Province province = regionList.get(position);

            ModelSingle.getInstance().setModel(province);
            Intent intent = new Intent(ProvinceActivity.this, ProvinceCityActivity.class);
            ProvinceActivity.this.startActivityForResult(intent, REQUEST_City);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_province_city);
        initView();
        // Both requests run at once and update different views, so the order in which they
        // complete does not matter.
        loadRegion();
        loadCurrentCity();
    }

    private void initView() {
        regionListView = (ListView) findViewById(R.id.list);
        regionListView.setOnItemClickListener(listener);
        txtCurrentCity = (TextView) findViewById(R.id.current_city);
        loadingView = findViewById(R.id.loading_layout);

        txtCurrentCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentCity != null) {
                    ModelSingle.getInstance().setModel(currentCity);
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            }
        });

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void loadCurrentCity() {
        AsyncHttpClient client = MyApplication.getInstance().getHttpClient();
        // Takes the first entry of the returned list as the current city. A null or empty list
        // changes nothing, leaving the text and loading view as they were.
        client.get("http://www.sportsapp.example/region/10/children", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String json = new String(bytes);
                Type listType = new TypeToken<ArrayList<Province.City>>() {
                }.getType();
                List<Province.City> cityList = new Gson().fromJson(json, listType);
                if (cityList != null && cityList.size() != 0) {
                    currentCity = cityList.get(0);
                    txtCurrentCity.setVisibility(View.VISIBLE);
                    loadingView.setVisibility(View.GONE);
                    txtCurrentCity.setText("当前城市：" + currentCity.getName());
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // Failure clears the shortcut and shows the loading view in place of the text.
                currentCity = null;
                txtCurrentCity.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
            }
        });
    }

    private void loadRegion() {
        // The progress bar is closed in both callbacks, so it does not outlive the request.
        AppProgressBar.checkAndCreateProgressBar(this);
        String url = "http://www.sportsapp.example/region/1/children?level=3";
        MyApplication.getInstance().getHttpClient().get(this, url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String json = new String(bytes);
                Type listType = new TypeToken<ArrayList<Province>>() {
                }.getType();
                regionList = new Gson().fromJson(json, listType);
                if (regionList != null) {
                    // ArrayAdapter shows each Province by its toString() in the item_city layout.
                    adapter = new ArrayAdapter<Province>(ProvinceActivity.this, R.layout.item_city, regionList);
                    regionListView.setAdapter(adapter);
                }
                AppProgressBar.closeProgressBar();
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                AppProgressBar.closeProgressBar();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_City:
                // Only an OK result is passed up; the city is already in ModelSingle, so no intent
                // data is needed. Cancelling the child screen leaves this list open.
                if (resultCode == Activity.RESULT_OK) {
                    setResult(Activity.RESULT_OK);
                    finish();
                }
                break;

            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
