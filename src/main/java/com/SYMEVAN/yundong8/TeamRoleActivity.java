/*
 * Lets a team manager pick roles for one member from Constant.TEAM_ROLES and save them to the
 * server. The member comes from the shared ModelSingle holder, and its current role indexes
 * preselect rows; tapping a row toggles its index in the adapter's selectPosition. The only way
 * out is the back view, which sends the selection as a PUT and finishes the screen whether the
 * request succeeds or fails.
 */
package com.SYMEVAN.yundong8;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.SYMEVAN.yundong8.adapter.SimpleTextAdapter;
import com.SYMEVAN.yundong8.model.ModelSingle;
import com.SYMEVAN.yundong8.model.TeamMember;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class TeamRoleActivity extends Activity implements View.OnClickListener {
    SimpleTextAdapter<String> adapter;
    private List<String> data = new ArrayList<String>();
    private TeamMember teamMember;

    private ListView listView;
    private int teamId;
    private int userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_nature);
        // Team and user ids arrive as int extras and default to 0 when absent.
        teamId = getIntent().getIntExtra("team", 0);
        userId = getIntent().getIntExtra("user", 0);
        teamMember = (TeamMember) ModelSingle.getInstance().getModel();
        List<Integer> select = teamMember.getTeamRoles();
        initData();
        findViewById(R.id.back).setOnClickListener(this);
        listView = (ListView) findViewById(R.id.listview);
        adapter = new SimpleTextAdapter<String>(this, data);
        listView.setAdapter(adapter);
        if (select != null) {
            // Existing roles are stored as indexes into TEAM_ROLES, matching the list rows built
            // in initData.
            adapter.setSelect(select);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (adapter.selectPosition.contains(position)) {
                    // Boxing the position makes remove match the stored value rather than treat
                    // the number as an index.
                    adapter.selectPosition.remove(new Integer(position));
                } else {
                    adapter.selectPosition.add(position);
                }
                adapter.notifyDataSetChanged();
            }
        });
        ((TextView) findViewById(R.id.title)).setText("");
    }


    private void initData() {
        for (String str : Constant.TEAM_ROLES) {
            data.add(str);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            save();
        }
    }


    @Override
    public void onBackPressed() {
        // The system back key is ignored, so every exit goes through save.
        return;
    }

    private void save() {
        String url = "http://www.teamapp.example/team/" + teamId + "/member/" + userId + "/role";
        StringBuilder sb = new StringBuilder();
        // Each selected index is mapped to its role name and the names are joined with commas, in
        // selectPosition's iteration order: indexes 2 then 0 give the third name, a comma, then
        // the first.
        for (int role : adapter.selectPosition) {
            sb.append(Constant.TEAM_ROLES[role]+",");
        }
        // drop the trailing comma
        if (sb.length() > 0) {
            sb = new StringBuilder(sb.substring(0, sb.length() - 1));
        }
        // Roles travel as the toRole query parameter, and the request has no body; with nothing
        // selected, the parameter is sent empty.
        url+="?toRole="+sb.toString();
        MyApplication.getInstance().getHttpClient().put(url, null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // Stores the adapter's index collection on the shared member object once the
                // server accepts the change.
                teamMember.setTeamRoles(adapter.selectPosition);
                finish();
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                String json = bytes != null ? new String(bytes) : "";
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // Uses the server's message field when present and the generic failure text
                    // otherwise; a body that is not JSON also falls back to that text.
                    String msg = jsonObject.optString("message", null);
                    if (msg == null) {
                        Toast.makeText(TeamRoleActivity.this, "服务器请求失败", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(TeamRoleActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(TeamRoleActivity.this, "服务器请求失败", Toast.LENGTH_SHORT).show();
                }
                // The screen closes even on failure, without updating the member's roles.
                finish();
            }
        });
    }
}
