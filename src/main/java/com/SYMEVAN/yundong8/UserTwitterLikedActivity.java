/*
 * Shows the posts a user has liked as a waterfall list, ten at a time from that user's like
 * endpoint. The user is the one left in ModelSingle, or else the stored user. XListView's
 * pull-down and pull-up both go through loadListData, which shares start and refreshes with its
 * callbacks. A load-more that fails or comes back empty steps the offset back, and answers from
 * before the latest refresh are dropped. Tapping a post puts it in ModelSingle and opens
 * TwitterActivity.
 */
package com.SYMEVAN.yundong8;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.SYMEVAN.yundong8.adapter.TwitterFallAdapter;
import com.SYMEVAN.yundong8.model.ModelSingle;
import com.SYMEVAN.yundong8.model.Twitter;
import com.SYMEVAN.yundong8.model.TwitterResponse;
import com.SYMEVAN.yundong8.model.User;
import com.SYMEVAN.yundong8.model.UserSingle;
import com.bigtotoro.waterfall.XListView;
import com.huewu.pla.lib.internal.PLA_AdapterView;

import java.util.HashMap;
import java.util.Map;

import sdk.http.MessageError;
import sdk.http.SmartHandler;
import sdk.http.SmartHttpClient;
import sdk.util.HttpUtil;

public class UserTwitterLikedActivity extends Activity implements View.OnClickListener, XListView.IXListViewListener {

	private TwitterFallAdapter twitterFallAdapter;
	private XListView listView;

	private User user;

	private int start = 0;
	private int limit = 10;
	// Counts the refreshes. An answer asked for before the latest refresh is not added to the list
	// it emptied.
	private int refreshes = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_twitter_liked);
		findViewById(R.id.back).setOnClickListener(this);

		// user must be set before initListView, since its first load builds the URL from
		// user.getId().
		user = (User) ModelSingle.getInstance().getModel();
		if (user == null) {
			user = UserSingle.getInstance().getUser(this);
		}
		initListView();
	}

	private void initListView() {
		listView = (XListView) findViewById(R.id.listview);
		listView.setPullLoadEnable(true);

		listView.setXListViewListener(this);

		twitterFallAdapter = new TwitterFallAdapter(this);

		listView.setAdapter(twitterFallAdapter);

		loadListData(true, false);

		listView.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(PLA_AdapterView<?> parent, View view,
					int position, long id) {
				// Click positions are one past the adapter index.
				Twitter twitter = twitterFallAdapter.getData().get(position - 1);
				if (twitter != null) {
					ModelSingle.getInstance().setModel(twitter);
					Intent intent = new Intent(UserTwitterLikedActivity.this,
							TwitterActivity.class);
					startActivity(intent);
				}
			}
		});
	}

	private void loadListData(final boolean update, final boolean loadMore) {
		Map<String, String> map = new HashMap<String, String>();
		// A refresh clears the list first. The answers to requests made since are appended.
		if (update) {
			refreshes++;
			twitterFallAdapter.clearList();
			twitterFallAdapter.notifyDataSetChanged();
		}
		// Taken once per request and compared in the callbacks. An answer to a request made while
		// refreshes was 1 is dropped if a pull-down has since made it 2.
		final int refresh = refreshes;
		// start resets to 0 for a refresh and grows by limit (10) per load-more, back again when that
		// load-more fails or brings nothing.
		if (!loadMore) {
			start = 0;
		} else {
			start = start + limit;
		}
		map.put("start", "" + start);
		map.put("limit", "" + limit);
		String url = "http://www.sports-app.example/user/" + user.getId() + "/twitter/like";

		url = HttpUtil.encodeUrl(url, map);
		Log.d("loadListData", "" + url);
		SmartHttpClient.doGet(this, url,
				new SmartHandler() {
					@Override
					public void onResponse(Object model) {
						TwitterResponse reponse = (TwitterResponse) model;
						if (refresh == refreshes) {
							twitterFallAdapter.getData().addAll(
									reponse.getTwitters());
							twitterFallAdapter.notifyDataSetChanged();
							// Undoes the step of an empty load-more, so start goes from 10 back to
							// 0 and the next pull-up asks for the same page.
							if (loadMore && reponse.getTwitters().size() == 0) {
								start = start - limit;
							}
						}

						// Indicators are stopped even for stale answers, since they follow the
						// gesture rather than the list.
						if (update) {
							listView.stopRefresh();
						}
						if (loadMore) {
							listView.stopLoadMore();
						}
					}

					@Override
					public void onRequestError(MessageError data) {
						// A stale failure leaves start alone, because the refresh that outdated it
						// has already reset it to 0.
						if (loadMore && refresh == refreshes) {
							start = start - limit;
						}
						if (update) {
							listView.stopRefresh();
						}
						if (loadMore) {
							listView.stopLoadMore();
						}
						Toast.makeText(UserTwitterLikedActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
					}
				}, TwitterResponse.class);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			this.finish();
		}
	}

	@Override
	public void onRefresh() {
		loadListData(true, false);
	}

	@Override
	public void onLoadMore() {
		loadListData(false, true);
	}

}
