/*
 * Lists one team's members from a paged HTTP GET, in two tabs: join applicants, fetched with role
 * 4, and current members, fetched with no role filter. The tab, the paging offset start and the
 * list data are fields shared by the segmented-tab listener, the pull-to-refresh listener,
 * onResume and load. Each of these calls load, which sends the request; its success callback fills
 * data, refreshes the adapter and updates the count label. The team is taken from the ModelSingle
 * holder, which must hold a Team before this screen starts. Tapping a row opens an audit screen
 * for an applicant or an edit screen for a member.
 */
package com.SYMEVAN;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.SYMEVAN.yundong8.MyApplication;
import com.SYMEVAN.yundong8.R;
import com.SYMEVAN.yundong8.TeamMemberEditActivity;
import com.SYMEVAN.yundong8.TeamUserAuditActivity;
import com.SYMEVAN.yundong8.adapter.TeamMemberAdapter;
import com.SYMEVAN.yundong8.model.ModelSingle;
import com.SYMEVAN.yundong8.model.Team;
import com.SYMEVAN.yundong8.model.TeamMember;
import com.SYMEVAN.yundong8.model.TeamMemberResponse;
import com.bigtotoro.widget.SegmentedGroup;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class TeamMemberManageActivity extends Activity implements View.OnClickListener {

    /**
     * Backs the adapter, so load clears and appends to this same list in place rather than
     * replacing it.
     */
    private List<TeamMember> data = new ArrayList<TeamMember>();
    private TeamMemberAdapter adapter;

    private ListView listview;
    PullToRefreshScrollView pullToRefreshScrollView;

    private Team team;

    /**
     * Offset of the next page. A refresh resets it to 0 and each pull-up adds limit, so the second
     * page asks for start 10000.
     */
    private int start = 0;
    private int limit = 10000;

    private TextView txtLabel;

    //0 申请加入
    //1 团队成员
    private int tab = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_member_manage);

        // The cast assumes the holder currently stores a Team; any other model throws
        // ClassCastException here.
        team = (Team) ModelSingle.getInstance().getModel();

        adapter = new TeamMemberAdapter(this, data);

        txtLabel = (TextView) findViewById(R.id.label);

        findViewById(R.id.back).setOnClickListener(this);

        SegmentedGroup segmented = (SegmentedGroup) findViewById(R.id.menus);
        segmented.setTintColor(Color.WHITE, getResources().getColor(R.color.theme_color));

        segmented.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Switching tabs resets the label to zero and sets the adapter's member flag
                // before reloading from offset 0.
                if (checkedId == R.id.menu0) {
                    tab = 0;
                    txtLabel.setText("申请加入0人");
                    adapter.setIsMember(false);
                } else if( checkedId == R.id.menu1 ){
                    tab = 1;
                    txtLabel.setText("团队成员0人");
                    adapter.setIsMember(true);
                }

                load(true);
            }
        });
        // After checking the first tab, its state is also set directly, so tab, label and adapter
        // flag hold whatever the listener does.
        segmented.check(R.id.menu0);
        tab = 0;
        txtLabel.setText("申请加入0人");
        adapter.setIsMember(false);


        //实例化
        pullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.scroll);
        //设置模式
        pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);

        // Pull down reloads from offset 0 and replaces the list; pull up requests the next page
        // and appends it.
        pullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                load(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                load(false);
            }
        });

        listview = (ListView) findViewById(R.id.list);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes data directly, because the adapter was built on this same list.
                TeamMember teamMember = data.get(position);

                if( tab == 0 ) {
                    // An applicant is passed by id only, together with the team id and mode 1.
                    startActivity(new Intent(TeamMemberManageActivity.this, TeamUserAuditActivity.class).putExtra("user", teamMember.getId()).putExtra("team", team.getId()).putExtra("mode", 1));
                } else if( tab == 1 ){

                    // A member is handed over as an object through the shared ModelSingle holder,
                    // which replaces the Team stored there; only the team id goes in the extras.
                    ModelSingle.getInstance().setModel(teamMember);
                    startActivity(new Intent(TeamMemberManageActivity.this, TeamMemberEditActivity.class).putExtra("team", team.getId()));
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from offset 0 each time the screen returns, for example after an audit or an
        // edit, so changes made there show up.
        load(true);
    }

    /**
     * A true update restarts at offset 0 and replaces data; false moves start forward one page and
     * appends the result.
     */
    private void load(final boolean update) {
        if (update) {
            start = 0;
        } else {
            start += limit;
        }

        RequestParams params = new RequestParams();
        params.put("limit", limit);
        params.put("start", start);

        // Only the applicants tab narrows the request with role 4; the members tab sends only the
        // paging values.
        if (tab == 0) {
            params.put("role", 4);
        } else if (tab == 1) {
        }

        String url = "http://api.teamapp.example/team/" + team.getId() + "/member";
        // The tab in effect when the request is sent, kept so the callback can compare it with the
        // current tab.
        final int loadTab = tab;


        MyApplication.getInstance().getHttpClient().get(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // A late answer for a tab no longer shown is dropped; the shown tab's own load follows.
                if (loadTab != tab) {
                    return;
                }
                // The body is decoded with the platform default charset and parsed by Gson into a
                // TeamMemberResponse.
                String json = new String(responseBody);
                Log.d("onSuccess", "json: " + json);
                TeamMemberResponse response = new Gson().fromJson(json, TeamMemberResponse.class);

                // On refresh, a null or empty user list empties data; on append, such a list
                // leaves data unchanged.
                if (update) {
                    if (response.getUserList() != null && response.getUserList().size() != 0) {
                        data.clear();
                        data.addAll(response.getUserList());
                        adapter.notifyDataSetChanged();
                    } else {
                        data.clear();
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    if (response.getUserList() != null && response.getUserList().size() != 0) {
                        data.addAll(response.getUserList());
                        adapter.notifyDataSetChanged();
                    }
                }

                // The label counts all loaded rows rather than only this response's rows, and the
                // applicant count is also written into the shared Team object.
                if( tab == 0 ){
                    txtLabel.setText("申请加入" + data.size() + "人");
                    team.setCandidateNumber(data.size());
                } else if( tab == 1 ){
                    txtLabel.setText("团队成员" + data.size() + "人");
                }

                // The pull indicator is ended on both success and failure, so the view can be
                // pulled again.
                pullToRefreshScrollView.onRefreshComplete();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                pullToRefreshScrollView.onRefreshComplete();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        }
    }
}
