/*
 * Shows one court taken from the shared ModelSingle holder, filling the header views in onCreate
 * and finishing at once if no court is held. On each resume it fetches the first five users who
 * liked the court and the first five teams at it into two horizontal lists, each with a
 * placeholder label when the list is empty. All clicks go through onClick, and several branches
 * put the court back into ModelSingle because the next screen reads it from there. The right
 * button toggles the like through postLike, which updates the same Court object's flag and count,
 * rewrites the button texts and then reloads the user row.
 */
package com.SYMEVAN.yundong8;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.SYMEVAN.yundong8.adapter.CourtTeamListAdapter;
import com.SYMEVAN.yundong8.adapter.CourtUserListAdapter;
import com.SYMEVAN.yundong8.model.Court;
import com.SYMEVAN.yundong8.model.CourtTeamResponse;
import com.SYMEVAN.yundong8.model.ModelSingle;
import com.SYMEVAN.yundong8.model.Team;
import com.SYMEVAN.yundong8.model.UserRelation;
import com.SYMEVAN.yundong8.model.UserRelationResponse;
import com.bigtotoro.widget.listview.HorizontalListView;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

import sdk.http.MessageError;
import sdk.http.SmartHandler;
import sdk.http.SmartHttpClient;

public class CourtInfoActivity extends Activity implements View.OnClickListener {
    /**
     * Read from ModelSingle in onCreate; postLike changes its liked flag and like count in place,
     * and this same object is handed back to ModelSingle before other screens start.
     */
    private Court court;

    private ImageView imgImg;
    private TextView txtTitle, txtName, txtPhone, txtAddress, btnLeftValue, btnLeft, btnRightValue, btnRight;
    private CourtUserListAdapter headPhotoAdapter;
    private HorizontalListView userListView, teamListView;
    /**
     * Replaced, not appended, on every successful user fetch; the item click listener reads this
     * field at click time, so it always indexes the list stored by the latest success.
     */
    private List<UserRelation> users = new ArrayList<>();
    /**
     * Same role as users, for the team row and its click listener.
     */
    private List<Team> teams = new ArrayList<>();
    private CourtTeamListAdapter teamListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_court_info);

        // The cast expects the held model to be a Court; a null model is handled by the finish()
        // branch below.
        court = (Court) ModelSingle.getInstance().getModel();
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.item_user_more).setOnClickListener(this);
        findViewById(R.id.item_team_more).setOnClickListener(this);
        // Tapping the team row or the user row as a whole opens the full list, the same as the
        // matching "more" item in onClick.
        findViewById(R.id.list0).setOnClickListener(this);
        findViewById(R.id.list1).setOnClickListener(this);
        findViewById(R.id.item_chat).setOnClickListener(this);
        findViewById(R.id.item_address).setOnClickListener(this);
        findViewById(R.id.item_phone).setOnClickListener(this);
        imgImg = (ImageView) findViewById(R.id.img);
        txtTitle = (TextView) findViewById(R.id.title);
        txtName = (TextView) findViewById(R.id.name);
        txtAddress = (TextView) findViewById(R.id.address);
        txtPhone = (TextView) findViewById(R.id.phone);
        btnLeftValue = (TextView) findViewById(R.id.btn_left_v);
        btnLeft = (TextView) findViewById(R.id.btn_left);
        btnLeft.setOnClickListener(this);
        btnRightValue = (TextView) findViewById(R.id.btn_right_v);
        btnRight = (TextView) findViewById(R.id.btn_right);
        btnRight.setOnClickListener(this);
        // Everything that reads court sits inside this branch; finishing from onCreate makes
        // Android skip onResume, so the court-based loads there do not run without a court.
        if (court != null) {
            ImageLoader.getInstance().displayImage(court.getPhoto(), imgImg, MyApplication.getInstance().imgOptions);
            // Concatenating with "" turns a null name into the text "null" rather than throwing.
            txtTitle.setText("" + court.getName());
            txtName.setText("" + court.getName());
            txtAddress.setText("" + court.getAddress());
            txtPhone.setText("" + court.getPhone());
            // Count followed by a fixed label, for example a team number of 3 gives "3个篮球圈已入住".
            btnLeftValue.setText(court.getTeamNumber() + "个篮球圈已入住");
            btnRightValue.setText(court.getLikeNumber() + "人已关注");
            // The button shows the action the next tap will take; postLike flips both the text and
            // the flag together so they stay in step.
            if (court.isLiked())
                btnRight.setText("取消关注");
            else {
                btnRight.setText("关注");
            }
        } else {
            finish();
        }
    }

    /**
     * Requests the first page (start 0, limit 5) of users who liked this court. A non-empty list
     * replaces users and gets a new adapter; a null or empty list hides the row and shows
     * list1_label instead. Runs from onResume and again after each like toggle.
     */
    private void loadUsers() {
        userListView = (HorizontalListView) findViewById(R.id.list1);
        String url = "http://www.courts-api.example/stadium/" + court.getId() + "/like";
        RequestParams params = new RequestParams();
        params.put("start", 0);
        params.put("limit", 5);
        MyApplication.getInstance().getHttpClient().get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Decodes the body with the platform default charset before Gson parses it.
                String json = new String(responseBody);
                UserRelationResponse response = new Gson().fromJson(json, UserRelationResponse.class);
                if (response.getUserList() != null && response.getUserList().size() > 0) {
                    // Reassigning the field, not copying into it, is what the click listener below
                    // relies on to see the new rows.
                    users = response.getUserList();
                    headPhotoAdapter = new CourtUserListAdapter(CourtInfoActivity.this, users);
                    userListView.setAdapter(headPhotoAdapter);
                    userListView.setVisibility(View.VISIBLE);
                    findViewById(R.id.list1_label).setVisibility(View.GONE);
                } else {
                    userListView.setVisibility(View.GONE);
                    findViewById(R.id.list1_label).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
                // A failed request only shows a toast; the row keeps whatever the last success
                // displayed.
                Toast.makeText(CourtInfoActivity.this, "获取用户列表失败", Toast.LENGTH_SHORT).show();
            }
        });
        // Registered on every call, replacing the previous listener; the list position is used
        // directly as the index into users.
        userListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UserRelation user = users.get(position);
                ApiUtil.linkUserInfo(CourtInfoActivity.this, "" + user.getId());
            }
        });
    }

    /**
     * Mirror of loadUsers for the team endpoint, filling list0 and toggling list0_label, with taps
     * opening the team info screen.
     */
    private void loadTeams() {
        teamListView = (HorizontalListView) findViewById(R.id.list0);
        String url = "http://www.courts-api.example/stadium/" + court.getId() + "/team";
        RequestParams params = new RequestParams();
        params.put("start", 0);
        params.put("limit", 5);
        MyApplication.getInstance().getHttpClient().get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String json = new String(responseBody);
                CourtTeamResponse response = new Gson().fromJson(json, CourtTeamResponse.class);
                // Null or empty team list hides the row and shows the placeholder label instead.
                if (response.getTeamList() != null && response.getTeamList().size() > 0) {
                    teams = response.getTeamList();
                    teamListAdapter = new CourtTeamListAdapter(CourtInfoActivity.this, teams);
                    teamListView.setAdapter(teamListAdapter);
                    teamListView.setVisibility(View.VISIBLE);
                    findViewById(R.id.list0_label).setVisibility(View.GONE);
                } else {
                    teamListView.setVisibility(View.GONE);
                    findViewById(R.id.list0_label).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
                Toast.makeText(CourtInfoActivity.this, "获取球队列表失败", Toast.LENGTH_SHORT).show();
            }
        });
        teamListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Team team = teams.get(position);
                ApiUtil.startTeamInfo(CourtInfoActivity.this, ""+team.getId());
            }
        });
    }

    /**
     * Both rows are reloaded every time the activity comes to the front, so they reflect follows
     * or joins made while another screen was on top.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadTeams();
        loadUsers();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        } else if (v.getId() == R.id.btn_left) {
            // CourtTeamJoinActivity reads the court from ModelSingle in its onCreate, so it must
            // be stored before the activity starts.
            ModelSingle.getInstance().setModel(court);
            startActivity(new Intent(this, CourtTeamJoinActivity.class));
        } else if (v.getId() == R.id.btn_right) {
            // Passes the current state: true sends a DELETE (unfollow), false a POST (follow).
            postLike(court.isLiked());
        } else if (v.getId() == R.id.item_user_more || v.getId() == R.id.list1) {
            // The followers screen gets the court id as a string extra named courtId, not through
            // ModelSingle.
            startActivity(new Intent(this, CourtUserFollowedActivity.class).putExtra("courtId", "" + court.getId()));
        } else if (v.getId() == R.id.item_team_more || v.getId() == R.id.list0) {
            ModelSingle.getInstance().setModel(court);
            startActivity(new Intent(this, CourtTeamActivity.class));
        } else if (v.getId() == R.id.item_chat) {
            // Opens a RongIM chatroom whose target id is the court id as a string, with an empty
            // title.
            RongIM.getInstance().startConversation(this, Conversation.ConversationType.CHATROOM, "" + court.getId(), "");
        } else if (v.getId() == R.id.item_address) {
            ModelSingle.getInstance().setModel(court);
            startActivity(new Intent(this, AmapLocationActivity.class));
        } else if (v.getId() == R.id.item_phone) {
            // Only dials when a phone number is present; ACTION_CALL places the call directly,
            // which Android allows only with the CALL_PHONE permission.
            if (court.getPhone().length() > 0)
                startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + court.getPhone())));
        }
    }

    /**
     * state is the court's current liked flag. On success the button text, flag and count change
     * by one and the user row is reloaded so the avatars match; for example liked with a count of
     * 12 becomes unliked with 11 after the DELETE. On error nothing changes on screen.
     */
    private void postLike(boolean state) {
        String url = "http://www.courts-api.example/stadium/" + court.getId() + "/like";
        if (state) {
            SmartHttpClient.doDelete(this, url, new SmartHandler() {
                @Override
                public void onResponse(Object data) {
                    btnRight.setText("关注");
                    court.setLiked(false);
                    court.setLikeNumber(court.getLikeNumber() - 1);
                    btnRightValue.setText(court.getLikeNumber() + "人已关注");
                    loadUsers();
                }

                @Override
                public void onRequestError(MessageError data) {

                }
            });
        } else {
            // Follow is a POST with an empty body; the response is parsed only as a plain Object
            // since its content is not used.
            SmartHttpClient.doPost(this, url, "", new SmartHandler() {
                @Override
                public void onResponse(Object data) {
                    btnRight.setText("取消关注");
                    court.setLiked(true);
                    court.setLikeNumber(court.getLikeNumber() + 1);
                    btnRightValue.setText(court.getLikeNumber() + "人已关注");
                    loadUsers();
                }

                @Override
                public void onRequestError(MessageError data) {

                }
            }, Object.class);
        }
    }
}
