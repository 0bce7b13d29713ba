/*
 * Shows a list of entries fetched from a server and opens a matching screen when one is tapped.
 * onCreateView inflates the layout once and keeps the root view across view recreations, so
 * initView, and with it the network load, runs only on the first build. load fills the shared data
 * list from a JSON array and sets a new adapter. The click listener reads that same list by
 * position and picks the target activity by comparing the entry's text to fixed labels.
 */
package com.SYMEVAN.yundong8.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.SYMEVAN.yundong8.ArticleActivity;
import com.SYMEVAN.yundong8.CourseTypeListActivity;
import com.SYMEVAN.yundong8.InterviewActivity;
import com.SYMEVAN.yundong8.LiveListActivity;
import com.SYMEVAN.yundong8.MyApplication;
import com.SYMEVAN.yundong8.R;
import com.SYMEVAN.yundong8.RankActivity;
import com.SYMEVAN.yundong8.TwitterListActivity;
import com.SYMEVAN.yundong8.adapter.DiscoveryAdapter;
import com.SYMEVAN.yundong8.model.Accessary;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sdk.widget.AppProgressBar;

public class DiscoveryFragment extends Fragment {
    private String tag = getClass().getName();
    private View rootView;
    private ListView listView;
    /**
     * Shared by load, which replaces its contents, and the click listener, which indexes it by
     * list position; the adapter is built on this same list instance.
     */
    private List<Accessary> data = new ArrayList<>();
    private DiscoveryAdapter discoveryAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(tag,"onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(tag, "onCreateView");
        // rootView lives as long as the fragment instance, so a later onCreateView call reuses it
        // instead of inflating the layout and reloading again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_discovery, null);
            initView();
        }
        // A cached view may still be attached to the previous container; detaching it first lets
        // the caller add it to a new parent.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if(parent != null){
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initView() {
        listView = (ListView) rootView.findViewById(R.id.list);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position maps straight into data, which holds while the adapter shows the items
                // of data in the same order.
                Accessary accessary = data.get(position);
                // An entry whose text matches none of the labels does nothing when tapped.
                if(accessary.getText().equals("动态")){
                    startActivity(new Intent(getActivity(), TwitterListActivity.class));
                }else if(accessary.getText().equals("教学")){
                    startActivity(new Intent(getActivity(), CourseTypeListActivity.class));
                }else if(accessary.getText().equals("文章")){
                    startActivity(new Intent(getActivity(), ArticleActivity.class));
                }else if(accessary.getText().equals("排行榜")){
                    Intent intent = new Intent();
                    intent.setClass(getActivity(),RankActivity.class);
                    startActivity(intent);
                }else if(accessary.getText().equals("访谈")){
                    startActivity(new Intent(getActivity(), InterviewActivity.class));
                }else if(accessary.getText().equals("直播")){
                    startActivity(new Intent(getActivity(), LiveListActivity.class));
                }
            }
        });

        // Runs only when the root view is first built, so the list is fetched once per fragment
        // instance rather than on every view recreation.
        load();
    }

    private void load() {
        String url = "http://www.app-host.example/accessary";
        // The progress bar is closed in both onSuccess and onFailure, so every finished request
        // dismisses it.
        AppProgressBar.checkAndCreateProgressBar(getActivity());
        MyApplication.getInstance().getHttpClient().get(url, new RequestParams(), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                String json = new String(bytes);
                Log.d("onSuccess", "json: "+json);
                try {
                    JSONArray jsonArray = new JSONArray(json);
                    // An empty array leaves the earlier data and adapter in place; a non-empty one
                    // replaces every item. For example, a response of three objects clears data
                    // and adds three Accessary models in array order.
                    if(jsonArray.length()!=0){
                        data.clear();
                        for(int i=0;i<jsonArray.length();i++){
                            JSONObject object=jsonArray.getJSONObject(i);
                            Accessary  model=new Accessary();
                            // optString and optInt return defaults ("" and 0) for missing keys
                            // instead of throwing, so an object without some fields still yields
                            // an entry.
                            model.setName(object.optString("name"));
                            model.setText(object.optString("text"));
                            model.setIcon(object.optString("icon"));
                            model.setDescription(object.optString("description"));
                            model.setNumber(object.optInt("number"));
                            data.add(model);
                        }
                        discoveryAdapter = new DiscoveryAdapter(data,getActivity());
                        listView.setAdapter(discoveryAdapter);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AppProgressBar.closeProgressBar();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                // On failure the list and adapter stay as they were; only the progress bar is
                // dismissed.
                throwable.printStackTrace();
                AppProgressBar.closeProgressBar();
            }
        });
    }

}
