/*
 * Shows a pull-to-refresh video list whose source is chosen by messages reaching handleMessage.
 * Codes 770 and 771 fetch fixed label feeds, and 1287 carries a match id in msg.obj and fetches
 * that match's videos page by page. The field current remembers the last code, so a pull-down
 * repeats the same source. Pull-up pages only the match source, and for the label feeds it just
 * ends the indicator. Every request returns under TAG_VIDEO_CODE, and its "videos" array fills the
 * list the adapter reads.
 */
package com.SYMEVAN.yundong8.diamondleague;

import android.os.Bundle;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.SYMEVAN.yundong8.R;
import com.SYMEVAN.yundong8.diamondleague.adapter.VideoAdapter;
import com.SYMEVAN.yundong8.diamondleague.base.BaseFragment;
import com.SYMEVAN.yundong8.diamondleague.http.HttpUtil;
import com.SYMEVAN.yundong8.diamondleague.model.JsonUtil;
import com.SYMEVAN.yundong8.diamondleague.model.Video;
import com.SYMEVAN.yundong8.diamondleague.util.StringUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 比赛视频
 */
public class MatchVideoFragment extends BaseFragment implements View.OnClickListener {

	private PullToRefreshListView mPullListView;
	private View mView;
	public static final int WHAT_USER_QUERY_REQUEST = 0x4010;
	//网络请求所用
	/**
	 * 获取所有的tag元素
	 */
	private static final int TAG_VIDEO_CODE               = 0x110;

	private VideoAdapter mAdapter;
	private int start = 0 ;
	/**
	 * Page size for match videos, equal to the pull-up step of 10.
	 */
	private int limit = 10;
	private List<Video> list;
	 /**
	  * Holds 770, 771 or 1287 from the last source message. It is 0 before any arrives, and then a
	  * pull-down matches no branch and sends nothing.
	  */
	 private int current;
	 private int matchId;     //比赛的id
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mView = inflater.inflate(R.layout.fragment_video, container, false);
		mContext = getActivity();
		initView(mView);
		return mView;
	}

	@Override
	protected void initView(View mContainerView) {

		// This screen hides its title bar.
		mContainerView.findViewById(R.id.layout_title).setVisibility(View.GONE);
		mPullListView = (PullToRefreshListView) mContainerView
				.findViewById(R.id.list);
		mPullListView.setMode(PullToRefreshBase.Mode.BOTH);
		ListView listView = mPullListView.getRefreshableView();
		// The adapter keeps this list instance, and parsing refills it in place.
		list = new ArrayList<Video>();
		mAdapter = new VideoAdapter(getActivity(), list);
		listView.setDivider(null);
		listView.setAdapter(mAdapter);
		
		mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {

				String label = DateUtils.formatDateTime(getActivity(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

				if (refreshView.isHeaderShown()) {// 下拉刷新
					// A pull-down restarts at offset 0 and repeats the request for whichever
					// source current names.
					start = 0;
					if (current == 771){
						requestTenVideo();
					}else if (current==770) {
						requestFiveVideo();
					}else if (current==1287){
						requestVideo(matchId);
					}

				} else {
					// 上拉加载更多
					start += 10;
					// Label feeds send no paging parameters, so pull-up only stamps the time and
					// stops the indicator, though start has still advanced.
					if (current==771 || current==770){
                    /*TODO 上拉刷新待实现*/
						setLastUpdateTime();
						mPullListView.onRefreshComplete();
					}else if (current==1287){
						// For example, start goes 0 to 10, and the request asks for start=10,
						// limit=10.
						requestVideo(matchId);
					}
				}
			}
		});
	}

	@Override
	protected void initData() {

	}
	
	/**
	 * 获取比赛视频的信息
	 */
	private void requestVideo(int matchId) {
		String url = "http://www.sportsapp.example/match/"+matchId+"/resource/video.json";
		HashMap<String, String> map = new HashMap<String, String>();
        map.put("start" ,""+ start);
        map.put("limit" ,""+ limit);
		// The reply returns to handleMessage tagged with TAG_VIDEO_CODE.
		HttpUtil.doGet(url, this,map, TAG_VIDEO_CODE);
	}


	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case TAG_VIDEO_CODE:
			parseResult(msg.obj.toString());
			break;
		case 770:
			// Each source message resets the offset and records its code, so later refreshes know
			// which request to repeat.
			start = 0 ;
			current = 770;
			requestFiveVideo();

			break;
		case 771:
			start = 0 ;
			current = 771;
			requestTenVideo();
			break;
		case 1287:
			start = 0 ;
			current = 1287;
			// msg.obj must be a numeric string. Integer.parseInt throws NumberFormatException
			// otherwise.
			matchId = Integer.parseInt(msg.obj.toString());
			requestVideo(Integer.parseInt(msg.obj.toString()));
			break;
		}
		return super.handleMessage(msg);
	}

	private void  requestFiveVideo(){
		String url = "http://www.sportsapp.example/resource/video.json?label=2";
		HashMap<String,String> params = new HashMap<>();
		// The params map is empty, so the label feeds are fetched unpaged.
		HttpUtil.doGet(url,this,params,TAG_VIDEO_CODE);
	}
	private void requestTenVideo(){
		String url = "http://www.sportsapp.example/resource/video.json?label=1";
		HashMap<String,String> params = new HashMap<>();
		HttpUtil.doGet(url,this,params,TAG_VIDEO_CODE);
	}


	private void setLastUpdateTime() {
		mPullListView.setLastUpdatedLabel(StringUtil.longToFormatTimeStr(""+ System.currentTimeMillis(), "MM-dd HH:mm:ss"));
	}
	
	private void parseResult(String result) {
		// Ending the indicator before parsing stops it even if parsing throws.
		mPullListView.onRefreshComplete();
		try {
			// Only an offset of 0 clears the list, so match pages fetched by pull-up are appended.
			if (start==0)
				list.clear();
			JSONObject jsonObj = new JSONObject(result);
			JSONArray jsonArr = jsonObj.getJSONArray("videos");
			for (int i = 0; i < jsonArr.length(); i++) {
				JSONObject childJs = (JSONObject)jsonArr.get(i);
				// Each array element is converted to a Video by JsonUtil.jsonToEntity.
				Video video = (Video) JsonUtil.jsonToEntity(childJs, Video.class);
				list.add(video);
			}
			mAdapter.notifyDataSetChanged();
			if (start == 0) {
				setLastUpdateTime();
				mPullListView.onRefreshComplete();
			} else {
				setLastUpdateTime();
				mPullListView.onRefreshComplete();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Videos added before the JSONException stay in the list, and the adapter is told so
			// they show.
			mAdapter.notifyDataSetChanged();
		}
	}
}
