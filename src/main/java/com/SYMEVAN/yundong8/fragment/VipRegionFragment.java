/*
 * Fills the inherited VIP list with up to six VIP users from the current user's region, requested
 * in random order, reusing the users list and adapter from VipNationFragment.
 */
package com.SYMEVAN.yundong8.fragment;

import android.util.Log;

import com.SYMEVAN.yundong8.MyApplication;
import com.SYMEVAN.yundong8.model.UserSingle;
import com.SYMEVAN.yundong8.model.VipResponse;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class VipRegionFragment extends VipNationFragment{
	
	@Override
	public void loadVip() {
		RequestParams requestParams=new RequestParams();
		requestParams.put("vip", true);
		requestParams.put("regionId", ""+UserSingle.getInstance().getUser(getActivity()).getRegion().getId());
		requestParams.put("limit", "6");
		requestParams.put("order", "random");
		MyApplication.getInstance().getHttpClient().get("http://www.teamhub.example/user", 
				requestParams,new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String json=new String(responseBody);
				Log.d("onSuccess", "json: "+json);
				VipResponse response=new Gson().fromJson(json, VipResponse.class);
				// A response with no users keeps the previous list rather than clearing it, and a
				// failed request changes nothing.
				if(response.getUsers().size()!=0){
					users.clear();
					users.addAll(response.getUsers());
					adapter.notifyDataSetChanged();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
			}
		});
	}
}
