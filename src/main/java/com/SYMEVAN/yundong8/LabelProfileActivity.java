/*
 * Shows one type of profile label, chosen by the typeId extra, in a pull-to-refresh list paged 20
 * at a time, and lets the user tick labels. Pulling the header reloads the first page and replaces
 * the rows. Pulling the footer fetches the next page and appends it. The labels chosen earlier
 * arrive through ModelSingle and are handed to the adapter. Pressing back sends the adapter's
 * selection to the server with a PUT and closes the screen only once that succeeds.
 */
package com.SYMEVAN.yundong8;

import android.app.Activity;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.SYMEVAN.yundong8.adapter.LabelProfileAdapter;
import com.SYMEVAN.yundong8.model.ModelSingle;
import com.SYMEVAN.yundong8.model.ProfileLabel;
import com.SYMEVAN.yundong8.model.ProfileLabelResponse;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sdk.http.MessageError;
import sdk.http.SmartHandler;
import sdk.http.SmartHttpClient;

public class LabelProfileActivity extends Activity implements View.OnClickListener{
	private PullToRefreshListView mPullRefreshListView;
	/**
	 * Page size; load moves start in steps of this, so pages begin at 0, 20, 40 and so on.
	 */
	private int limit = 20;
	private int start = 0;
	/**
	 * The adapter shares this list; load changes it in place and then notifies the adapter, so it
	 * must not be swapped for a new list.
	 */
	private List<ProfileLabel> data = new ArrayList<ProfileLabel>();
	private LabelProfileAdapter adapter;
	private int typeId;
	private List<ProfileLabel> selected = new ArrayList<ProfileLabel>();
	private User user;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_label_profile);
		user = UserSingle.getInstance().getUser(this);
		// Defaults to 0 when the extra is absent, which matches none of the title cases below but
		// is still sent to the server.
		typeId = getIntent().getIntExtra("typeId", 0);
		// Unchecked cast of whatever model the previous screen left in ModelSingle; it may be
		// null, which is checked before it reaches the adapter.
		selected = (List<ProfileLabel>)ModelSingle.getInstance().getModel();
		findViewById(R.id.back).setOnClickListener(this);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.list);
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		adapter = new LabelProfileAdapter(data, this);
		mPullRefreshListView.setAdapter(adapter);
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(LabelProfileActivity.this, System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// A shown header means the pull came from the top, which restarts paging;
				// otherwise the pull came from the bottom and asks for the next page.
				if(refreshView.isHeaderShown()){
					load(true, false);
				}else{
					load(false, true);
				}
			}
		});
		mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list's position is shifted down by one before it reaches the adapter, so a
				// click at position 1 selects data index 0.
				int realPosition = position-1;
				adapter.add(realPosition);
			}
		});
		load(true, false);
		TextView txtTitle = (TextView) findViewById(R.id.title);
		// Only typeId values 2 through 7 get a title; any other value keeps the title from the
		// layout.
		if(typeId==2){
			txtTitle.setText("常用背号");
		}else if(typeId==3){
			txtTitle.setText("擅长位置");
		}else if(typeId==4){
			txtTitle.setText("习惯用手");
		}else if(typeId==5){
			txtTitle.setText("打球类型");
		}else if(typeId==6){
			txtTitle.setText("喜欢球星");
		}else if(typeId==7){
			txtTitle.setText("喜欢球队");
		}
		if(selected!=null){
			adapter.updateSelected(selected);
		}
	}

	/**
	 * update chooses whether the returned labels replace or extend the list; loadMore chooses
	 * whether start resets to 0 or advances by limit. Example: after two footer pulls start is 40,
	 * and a header pull sets it back to 0.
	 */
	private void load(final boolean update, boolean loadMore) {
		if (!loadMore) {
			start = 0;
		} else {
			start += limit;
		}
		RequestParams requestParams = new RequestParams();
		requestParams.put("typeId", typeId);
		requestParams.put("limit", limit);
		requestParams.put("start", start);
		// typeId goes both into this query string and into requestParams.
		String url = "http://www.courtside.example/label?typeId="+typeId;
		MyApplication.getInstance().getHttpClient().get(url, requestParams, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
				// Decodes the body with the platform default charset before Gson parses it into a
				// ProfileLabelResponse.
				String json = new String(bytes);
				Log.d("onSuccess", "json: " + json);
				ProfileLabelResponse response = new Gson().fromJson(json, ProfileLabelResponse.class);
				if (update) {
					// An empty or missing label list leaves the current rows in place instead of
					// clearing them.
					if ((response.getLabels() != null) && (response.getLabels().size() != 0)) {
						data.clear();
						data.addAll(response.getLabels());
						adapter.notifyDataSetChanged();
					}
				} else if (response.getLabels() != null && response.getLabels().size() != 0) {
					data.addAll(response.getLabels());
					adapter.notifyDataSetChanged();
				}
				// Success and failure both end the refresh animation, so the list does not stay in
				// its loading state after a reply.
				mPullRefreshListView.onRefreshComplete();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
				mPullRefreshListView.onRefreshComplete();
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			updateLabelWithUser();
			break;
		default:
			break;
		}
	}

	/*It is update labels of the user*/
	private void updateLabelWithUser(){
		// This local shadows the field: the labels sent are the adapter's current selection, not
		// the list read from ModelSingle.
		List<ProfileLabel> selected = adapter.getSelect();
		String url = "http://www.courtside.example/user/"+user.getId()+"/label";
		JSONObject json = new JSONObject();
		try {
			// Body shape: the label type under id, and the chosen label names under labelList in
			// adapter order.
			json.put("id", typeId);
			JSONArray labels = new JSONArray();
			for(ProfileLabel label : selected){
				labels.put(label.getName());
			}
			json.put("labelList", labels);
			// The screen closes only on success; on error a toast is shown and the user stays here
			// to retry.
			SmartHttpClient.doPut(this, url, json.toString(), new SmartHandler(){
				@Override
				public void onResponse(Object model) {
					finish();
				}
				@Override
				public void onRequestError(MessageError data) {
					Toast.makeText(LabelProfileActivity.this, "更新出错", Toast.LENGTH_SHORT).show();
				}
			}, Object.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
