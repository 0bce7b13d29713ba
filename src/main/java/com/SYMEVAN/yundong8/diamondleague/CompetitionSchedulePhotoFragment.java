/*
 * Shows a pull-to-refresh list of photo URLs for one match. Message 1287 in handleMessage carries
 * a Bundle whose "gameId" becomes the match id and starts the first fetch, so it must arrive
 * before refreshes ask for the right match. Pulling down resets the start offset to 0 and pulling
 * up advances it by 4. Each request is sent through HttpUtil.doGet with MATCH_PHOTO_CODE, and its
 * reply comes back to handleMessage under that code. The reply's "photos" array is parsed into
 * matchPhotoList, the same list the adapter reads, so the list is changed in place and then the
 * adapter is notified.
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
import com.SYMEVAN.yundong8.diamondleague.adapter.MatchPhotoAdapter;
import com.SYMEVAN.yundong8.diamondleague.base.BaseFragment;
import com.SYMEVAN.yundong8.diamondleague.http.HttpUtil;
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
 *      二级界面对战集锦的fragment界面
 */
public class CompetitionSchedulePhotoFragment extends BaseFragment{

    /**
     * 获取matchPhoto对应的handler元素
     */
    private static final int MATCH_PHOTO_CODE = 0x000316;

    private PullToRefreshListView mPullListView = null;
    /**
     * Offset sent as the "start" query value. 0 marks the first page, and parsing clears the list
     * only on that page.
     */
    private int mPage = 0;
    private ListView listview;

    /**
     * 适配器
     * 对应列表的集合
     */
    private MatchPhotoAdapter mAdapterMatchPhoto;
    private List<String> matchPhotoList;

    /**
     * The page size equals the pull-up step of 4. Offsets 0, 4, 8 therefore fetch items 0-3, 4-7,
     * 8-11.
     */
    private int limit = 4;
    /**
     * Set only by message 1287. Until then it is the int default 0, and the URL is built with
     * match 0.
     */
    private int id;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.competition_schedule_photo_fragment, container, false);
        mPullListView = (PullToRefreshListView) view.findViewById(R.id.list);
        // BOTH enables pull-down and pull-up. The listener tells them apart with isHeaderShown.
        mPullListView.setMode(PullToRefreshBase.Mode.BOTH);
        listview = mPullListView.getRefreshableView();
        // The adapter keeps this list instance, so it must be refilled in place and never
        // reassigned.
        matchPhotoList = new ArrayList<String>();
        mAdapterMatchPhoto = new MatchPhotoAdapter(getActivity(), matchPhotoList);
        listview.setDivider(null);
        listview.setAdapter(mAdapterMatchPhoto);
        initListener();
        return view;
    }

    @Override
    protected void initView(View view) {

    }

    @Override
    protected void initData() {

    }

    /**
     * 为listview上拉下拉刷新设置监听器
     */
    private void initListener() {
        mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getActivity(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                // The header shows only on a pull-down, so that gesture restarts at offset 0 and
                // replaces the list.
                if (refreshView.isHeaderShown()) {// 下拉刷新
                    mPage = 0;
                    getMatchPhotoInfo();
                } else {
                    // 上拉加载更多
                    mPage += 4;
                    // For example, mPage goes 0 to 4, and the request asks for start=4, limit=4.
                    getMatchPhotoInfo();
                }
            }
        });
    }


    /**
     * 获取比赛图片的信息
     */
    private void getMatchPhotoInfo() {
        HashMap<String, String> map = new HashMap<String, String>();
        // Offsets and sizes are sent as string query parameters.
        map.put("start", "" + mPage);
        map.put("limit", "" + limit);
        // The reply returns to handleMessage tagged with MATCH_PHOTO_CODE.
        HttpUtil.doGet("http://www.sportsapp.example/match/"+id+"/resource/photo.json",this, map, MATCH_PHOTO_CODE);
    }

    @Override
    public boolean handleMessage(Message message) {
        switch (message.what){
            case MATCH_PHOTO_CODE:
                String result = message.obj.toString();
                praseMatchPhotoResult(result);
                break;
            // The Bundle's "gameId" becomes the match id. The fetch then uses whatever mPage
            // currently holds.
            case 1287:
                Bundle bundle = (Bundle)message.obj;
               id =  bundle.getInt("gameId");
               getMatchPhotoInfo();
               break;
        }
        // Every message, handled here or not, is also passed on to the base class.
        return super.handleMessage(message);
    }

    /**
     * Each entry of 'photos' must be an object with a string 'url'. Otherwise the JSONException
     * ends parsing and the refresh, and urls already added stay in the list.
     */
    private void praseMatchPhotoResult(String result) {
        try {
            // Clearing only on the first page lets pull-up results append after the rows already
            // shown.
            if (mPage == 0) {
                matchPhotoList.clear();
            }
            JSONObject jsonObj = new JSONObject(result);
            JSONArray arryJson = jsonObj.getJSONArray("photos");
            for (int i = 0; i < arryJson.length(); i++) {
                JSONObject childJson = (JSONObject) arryJson.get(i);
                String url = childJson.getString("url");
                matchPhotoList.add(url);
            }
            if (mPage == 0) {
                // Both branches end the header or footer loading indicator the same way.
                mPullListView.onRefreshComplete();
            } else {
                mPullListView.onRefreshComplete();
            }
            setLastUpdateTime();
            mAdapterMatchPhoto.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
            // The indicator is ended on parse failure too, so the list does not stay in its
            // loading state.
            mPullListView.onRefreshComplete();
            mAdapterMatchPhoto.notifyDataSetChanged();
        }
    }

    private void setLastUpdateTime() {
        // The current time in milliseconds is passed as a string and shown as month-day and time.
        mPullListView.setLastUpdatedLabel(StringUtil.longToFormatTimeStr("" + System.currentTimeMillis(), "MM-dd HH:mm:ss"));
    }
}
