/*
 * Shows one team member's details and lets the user edit them, remove the member, or open other
 * screens for roles and position. The member object is taken from the shared ModelSingle holder in
 * onCreate; the edit dialogs read it and write to it. onResume and every successful save call
 * updateView, which refills the labels and then fetches the member's user profile for the
 * certification number and photos. Each edit dialog changes the member (or id_code) in memory,
 * then saveTeamMember PUTs the whole editable set to the server. loadUser, loadTeam and remove
 * show the shared progress bar and close it in both their success and failure handlers.
 */
package com.SYMEVAN.yundong8;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.SYMEVAN.yundong8.model.ModelSingle;
import com.SYMEVAN.yundong8.model.Team;
import com.SYMEVAN.yundong8.model.TeamMember;
import com.SYMEVAN.yundong8.model.User;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.http.Header;
import org.json.JSONObject;

import sdk.http.MessageError;
import sdk.http.SmartHandler;
import sdk.http.SmartHttpClient;
import sdk.widget.AppProgressBar;

/**
 * The activity is itself the click listener for every tappable row, and onClick dispatches on the
 * view id.
 */
public class TeamMemberEditActivity extends Activity implements View.OnClickListener {

    private TextView txtPosition;
    private TextView txtName;
    private TextView txtNick;
    private TextView txtHeight;
    private TextView txtWeight;
    private TextView txtId;
    private ImageView avatarPhoto;
    private ImageView signPhoto;

    /**
     * Label for the member's getPosition value, showing "-" when that value is null or empty.
     */
    private TextView txtWeizhi;
    private TextView txtBeihao;


    private Team team;
    private TeamMember teamMember;
    /**
     * Team id from the launching intent's "team" int extra. It stays 0 when the extra is absent,
     * because the field's own initial value is passed as the default.
     */
    private int teamId;

    /**
     * Input of whichever edit dialog was inflated last. Each show*Dialog reassigns it, and the
     * save listener reads it when tapped, so only the most recent dialog's field is read.
     */
    private EditText editText;
    /**
     * Certification number, kept outside teamMember. loadUser fills it from the user profile, the
     * id dialog replaces it, and saveTeamMember sends it. It stays empty until a profile request
     * succeeds.
     */
    String id_code = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_member_edit);
        // Depends on the previous screen having placed a TeamMember in the shared holder. A model
        // of another type makes the cast throw ClassCastException, and a null model makes
        // updateView do nothing.
        teamMember = (TeamMember) ModelSingle.getInstance().getModel();
        teamId = getIntent().getIntExtra("team", teamId);

        // The clickable rows are the same views bound to the labels below, so one view both shows
        // a value and opens its editor.
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.btn_remove).setOnClickListener(this);
        findViewById(R.id.position).setOnClickListener(this);
        findViewById(R.id.name).setOnClickListener(this);
        findViewById(R.id.height).setOnClickListener(this);
        findViewById(R.id.weight).setOnClickListener(this);
        findViewById(R.id.id_code).setOnClickListener(this);
        findViewById(R.id.weizhi).setOnClickListener(this);
        findViewById(R.id.beihao).setOnClickListener(this);

        txtPosition = (TextView) findViewById(R.id.position);
        txtName = (TextView) findViewById(R.id.name);
        txtNick = (TextView) findViewById(R.id.nick);
        txtHeight = (TextView) findViewById(R.id.height);
        txtWeight = (TextView) findViewById(R.id.weight);
        txtId = (TextView) findViewById(R.id.id_code);
        avatarPhoto = (ImageView) findViewById(R.id.avatar);
        signPhoto = (ImageView) findViewById(R.id.photo);

        txtWeizhi = (TextView) findViewById(R.id.weizhi);
        txtBeihao = (TextView) findViewById(R.id.beihao);

        // Fetches the team in the background while the screen is already shown.
        loadTeam();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first show and on every return to the front, including after the role or
        // position screen started from onClick, so the labels are always rebuilt from the current
        // member.
        updateView();
    }

    /**
     * Copies the member's fields into the labels and is skipped entirely when teamMember is null.
     * Values pass through "" + x, so a null field shows as the text "null".
     */
    private void updateView(){
        if(teamMember != null){
            // With no roles, the position label keeps whatever it showed before.
            if(teamMember.getTeamRoles() != null && teamMember.getTeamRoles().size() > 0) {
                StringBuilder sb = new StringBuilder();
                sb.append("(");
                // Each role int indexes Constant.TEAM_ROLES. For example, roles [0,2] build
                // "(A,B," where A and B are entries 0 and 2; the next two lines drop the trailing
                // comma and close the text as "(A,B)".
                for (int role : teamMember.getTeamRoles()) {
                    sb.append(Constant.TEAM_ROLES[role] + ",");
                }
                String ss = sb.substring(0, sb.length() - 1);
                ss = ss + ")";
                txtPosition.setText(ss);
            }
            txtName.setText("" + teamMember.getName());
            txtNick.setText("" + teamMember.getNickName());
            txtHeight.setText("" + teamMember.getHeight());
            txtWeight.setText("" + teamMember.getWeight());
            if (teamMember.getPosition() == null || teamMember.getPosition().equals("")) {
                txtWeizhi.setText("-");
            } else {
                txtWeizhi.setText("" + teamMember.getPosition());
            }
            txtBeihao.setText("" + teamMember.getPlayerNumber());
            // Starts a profile request on every refresh, so each resume and each save costs one
            // more GET.
            loadUser();
        }
    }

    /**
     * GETs the user record for the member's id and fills the certification number and both photos
     * from it. id_code is overwritten with the server's value each time, including right after a
     * save.
     */
    private void loadUser() {
        String url = "https://www.sportsteam.example/user/" + teamMember.getId();
        AppProgressBar.checkAndCreateProgressBar(this);
        RequestParams params = new RequestParams();
        MyApplication.getInstance().getHttpClient().get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                AppProgressBar.closeProgressBar();
                // Decodes the body with the platform default charset before Gson maps it to User.
                String json = new String(bytes);
                User profile = new Gson().fromJson(json, User.class);
                id_code = profile.getCertificationNumber();
                txtId.setText("" + id_code);
                // Photo paths from the profile are relative and are joined to the site root. The
                // signup photo uses imgOptions and the avatar uses photoOptions.
                ImageLoader.getInstance().displayImage("http://www.sportsteam.example/" + profile.getSignupPhoto(), signPhoto, MyApplication.getInstance().imgOptions);
                ImageLoader.getInstance().displayImage("http://www.sportsteam.example/" + profile.getAvatar(), avatarPhoto, MyApplication.getInstance().photoOptions);
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                AppProgressBar.closeProgressBar();
                Toast.makeText(TeamMemberEditActivity.this, "获取用户信息失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Every dialog reuses the dialog_edit_nick layout. Saving writes the text into teamMember
     * before the request, so the in-memory member holds the new name even if the PUT fails. Only
     * an empty string is rejected; spaces pass.
     */
    private void showNameDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_edit_nick, null);
        editText = (EditText) view.findViewById(R.id.edit);
        editText.setText("" + teamMember.getName());
        new AlertDialog.Builder(this)
                .setTitle("修改姓名")
                .setView(view)
                .setNegativeButton("取消", null)
                .setPositiveButton("保存", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String content = editText.getText().toString();
                        if(content.length() > 0){
                            teamMember.setName(content);
                            saveTeamMember();
                        }else{
                            Toast.makeText(TeamMemberEditActivity.this, "昵称不能为空", Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .show();
    }

    /**
     * Uses a number-only keyboard, and the text is parsed with Integer.parseInt on save, so "182"
     * becomes 182 before the PUT.
     */
    private void showHeightDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_edit_nick, null);
        editText = (EditText) view.findViewById(R.id.edit);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        editText.setText("" + teamMember.getHeight());
        new AlertDialog.Builder(this)
                .setTitle("修改身高")
                .setView(view)
                .setNegativeButton("取消", null)
                .setPositiveButton("保存", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String content = editText.getText().toString();
                        if(content.length() > 0){
                            teamMember.setHeight(Integer.parseInt(content));
                            saveTeamMember();
                        }else{
                            Toast.makeText(TeamMemberEditActivity.this, "身高不能为空", Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .show();
    }

    private void showWeightDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_edit_nick, null);
        editText = (EditText) view.findViewById(R.id.edit);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        editText.setText("" + teamMember.getWeight());
        new AlertDialog.Builder(this)
                .setTitle("修改体重")
                .setView(view)
                .setNegativeButton("取消", null)
                .setPositiveButton("保存", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String content = editText.getText().toString();
                        if(content.length() > 0){
                            teamMember.setWeight(Integer.parseInt(content));
                            saveTeamMember();
                        }else{
                            Toast.makeText(TeamMemberEditActivity.this, "体重不能为空", Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .show();
    }

    /**
     * Edits id_code rather than the member object; saveTeamMember sends it as certificationNumber.
     */
    private void showIdCodeDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_edit_nick, null);
        editText = (EditText) view.findViewById(R.id.edit);
        editText.setText("" + id_code);
        new AlertDialog.Builder(this)
                .setTitle("修改证件号码")
                .setView(view)
                .setNegativeButton("取消", null)
                .setPositiveButton("保存", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String content = editText.getText().toString();
                        if(content.length() > 0){
                            id_code = content;
                            saveTeamMember();
                        }else{
                            Toast.makeText(TeamMemberEditActivity.this, "证件号码不能为空", Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .show();
    }

    /**
     * The player number is stored as text through setPlayerNumber, so no parsing takes place.
     */
    private void showBeihaoDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_edit_nick, null);
        editText = (EditText) view.findViewById(R.id.edit);
        editText.setInputType(InputType.TYPE_NUMBER_FLAG_SIGNED);
        editText.setText("" + teamMember.getPlayerNumber());
        new AlertDialog.Builder(this)
                .setTitle("修改背号")
                .setView(view)
                .setNegativeButton("取消", null)
                .setPositiveButton("保存", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String content = editText.getText().toString();
                        if(content.length() > 0){
                            teamMember.setPlayerNumber(content);
                            saveTeamMember();
                        }else{
                            Toast.makeText(TeamMemberEditActivity.this, "背号不能为空", Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .show();
    }

    /**
     * PUTs all editable fields as one JSON body to team/{teamId}/member/{memberId}, so each
     * single-field dialog resends every field. Unlike the GET and DELETE calls, this request does
     * not open the progress bar.
     */
    private void saveTeamMember() {
        String url = "https://www.sportsteam.example/team/" + teamId + "/member/" + teamMember.getId();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("height", teamMember.getHeight());
            jsonObject.put("weight", teamMember.getWeight());
            // certificationType is always sent as 0, together with the current id_code.
            jsonObject.put("certificationType", 0);
            jsonObject.put("certificationNumber", id_code);
            jsonObject.put("email", teamMember.getEmail());
            jsonObject.put("name", teamMember.getName());
            jsonObject.put("playerNumber", teamMember.getPlayerNumber());
        } catch (Exception e) {
            e.printStackTrace();
        }
        SmartHttpClient.doPut(this, url, jsonObject.toString(), new SmartHandler() {
            @Override
            public void onResponse(Object model) {
                Toast.makeText(TeamMemberEditActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                // Redraws the labels and refetches the profile, which reloads id_code from the
                // server.
                updateView();
            }

            @Override
            public void onRequestError(MessageError data) {
                // When no error object arrives, nothing is shown.
                if (data != null)
                    Toast.makeText(TeamMemberEditActivity.this, "" + data.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }, Object.class);
    }

    /**
     * GETs the team by id over plain http and stores the parsed Team in the team field.
     */
    private void loadTeam() {
        RequestParams requestParams = new RequestParams();
        String url = "http://www.sportsteam.example/team/" + teamId;
        AppProgressBar.checkAndCreateProgressBar(this);
        MyApplication.getInstance().getHttpClient().get(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                AppProgressBar.closeProgressBar();
                String json = new String(bytes);
                Log.d("onSuccess", "json: " + json);
                team = new Gson().fromJson(json, Team.class);
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                AppProgressBar.closeProgressBar();
                Toast.makeText(TeamMemberEditActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Routes taps by view id. The position and weizhi rows put the member into ModelSingle before
     * starting the next screen. The role screen gets teamId as an int extra, while the position
     * screen gets it as a string.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        } else if (v.getId() == R.id.position) {
            // Only the role row checks teamMember for null before using it.
            if(teamMember != null) {
                ModelSingle.getInstance().setModel(teamMember);
                startActivity(new Intent(this, TeamRoleActivity.class)
                                .putExtra("team", teamId)
                                .putExtra("user", teamMember.getId())
                );
            }
        } else if (v.getId() == R.id.name) {
            showNameDialog();
        } else if (v.getId() == R.id.height) {
            showHeightDialog();
        } else if (v.getId() == R.id.weight) {
            showWeightDialog();
        } else if (v.getId() == R.id.id_code) {
            showIdCodeDialog();
        } else if(v.getId() == R.id.weizhi){
            ModelSingle.getInstance().setModel(teamMember);
            startActivity(new Intent(this, TeamPositionActivity.class)
                            .putExtra("team", "" + teamId)
            );
        } else if(v.getId() == R.id.beihao){
            showBeihaoDialog();
        } else if(v.getId() == R.id.btn_remove){
            remove();
        }
    }

    /**
     * DELETEs the membership and closes this screen on success. On failure it shows the server's
     * message when the body parses as MessageError, and a fixed fallback text otherwise.
     */
    private void remove(){
        String url = "https://www.sportsteam.example/team/" + teamId + "/member/" + teamMember.getId();
        AppProgressBar.checkAndCreateProgressBar(this);
        MyApplication.getInstance().getHttpClient().delete(url, null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String json =new String(bytes);
                AppProgressBar.closeProgressBar();
                finish();
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                AppProgressBar.closeProgressBar();
                String engMessage;
                MessageError data = null;
                // A null body, malformed JSON, or an empty body (for which Gson returns null) all
                // leave data null and fall through to the fallback text.
                if(bytes != null) {
                    String json = new String(bytes);
                    Gson gson = new Gson();
                    try {
                        data = gson.fromJson(json, MessageError.class);
                    } catch (JsonSyntaxException e) {
                        // not the server's {"message":…}: the plain failure text below
                    }
                }
                if(data != null) {
                    engMessage =  data.getMessage();
                    Toast.makeText(TeamMemberEditActivity.this, ""+engMessage, Toast.LENGTH_SHORT).show();
                }else{
                    engMessage = "服务器请求失败";
                    Toast.makeText(TeamMemberEditActivity.this, ""+engMessage, Toast.LENGTH_SHORT).show();
                }

            }
        });
    }
}
