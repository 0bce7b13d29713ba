/*
 * Builds the home screen once, then fetches a JSON document that fills a banner pager and, when it
 * has any entries, a menu pager. initView wires the three entry views to onClick. It must run
 * before load, because the success callback uses bannerAdapter and menuPager, which initView sets
 * up. onClick opens the message, liked-court or league screen, depending on which view was tapped.
 */
package com.SYMEVAN.yundong8.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.SYMEVAN.yundong8.Constant;
import com.SYMEVAN.yundong8.CourtLikeActivity;
import com.SYMEVAN.yundong8.MessageActivity;
import com.SYMEVAN.yundong8.MyApplication;
import com.SYMEVAN.yundong8.R;
import com.SYMEVAN.yundong8.adapter.ImageAdvPagerAdapter;
import com.SYMEVAN.yundong8.adapter.MenuPagerAdapter;
import com.SYMEVAN.yundong8.diamondleague.LeagueActivity;
import com.SYMEVAN.yundong8.model.HomePic;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页: banner and menu grid from /configuration.json, plus the message, liked courts and league entries.
 */
public class HomeFragment extends Fragment implements View.OnClickListener {
    /**
     * Log tag holding the runtime class name; it is used only when the request fails.
     */
    private String tag = getClass().getName();
    private View rootView;
    private ViewPager bannerPager;
    private ViewPager menuPager;
    /**
     * Backing list of the banner pager. It is refilled in place rather than reassigned, so it
     * stays the same object that was handed to the adapter in initView.
     */
    private List<HomePic> banners = new ArrayList<HomePic>();
    private ImageAdvPagerAdapter bannerAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and wired only on the first call. Later calls reuse it, so the
        // request in load runs once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_home, null);
            initView();
        }
        // A reused view may still be attached to the container of an earlier call, and a view can
        // have only one parent, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initView() {
        rootView.findViewById(R.id.btn_message).setOnClickListener(this);
        rootView.findViewById(R.id.item_court_like).setOnClickListener(this);
        rootView.findViewById(R.id.item_league).setOnClickListener(this);

        bannerPager = (ViewPager) rootView.findViewById(R.id.banner);
        bannerAdapter = new ImageAdvPagerAdapter(getActivity(), banners);
        bannerPager.setAdapter(bannerAdapter);
        menuPager = (ViewPager) rootView.findViewById(R.id.menu_pager);

        load();
    }

    private void load() {
        MyApplication.getInstance().getHttpClient().get(Constant.API_HOME_PIC, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Decoded with the platform default charset.
                String json = new String(responseBody);
                Log.d("onSuccess", "json: " + json);
                try {
                    JSONObject object = new JSONObject(json);
                    // Both arrays must be present. If either key is missing, getJSONArray throws,
                    // and the catch leaves banners and the menu pager as they were.
                    List<HomePic> bannerList = new Gson().fromJson(object.getJSONArray("banners").toString(),
                            new TypeToken<List<HomePic>>() {
                            }.getType());
                    List<HomePic> menus = new Gson().fromJson(object.getJSONArray("menus").toString(),
                            new TypeToken<List<HomePic>>() {
                            }.getType());
                    banners.clear();
                    banners.addAll(bannerList);
                    bannerAdapter.notifyDataSetChanged();
                    // With an empty menus array the menu pager keeps whatever adapter it had, or
                    // none on the first load.
                    if (menus.size() != 0) {
                        menuPager.setAdapter(new MenuPagerAdapter(getActivity(), menus));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Log.d(tag, "load failed: " + statusCode);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_message:
                startActivity(new Intent(getActivity(), MessageActivity.class));
                break;
            case R.id.item_court_like:
                startActivity(new Intent(getActivity(), CourtLikeActivity.class));
                break;
            case R.id.item_league:
                startActivity(new Intent(getActivity(), LeagueActivity.class));
                break;
        }
    }
}
