/*
 * Shows up to six VIP users, requested in random order, fetched when the view is first built. A
 * tap hands that user's id, as text, to the hosting VipUserActivity. users and adapter are
 * protected, so a subclass that overrides loadVip can fill the same list and redraw it.
 */
package com.SYMEVAN.yundong8.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.SYMEVAN.yundong8.Constant;
import com.SYMEVAN.yundong8.MyApplication;
import com.SYMEVAN.yundong8.R;
import com.SYMEVAN.yundong8.VipUserActivity;
import com.SYMEVAN.yundong8.adapter.VipUserAdapter;
import com.SYMEVAN.yundong8.model.VipResponse;
import com.SYMEVAN.yundong8.model.VipUser;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 全国的影响力用户；VipRegionFragment 继承它，只换 loadVip()
 */
public class VipNationFragment extends Fragment {

    /**
     * Refilled in place on each successful load, after which notifyDataSetChanged redraws the
     * list.
     */
    protected List<VipUser> users = new ArrayList<VipUser>();
    protected VipUserAdapter adapter;
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built once, and loadVip runs only on this first call, so a reused view shows the users
        // already loaded.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_vip_nation, null);
            ListView listView = (ListView) rootView.findViewById(R.id.list);
            adapter = new VipUserAdapter(users, getActivity());
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ((VipUserActivity) getActivity()).getUserById("" + users.get(position).getId());
                }
            });
            loadVip();
        }
        // Detached from any earlier parent, since a view can have only one.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    public void loadVip() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("vip", true);
        requestParams.put("limit", "6");
        requestParams.put("order", "random");
        MyApplication.getInstance().getHttpClient().get(Constant.HOST_SERVER + "/user",
                requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String json = new String(responseBody);
                Log.d("onSuccess", "json: " + json);
                VipResponse response = new Gson().fromJson(json, VipResponse.class);
                // A success clears the previous users before adding the new ones, so only the
                // latest response is shown.
                users.clear();
                users.addAll(response.getUsers());
                adapter.notifyDataSetChanged();
            }

            // A failure is ignored, and the list keeps whatever it showed before, which is empty
            // on the first load.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }
        });
    }
}
