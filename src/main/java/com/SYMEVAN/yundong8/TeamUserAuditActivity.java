/*
 * Shows one user's profile, fetched by the user id from the intent, and acts on that user's place
 * in the team given by the team id. The "mode" extra picks the variant. In mode 0 the audit layout
 * is hidden and the done button posts a join request. After the join, the team is fetched again,
 * stored in ModelSingle and returned with RESULT_OK. In mode 1 the left and right buttons accept
 * or remove the member and then close the screen. The fetched profile is kept in a field so the
 * edit button can hand it to ProfileInfoActivity.
 */
package com.SYMEVAN.yundong8;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.SYMEVAN.yundong8.model.ModelSingle;
import com.SYMEVAN.yundong8.model.Team;
import com.SYMEVAN.yundong8.model.User;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.http.Header;

import sdk.widget.AppProgressBar;

public class TeamUserAuditActivity extends Activity  implements View.OnClickListener {

    /**
     * Set from the "mode" extra, 0 by default. onCreate handles only 0 and 1; any other value
     * leaves all views visible and btn_done without a listener.
     */
    private int mode = 0;
    /**
     * -1 when the "user" extra is missing. It goes straight into the profile, accept and reject
     * URLs.
     */
    private int userId;
    /**
     * -1 when the "team" extra is missing. It is built into every team URL.
     */
    private int teamId;
    private ImageView signPhoto;
    private ImageView avatarPhoto;
    private TextView txtNick, txtName, txtSex, txtHeight, txtWeight;
    /**
     * Null until loadUser succeeds, which is why the edit button checks it first.
     */
    private User profile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_user_audit);
        mode = getIntent().getIntExtra("mode", 0);
        userId = getIntent().getIntExtra("user", -1);
        teamId = getIntent().getIntExtra("team", -1);

        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.btn_left).setOnClickListener(this);
        findViewById(R.id.btn_right).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.btn_edit).setOnClickListener(this);

        txtNick = (TextView)findViewById(R.id.nick);
        txtName = (TextView)findViewById(R.id.name);
        txtSex = (TextView)findViewById(R.id.sex);
        txtHeight = (TextView)findViewById(R.id.height);
        txtWeight = (TextView)findViewById(R.id.weight);
        avatarPhoto = (ImageView)findViewById(R.id.avatar);

        signPhoto = (ImageView)findViewById(R.id.photo);

        if (mode == 0) {
            findViewById(R.id.layout_audit).setVisibility(View.GONE);
            ((TextView)findViewById(R.id.title)).setText("申请加入队伍");
            // Only this mode wires btn_done, so the join request can start only from mode 0.
            findViewById(R.id.btn_done).setOnClickListener(this);
        } else if (mode == 1) {
            findViewById(R.id.btn_done).setVisibility(View.GONE);
            findViewById(R.id.btn_edit).setVisibility(View.GONE);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here instead of in onCreate reloads the profile each time the screen returns to
        // view, for example after coming back from ProfileInfoActivity.
        loadUser(userId);
    }

    private void loadUser(int userId) {
        String url = "http://www.team-sports.example/user/" + userId;
        // The progress bar opened here is closed in both the success and the failure callback.
        AppProgressBar.checkAndCreateProgressBar(this);
        RequestParams params = new RequestParams();
        MyApplication.getInstance().getHttpClient().get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] body) {
                AppProgressBar.closeProgressBar();
                String json = new String(body);
                Gson gson = new Gson();
                // Stored in the field as well as shown, so btn_edit can pass on the loaded
                // profile.
                profile = gson.fromJson(json, User.class);
                updateUserView(profile);
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                AppProgressBar.closeProgressBar();
                Toast.makeText(TeamUserAuditActivity.this, "获取用户信息失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void updateUserView(User user) {
        // String concatenation turns each value into text before setText. A null value shows as
        // the word null.
        txtNick.setText("" + user.getNickName());
        txtName.setText("" + user.getName());
        // Gender 0 shows the first label. Any other value, including codes the app does not know,
        // shows the second.
        if (user.getGender() == 0) {
            txtSex.setText("男");
        } else {
            txtSex.setText("女");
        }
        txtHeight.setText("" + user.getHeight());
        txtWeight.setText("" + user.getWeight());
        // The avatar is a path relative to the server root. With no path, the view keeps whatever
        // image the layout gave it.
        if (user.getAvatar() != null && user.getAvatar().length() != 0) {
            ImageLoader.getInstance().displayImage(
                    "http://www.team-sports.example/" + user.getAvatar(),
                    avatarPhoto,
                    MyApplication.getInstance().photoOptions);
        }

        if (user.getSignupPhoto() != null && user.getSignupPhoto().length() != 0) {
            // Same pattern as the avatar, but loaded with imgOptions instead of photoOptions.
            ImageLoader.getInstance().displayImage(
                    "http://www.team-sports.example/" + user.getSignupPhoto(),
                    signPhoto,
                    MyApplication.getInstance().imgOptions);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btn_left:
                teamEnter();
                break;
            case R.id.btn_right:
                teamReject();
                break;
            case R.id.btn_edit:
                if (profile != null) {
                    // The profile is handed over through the ModelSingle holder, not through
                    // intent extras, so it is set before the activity starts. Mode 1 is passed
                    // along.
                    ModelSingle.getInstance().setModel(profile);
                    startActivity(new Intent(this, ProfileInfoActivity.class).putExtra("mode", 1));
                }
                break;
            case R.id.btn_done:
                joinTeam();
                break;
            default:
                break;
        }
    }

    /**
     * A POST with no parameters to the team's member path asks to join. Success goes on to
     * loadTeam, and failure only shows a toast.
     */
    private void joinTeam() {
        String url = "http://www.team-sports.example/team/" + teamId + "/member";
        RequestParams requestParams = new RequestParams();
        AppProgressBar.checkAndCreateProgressBar(this);
        MyApplication.getInstance().getHttpClient().post(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // The bar is closed here because loadTeam opens its own.
                AppProgressBar.closeProgressBar();
                loadTeam();
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                AppProgressBar.closeProgressBar();
                Toast.makeText(TeamUserAuditActivity.this, "请求失败", Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * Fetches the team again after a successful join and leaves it in ModelSingle. It then closes
     * with RESULT_OK so the caller can read the new team from the holder.
     */
    private void loadTeam() {

        RequestParams params = new RequestParams();

        String url = "http://www.team-sports.example/team/" + teamId;

        AppProgressBar.checkAndCreateProgressBar(this);

        MyApplication.getInstance().getHttpClient().get(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] body) {
                AppProgressBar.closeProgressBar();
                String json = new String(body);
                Log.d("onSuccess", "json: " + json);
                Gson gson = new Gson();
                Team result = gson.fromJson(json, Team.class);
                ModelSingle.getInstance().setModel(result);
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                AppProgressBar.closeProgressBar();
                Toast.makeText(TeamUserAuditActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * A PUT to the member's accept path approves the request. On success the screen closes without
     * setting a result.
     */
    private void teamEnter() {
        String url = "http://www.team-sports.example/team/" + teamId + "/member/" + userId + "/accept";
        RequestParams requestParams = new RequestParams();
        AppProgressBar.checkAndCreateProgressBar(this);
        MyApplication.getInstance().getHttpClient().put(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                Toast.makeText(TeamUserAuditActivity.this, "审核通过", Toast.LENGTH_SHORT).show();
                AppProgressBar.closeProgressBar();
                finish();
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                AppProgressBar.closeProgressBar();
                Toast.makeText(TeamUserAuditActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * A DELETE on the member path turns the user down. Like teamEnter, it closes on success
     * without a result.
     */
    private void teamReject() {
        String url = "http://www.team-sports.example/team/" + teamId + "/member/" + userId;
        RequestParams requestParams = new RequestParams();
        AppProgressBar.checkAndCreateProgressBar(this);
        MyApplication.getInstance().getHttpClient().delete(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                Toast.makeText(TeamUserAuditActivity.this, "审核不通过", Toast.LENGTH_SHORT).show();
                AppProgressBar.closeProgressBar();
                finish();
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                AppProgressBar.closeProgressBar();
                Toast.makeText(TeamUserAuditActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
