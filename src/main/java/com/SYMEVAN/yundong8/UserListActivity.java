/*
 * Lists the users related to one user in pages of 20 from the relation endpoint, sending the
 * intent's type as a filter. That user is the one left in ModelSingle, or else the stored user.
 * Pull-down reloads from offset 0 and replaces the list, and pull-up fetches the next page and
 * appends it. Both paths go through load, which shares start and data with its callbacks. Tapping
 * a row fetches that user's full record and opens ProfileActivity with it in ModelSingle.
 */
package com.SYMEVAN.yundong8;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.SYMEVAN.yundong8.adapter.RelativeUserAdapter;
import com.SYMEVAN.yundong8.model.ModelSingle;
import com.SYMEVAN.yundong8.model.User;
import com.SYMEVAN.yundong8.model.UserRelation;
import com.SYMEVAN.yundong8.model.UserRelationResponse;
import com.SYMEVAN.yundong8.model.UserSingle;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class UserListActivity extends Activity implements View.OnClickListener {
	private int type = 0;
	private int limit = 20;
	private int start = 0;

	private User user;

	private List<UserRelation> data = new ArrayList<UserRelation>();

	private PullToRefreshListView mPullRefreshListView;
	private RelativeUserAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_list);
		// The type is sent to the server as the relation kind and also picks the title. It
		// defaults to 0.
		type = getIntent().getIntExtra("type", 0);
		user = (User) ModelSingle.getInstance().getModel();
		if (user == null) {
			user = UserSingle.getInstance().getUser(this);
		}
		// With no user from either source, the screen gets no listeners or title, and nothing is
		// requested.
		if (user != null) {
			findViewById(R.id.back).setOnClickListener(this);
			mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.list);
			// BOTH allows pull-down and pull-up. The listener tells them apart with isHeaderShown.
			mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);

			adapter = new RelativeUserAdapter(data, this);

			mPullRefreshListView.setAdapter(adapter);
			mPullRefreshListView
					.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

						@Override
						public void onRefresh(PullToRefreshBase<ListView> refreshView) {
							String label = DateUtils.formatDateTime(UserListActivity.this,
									System.currentTimeMillis(),
									DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
											| DateUtils.FORMAT_ABBREV_ALL);
							refreshView.getLoadingLayoutProxy()
									.setLastUpdatedLabel(label);

							// A shown header means a pull from the top, so the list reloads from
							// offset 0. Otherwise the pull came from the bottom and the next page
							// is appended.
							if (refreshView.isHeaderShown()) {
								load(true, false);
							} else {
								load(false, true);
							}
						}
					});
			
			mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Click positions are one past the data index, so position 1 is data[0]. The
					// relation's id is used as the user id to fetch.
					UserRelation relation = data.get(position - 1);
					getUserById("" + relation.getId());
				}
			});

			load(true, false);
			TextView txtTitle = (TextView) findViewById(R.id.title);
			// Types 0, 2 and 3 set their own title. Any other value keeps the layout's title.
			if (type == 0) {
				txtTitle.setText("关注");
			} else if (type == 2) {
				txtTitle.setText("粉丝");
			} else if (type == 3) {
				txtTitle.setText("我的好友");
			}
		}
	}

	private void load(final boolean update, final boolean loadMore) {
		// The offset is 0 for a refresh and moves one page per load-more: 0, 20, 40.
		if (!loadMore) {
			start = 0;
		} else {
			start = start + limit;
		}
		RequestParams requestParams = new RequestParams();
		requestParams.put("type", type);
		requestParams.put("limit", limit);
		requestParams.put("start", start);
		String url = "http://www.sports-app.example/user/" + user.getId() + "/relation";

		MyApplication.getInstance().getHttpClient()
				.get(url, requestParams, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						String json = new String(responseBody);
						Log.d("onSuccess", "json: " + json);

						UserRelationResponse response = new Gson().fromJson(json,
								UserRelationResponse.class);

						// A refresh replaces the list only when the page has users, so a null or
						// empty answer leaves the rows already shown. A load-more appends a
						// non-empty page and ignores an empty one.
						if (update) {
							if (response.getUserList() == null || response.getUserList().size() == 0) {
							} else {
								data.clear();
								data.addAll(response.getUserList());
								adapter.notifyDataSetChanged();
							}
						} else {
							if (response.getUserList() == null || response.getUserList().size() == 0) {

							} else {
								data.addAll(response.getUserList());
								adapter.notifyDataSetChanged();
							}
						}
						// The pull indicator is closed on success and on failure, so the list can
						// be pulled again.
						mPullRefreshListView.onRefreshComplete();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
						mPullRefreshListView.onRefreshComplete();
					}
				});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			this.finish();
		}
	}

	/**
	 * Fetches the full user by id and parses the JSON with Gson. On success it hands the user to
	 * ProfileActivity through ModelSingle; on failure it shows a short toast.
	 */
	private void getUserById(String id) {
		RequestParams requestParams = new RequestParams();
		String url = "http://www.sports-app.example/user/" + id;

		MyApplication.getInstance().getHttpClient()
				.get(url, requestParams, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						String json = new String(responseBody);
						Log.d("onSuccess", "json: " + json);

						User response = new Gson().fromJson(json, User.class);

						ModelSingle.getInstance().setModel(response);
						startActivity(new Intent(UserListActivity.this, ProfileActivity.class));
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
						Toast.makeText(UserListActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
					}
				});
	}

}
