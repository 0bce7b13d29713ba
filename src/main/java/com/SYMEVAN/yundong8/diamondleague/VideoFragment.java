/*
 * A pull-to-refresh list of videos that shows one of three feeds, chosen by the int field current.
 * Every feed reply comes back through handleMessage under TAG_VIDEO_CODE, and parseResult parses
 * it into the list it shares with VideoAdapter. Whether that list is replaced or appended to
 * depends on start, so start must be set before each request. The title-bar button flips between
 * the 770 and 771 feeds, and onStart reloads one of them. A message whose what equals a feed code
 * switches to that feed; for the 1287 feed the match id comes from the message object.
 */
package com.SYMEVAN.yundong8.diamondleague;

import android.os.Bundle;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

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

public class VideoFragment extends BaseFragment implements View.OnClickListener {
    /**
     * The message code for every video reply; 0x0110 is 272, which differs from the 770, 771 and
     * 1287 codes that handleMessage also switches on.
     */
    private static final int TAG_VIDEO_CODE = 0x0110;

    public static final int WHAT_USER_QUERY_REQUEST = 0x4010;
    private View mView;
    // 770: 五大囧, 771: 十佳球, 1287: 比赛视频
    private int current =771;
    /**
     * The offset sent with match-feed requests; a value of 0 also tells parseResult to clear the
     * list before adding.
     */
    private int start =0;
    private int limit =10;
    /**
     * Tracks which feed the button shows: label 1 pairs with current 771 and label 2 with 770, and
     * the two toggle together.
     */
    private int label =1;
    private PullToRefreshListView mPullListView;
    private VideoAdapter mAdapter;
    private List<Video> list;
    private int matchId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mView = inflater.inflate(R.layout.fragment_video, container, false);
        mContext=getActivity();
        initView(mView);
        return mView;

    }

    @Override
    protected void initView(View view) {
        view.findViewById(R.id.btn_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each press swaps label, current and both texts, then reloads from offset 0;
                // label 1 moves to 770 and label 2 goes back to 771.
                if (label ==1) {
                    label =2;
                    current =770;
                    start =0;
                    ((TextView) view.findViewById(R.id.btn_right)).setText("十佳球");
                    ((TextView) view.findViewById(R.id.title)).setText("五大囧");
                    requestFiveVideo();
                } else if (label ==2) {
                    label =1;
                    current =771;
                    start =0;
                    ((TextView) view.findViewById(R.id.btn_right)).setText("五大囧");
                    ((TextView) view.findViewById(R.id.title)).setText("十佳球");

                    requestTenVideo();
                }
            }
        });
        mPullListView = (PullToRefreshListView)view.findViewById(R.id.list);

        // BOTH turns on the header pull for a reload and the footer pull for the next page.
        mPullListView.setMode(PullToRefreshBase.Mode.BOTH);
        ListView listView = mPullListView.getRefreshableView();
        list = new ArrayList<Video>();
        mAdapter = new VideoAdapter(getActivity(),list);
        listView.setDivider(null);
        listView.setAdapter(mAdapter);

        mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // 刷新操作
                String label = DateUtils.formatDateTime(getActivity(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);

                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy()
                        .setLastUpdatedLabel(label);
                // The local String label above shadows the int field, so the field is not changed
                // here. A header pull restarts the current feed at offset 0.
                if (refreshView.isHeaderShown()) {
                    start =0;
                    if(current ==771){
                        requestTenVideo();
                    }else if(current == 770){
                        requestFiveVideo();
                    }else if(current == 1287){
                        requestVideo(matchId);
                    }
                } else {
                    // A footer pull moves the offset forward by one page of 10. Only the match
                    // feed sends that offset; for 770 and 771 no request is made and the spinner
                    // is just closed.
                    start +=10;
                    if(current == 770 || current ==771){
                        setLastUpdateTime();
                        mPullListView.onRefreshComplete();

                    }else if(current == 1287){
                        requestVideo(matchId);
                    }

                }
            }
        });
    }

    @Override
    public void onStart() {
        // Every start, including a return from another screen, reloads the feed the title names.
        start =0;
        // Any current other than 770, 1287 included, falls back to the 771 request without
        // changing current.
        if (current ==770) {
            requestFiveVideo();
        } else {
            requestTenVideo();
        }
        super.onStart();
    }


    @Override
    protected void initData() {
    }
    private void requestVideo(int matchId){
        // The match id is placed in the URL path, and start and limit go in the parameter map; for
        // example a second-page pull sends start 10 and limit 10.
        String url ="http://www.matchdata.example/match/"+matchId+"/resource/video.json";
        HashMap<String,String> map = new HashMap<String,String>();
        map.put("start",""+start);
        map.put("limit",""+limit);
        HttpUtil.doGet(url, this, map,TAG_VIDEO_CODE);
    }



    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what){
            case TAG_VIDEO_CODE:{
                // msg.obj is turned into a string and parsed as the JSON reply.
                parseResult(msg.obj.toString());
                break;
            }
            case 1287:{
                start =0;
                this.current = 1287;
                // msg.obj must hold a decimal integer string, or Integer.parseInt throws
                // NumberFormatException out of handleMessage. The id is kept in matchId so later
                // pulls can page through the same match.
                matchId =Integer.parseInt(msg.obj.toString());
                requestVideo(Integer.parseInt(msg.obj.toString()));
                break;
            }
            case 770:{
                start =0;
                current = 770;
                requestFiveVideo();
                break;
            }
            case 771:{
                start =0;
                current = 771;
                requestTenVideo();
                break;
            }

        }

        // Every message, whether handled above or not, is also passed on to the base class.
        return super.handleMessage(msg);
    }

    private void requestFiveVideo(){
        // The label feeds send an empty parameter map, so each call sends the same request
        // whatever start holds.
        String url ="http://www.matchdata.example/resource/video.json?label=2";
        HashMap<String,String> map = new HashMap<String,String>();
        HttpUtil.doGet(url, this, map,TAG_VIDEO_CODE);

    }
    private void requestTenVideo(){
        String url ="http://www.matchdata.example/resource/video.json?label=1";
        HashMap<String,String> map = new HashMap<String,String>();
        HttpUtil.doGet(url, this, map,TAG_VIDEO_CODE);

    }
    private void setLastUpdateTime() {
        // The current time in milliseconds is passed as a decimal string and shown as month-day
        // and time in the pull header.
        String text = StringUtil.longToFormatTimeStr(System.currentTimeMillis() + "",
                "MM-dd HH:mm:ss");
        mPullListView.setLastUpdatedLabel(text);
    }
    private void parseResult (String result){
        // The spinner is closed first, so it stops even when parsing fails.
        mPullListView.onRefreshComplete();
        try {
            // With start 0 the reply replaces the list. With start 10, after a footer pull on the
            // match feed, the new items are appended after the first 10.
            if(start ==0) {
                list.clear();
            }
            JSONObject jsonObj = new JSONObject(result);
            // The reply must hold a videos array. If it does not, the JSONException is logged and
            // the adapter is told of the cleared list.
            JSONArray jsonArr = jsonObj.getJSONArray("videos");
            for(int i=0;i<jsonArr.length();i++){
                JSONObject childJs = (JSONObject)jsonArr.get(i);
                // Each array element is mapped to a Video by JsonUtil and added in reply order.
                Video video =(Video)JsonUtil.jsonToEntity(childJs,Video.class);

                list.add(video);
            }

            mAdapter.notifyDataSetChanged();

            // Both branches do the same thing: they stamp the time and close the spinner again.
            if(start ==0){
                setLastUpdateTime();
                mPullListView.onRefreshComplete();
            }else{
                setLastUpdateTime();
                mPullListView.onRefreshComplete();
            }

        } catch (JSONException e) {
            e.printStackTrace();
            mAdapter.notifyDataSetChanged();

        }


    }

        /**
         * Required by View.OnClickListener; no view in this class is given the fragment as its
         * listener, and the method does nothing.
         */
        @Override
        public void onClick (View v){

        }
    }
