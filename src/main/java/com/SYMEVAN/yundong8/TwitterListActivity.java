/*
 * Shows a waterfall list of posts fetched a page at a time, under a row of tab labels with a
 * colored indicator that slides to the chosen tab. A tab click sets type, which picks the URL and
 * query in loadListData, and then starts a refresh. XListView's pull-down and pull-up call the
 * same method as a refresh or a load-more. The fields start and refreshes are shared with the
 * callbacks, so a load-more that fails or comes back empty steps back, and answers from before the
 * latest refresh are dropped. Tapping a post puts it in ModelSingle and opens TwitterActivity.
 */
package com.SYMEVAN.yundong8;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.SYMEVAN.yundong8.adapter.TwitterFallAdapter;
import com.SYMEVAN.yundong8.model.ModelSingle;
import com.SYMEVAN.yundong8.model.Twitter;
import com.SYMEVAN.yundong8.model.TwitterResponse;
import com.SYMEVAN.yundong8.model.UserSingle;
import com.bigtotoro.waterfall.XListView;
import com.huewu.pla.lib.internal.PLA_AdapterView;

import java.util.HashMap;
import java.util.Map;

import sdk.http.MessageError;
import sdk.http.SmartHandler;
import sdk.http.SmartHttpClient;
import sdk.util.HttpUtil;
import sdk.util.MoveBg;

public class TwitterListActivity extends Activity implements
		View.OnClickListener, XListView.IXListViewListener {
	private int position = 0;
	private TextView tab0;
	private TextView tab1;
	private TextView tab2;
	private TextView tab3;
	private TextView tab4;

	private ImageView slideImg;
	private RelativeLayout slideLayout;
	/**
	 * Current x of the indicator. Each move passes it to MoveBg as the starting point and then
	 * records the new x.
	 */
	int startX;

	/**
	 * Width of one tab and of the indicator: screen width divided by slide_num. For example 1080 /
	 * 5 = 216, so the tab at index 3 starts at x 648.
	 */
	int avg_width = 0;
	int slide_num = 5;

	private TwitterFallAdapter twitterFallAdapter;

	private XListView listView;

	/**
	 * Selects the feed loadListData asks for; only onClick changes it after creation.
	 */
	private int type = 0;
	private int start = 0;
	private int limit = 10;
	// Counts the refreshes (a tab change is one). An answer asked for before the latest refresh is
	// not added to the list it emptied.
	private int refreshes = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_twitter_list);
		findViewById(R.id.back).setOnClickListener(this);
		initSlideMenu();
		initXList();
	}

	private void initXList() {
		listView = (XListView) findViewById(R.id.listview);
		listView.setPullLoadEnable(true);

		listView.setXListViewListener(this);

		twitterFallAdapter = new TwitterFallAdapter(this);

		listView.setAdapter(twitterFallAdapter);

		// The first load runs as a refresh, so it bumps refreshes and clears the still-empty
		// adapter.
		loadListData(true, false);

		listView.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(PLA_AdapterView<?> parent, View view,
					int position, long id) {
				// The adapter index is the click position minus one. The post is passed through
				// ModelSingle, not the Intent.
				Twitter twitter = twitterFallAdapter.getData().get(position - 1);
				if (twitter != null) {
					ModelSingle.getInstance().setModel(twitter);
					Intent intent = new Intent(TwitterListActivity.this,
							TwitterActivity.class);
					startActivity(intent);
				}
			}
		});
	}

	private void initSlideMenu() {
		tab0 = (TextView) findViewById(R.id.menu0);
		tab1 = (TextView) findViewById(R.id.menu1);
		tab2 = (TextView) findViewById(R.id.menu2);
		tab3 = (TextView) findViewById(R.id.menu3);
		tab4 = (TextView) findViewById(R.id.menu4);

		findViewById(R.id.menu0).setOnClickListener(this);
		findViewById(R.id.menu1).setOnClickListener(this);
		findViewById(R.id.menu2).setOnClickListener(this);
		findViewById(R.id.menu3).setOnClickListener(this);
		findViewById(R.id.menu4).setOnClickListener(this);

		// 滑动图片
		slideLayout = (RelativeLayout) findViewById(R.id.slider_layout);
		slideImg = new ImageView(this);
		slideImg.setBackgroundColor(getResources().getColor(R.color.theme_color));
		int screenWidth = this.getWindowManager().getDefaultDisplay()
				.getWidth();

		avg_width = screenWidth / slide_num;
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(avg_width,
				ViewGroup.LayoutParams.MATCH_PARENT);
		slideLayout.addView(slideImg, params);
		MoveBg.moveFrontBg(slideImg, startX, 0, 0, 0);
		startX = 0;
	}

	public void loadListData(final boolean update, final boolean loadMore) {
		Map<String, String> map = new HashMap<String, String>();
		// A refresh empties the list before the request goes out. The answers to requests made since
		// are appended.
		if (update) {
			refreshes++;
			twitterFallAdapter.clearList();
			twitterFallAdapter.notifyDataSetChanged();
		}
		// A copy of the counter for this request, which the callbacks compare with the live field.
		// Example: a request made while refreshes is 2 returns after a tab change made it 3, so
		// its posts are not added.
		final int refresh = refreshes;
		// Paging offset: 0 for a refresh, otherwise moved on one page before the request (and back
		// when that load-more fails or brings nothing). With limit 10 that gives 0, 10, 20.
		if (!loadMore) {
			start = 0;
		} else {
			start = start + limit;
		}
		map.put("start", "" + start);
		map.put("limit", "" + limit);
		String url = "http://www.sports-app.example/twitter";
		// Type 0 keeps the plain URL with only start and limit. Type 1 switches to the stored
		// user's post URL and adds showAll. Type 2 adds selected=1. Type 3 adds the stored user's
		// region id with selected=0.
		if (type == 0) {
			
		} else if (type == 1) {
			url = "http://www.sports-app.example/user/" + UserSingle.getInstance().getUser(this).getId() + "/twitter";
			map.put("showAll", "1");
		} else if (type == 2) {
			map.put("selected", "1");
		} else if (type == 3) {
			map.put("regionId", "" + UserSingle.getInstance().getUser(this).getRegion().getId());
			map.put("selected", "0");
		} else if (type == 4) {

		}
		
		// Paging and filter values go into the URL's query, so the request is a plain GET.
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
							// An empty load-more page undoes its offset step, e.g. 20 back to 10,
							// so the next pull-up asks for the same page again.
							if (loadMore && reponse.getTwitters().size() == 0) {
								start = start - limit;
							}
						}

						// The indicators are stopped even for stale answers, since they follow the
						// gesture rather than the list. A refresh also scrolls back to the top.
						if (update) {
							listView.stopRefresh();
							listView.setScrollY(0);
						}
						if (loadMore) {
							listView.stopLoadMore();
							
						}
					}

					@Override
					public void onRequestError(MessageError data) {
						// Only a current load-more rolls back, because a newer refresh has already
						// reset start to 0.
						if (loadMore && refresh == refreshes) {
							start = start - limit;
						}
						if (update) {
							listView.stopRefresh();
						}
						if (loadMore) {
							listView.stopLoadMore();
						}
						Toast.makeText(TwitterListActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
					}
				}, TwitterResponse.class);
	}

	@Override
	public void onRefresh() {
		loadListData(true, false);
	}

	@Override
	public void onLoadMore() {
		loadListData(false, true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;

		// Each tab moves the indicator to index × avg_width. It reloads only when the type
		// actually changes, so tapping the active tab does not fetch again.
		case R.id.menu0:
			MoveBg.moveFrontBg(slideImg, startX, 0, 0, 0);
			startX = 0;
			if (type != 0) {
				type = 0;
				loadListData(true, false);	
			}
			break;
		case R.id.menu1:
			MoveBg.moveFrontBg(slideImg, startX, avg_width, 0, 0);
			startX = 1 * avg_width;
			if (type != 1) {
				type = 1;
				loadListData(true, false);	
			}
			break;
		case R.id.menu2:
			MoveBg.moveFrontBg(slideImg, startX, 2 * avg_width, 0, 0);
			startX = 2 * avg_width;
			if (type != 2) {
				type = 2;
				loadListData(true, false);	
			}
			break;
		case R.id.menu3:
			MoveBg.moveFrontBg(slideImg, startX, 3 * avg_width, 0, 0);
			startX = 3 * avg_width;
			if (type != 3) {
				type = 3;
				loadListData(true, false);	
			}
			break;
		// The last tab opens LabelSquareActivity instead of changing type, and the indicator stays
		// where it is.
		case R.id.menu4:
			startActivity(new Intent(this, LabelSquareActivity.class));
			break;
		default:
			break;
		}
	}

}
