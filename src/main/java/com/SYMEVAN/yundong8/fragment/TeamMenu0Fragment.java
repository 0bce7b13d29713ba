/*
 * Shows a team's summary page: counts and details from the team field, its first stadium, sport
 * totals and the member list, with the last two fetched over HTTP. team must be assigned before
 * the first onCreateView, because initView reads it once and the cached root view is reused
 * afterward. Touches on the scroll view post AttachUtil's attach result on the default EventBus.
 * Tapping the record row passes team through ModelSingle to TeamRecordActivity, and tapping a
 * member opens their user info through ApiUtil.
 */
package com.SYMEVAN.yundong8.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.SYMEVAN.yundong8.ApiUtil;
import com.SYMEVAN.yundong8.MyApplication;
import com.SYMEVAN.yundong8.R;
import com.SYMEVAN.yundong8.TeamNatureActivity;
import com.SYMEVAN.yundong8.TeamRecordActivity;
import com.SYMEVAN.yundong8.adapter.TeamMemberAdapter;
import com.SYMEVAN.yundong8.model.ModelSingle;
import com.SYMEVAN.yundong8.model.SportRecordTotal;
import com.SYMEVAN.yundong8.model.Team;
import com.SYMEVAN.yundong8.model.TeamMember;
import com.SYMEVAN.yundong8.model.TeamMemberResponse;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import github.chenupt.dragtoplayout.AttachUtil;

import org.apache.http.Header;

import sdk.util.MathExtend;

public class TeamMenu0Fragment extends Fragment implements View.OnClickListener {
    private View rootView;
    /**
     * Assigned by whoever creates the fragment. When it is null, the text fields keep their layout
     * values and no request is sent.
     */
    public Team team;
    private TextView txtMember, txtFan, txtView, txtNotice;
    private TextView txtTime, txtType, txtDesc;
    private String tag = getClass().getName();
    private TextView txtSportCalorie, txtSportTimes, txtSportDuration;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        Log.d(tag, "onCreateView");
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_team_menu0, container, false);
            initView();
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initView() {
        rootView.findViewById(R.id.item_team_record).setOnClickListener(this);
        txtMember = (TextView) rootView.findViewById(R.id.member);
        txtFan = (TextView) rootView.findViewById(R.id.fan);
        txtView = (TextView) rootView.findViewById(R.id.view);
        txtNotice = (TextView) rootView.findViewById(R.id.notice);

        txtTime = (TextView) rootView.findViewById(R.id.time);
        txtType = (TextView) rootView.findViewById(R.id.type);
        txtDesc = (TextView) rootView.findViewById(R.id.desc);

        if (team != null) {
            // Numbers are turned into strings because setText(int) would treat the value as a
            // string resource id.
            txtMember.setText("" + team.getMemberNumber());
            txtFan.setText("" + team.getFollowedNumber());
            txtView.setText("" + team.getViewNumber());
            txtNotice.setText("" + team.getNoticeNumber());
            txtTime.setText("" + team.getFoundTime());
            // team.getType() is used directly as an index into TeamNatureActivity.TYPES.
            txtType.setText("" + TeamNatureActivity.TYPES[team.getType()]);
            txtDesc.setText("" + team.getDescription());
        }
        // loadCal also looks up the total TextViews its callback writes to, so the lookup happens
        // before any response can arrive.
        loadCal();
        initStadium();
        loadTeamMember();

        final ScrollView scrollView = (ScrollView) rootView.findViewById(R.id.scroll);
        scrollView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Each touch posts whether the scroll view sits at its attach position. Returning
                // false lets the ScrollView still handle the scroll itself.
                EventBus.getDefault().post(AttachUtil.isScrollViewAttach(scrollView));
                return false;
            }
        });
    }

    private void initStadium() {
        View layoutStadium = rootView.findViewById(R.id.layout_statuim);
        ImageView imgPhoto = (ImageView) rootView.findViewById(R.id.img);
        TextView title = (TextView) rootView.findViewById(R.id.staduim_name);
        TextView address = (TextView) rootView.findViewById(R.id.staduim_address);
        TextView label = (TextView) rootView.findViewById(R.id.staduim_label);

        // The whole stadium block is hidden when there is no team or no stadium. Otherwise only
        // the first stadium in the list is shown.
        if (team == null || team.getStadiumList() == null || team.getStadiumList().size() <= 0) {
            layoutStadium.setVisibility(View.GONE);
            return;
        }
        layoutStadium.setVisibility(View.VISIBLE);
        Team.StadiumEntity stadium = team.getStadiumList().get(0);
        title.setText("" + stadium.getName());
        address.setText("" + stadium.getAddress());
        label.setText("关注：" + stadium.getLikeNumber());
        // ImageLoader loads the photo into the view asynchronously, using the application-wide
        // display options.
        ImageLoader.getInstance().displayImage(stadium.getPhoto(), imgPhoto,
                MyApplication.getInstance().imgOptions);
    }

    private void loadCal() {
        // These views are looked up before the null check, so the fields are set even when no
        // request is sent.
        txtSportCalorie = (TextView) rootView.findViewById(R.id.sport_calorie);
        txtSportTimes = (TextView) rootView.findViewById(R.id.sport_times);
        txtSportDuration = (TextView) rootView.findViewById(R.id.sport_duration);

        // A fragment the system made again has no team: the totals stay empty, as elsewhere.
        if (team == null) {
            return;
        }
        RequestParams requestParams = new RequestParams();
        requestParams.put("teamId", "" + team.getId());
        String url = "http://www.sportsapp.example/sport_record/total";
        MyApplication.getInstance().getHttpClient()
                .get(url, requestParams, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        String json = new String(responseBody);
                        Log.d("onSuccess", "json: " + json);
                        SportRecordTotal sportRecordTotal = new Gson().fromJson(json,
                                SportRecordTotal.class);
                        txtSportCalorie.setText("" + sportRecordTotal.getCalorie());
                        txtSportTimes.setText(sportRecordTotal.getTimes() + "次");
                        // The duration is divided by 60 and passed as text to MathExtend.round
                        // with 2, then followed by "小时". For example, a duration of 90 gives the
                        // input "1.5".
                        String duration = MathExtend.round("" + sportRecordTotal.getDuration() / 60f, 2) + "小时";
                        txtSportDuration.setText(duration);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        // Failures are only printed, so the totals keep whatever the layout shows.
                        error.printStackTrace();
                    }
                });
    }

    private void loadTeamMember() {
        final ListView listView = (ListView) rootView.findViewById(R.id.list);
        if (team != null) {
            RequestParams requestParams = new RequestParams();
            // Start 0 with a limit of 1000000 asks for the whole member list in a single page, so
            // this list has no paging.
            requestParams.put("start", "0");
            requestParams.put("limit", "1000000");
            String url = "http://www.sportsapp.example/team/" + team.getId() + "/member";
            MyApplication.getInstance().getHttpClient()
                    .get(url, requestParams, new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            String json = new String(responseBody);
                            Log.d("onSuccess", "json: " + json);
                            TeamMemberResponse teamMemberResponse = new Gson()
                                    .fromJson(json, TeamMemberResponse.class);
                            // An adapter is set only for a non-empty member list. With none, the
                            // list has no adapter and no items to tap.
                            if (teamMemberResponse.getUserList() != null
                                    && teamMemberResponse.getUserList().size() > 0) {
                                TeamMemberAdapter adapter = new TeamMemberAdapter(getActivity(),
                                        teamMemberResponse.getUserList());
                                listView.setAdapter(adapter);
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                            error.printStackTrace();
                        }
                    });
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is used as is here, because this plain ListView has no
                // pull-to-refresh header in front of the items.
                TeamMember member = (TeamMember) listView.getAdapter().getItem(position);
                ApiUtil.linkUserInfo(getActivity(), "" + member.getId());
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.item_team_record:
            // team is stored in ModelSingle before TeamRecordActivity starts, so it is available
            // when that activity is created.
            ModelSingle.getInstance().setModel(team);
            startActivity(new Intent(getActivity(), TeamRecordActivity.class));
            break;

        default:
            break;
        }
    }

}
