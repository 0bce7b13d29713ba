/*
 * Lets a team member's position be picked from Constant.TEAM_POSITION and saved to the server. The
 * member comes from ModelSingle and the team id from the intent. A tap sends a PUT; once the
 * server accepts it, the screen updates the same member object and closes, so the opener sees the
 * new position.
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

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.http.MessageError;
import sdk.http.SmartHandler;
import sdk.http.SmartHttpClient;

/**
 * 设置队员在球队里的位置（Constant.TEAM_POSITION），保存成功后改 ModelSingle 里的队员
 */
public class TeamPositionActivity extends Activity implements View.OnClickListener {
    private SimpleTextAdapter<String> adapter;
    private TeamMember teamMember;
    private String teamId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the team nature layout, which has the back button, title and list this screen
        // needs.
        setContentView(R.layout.activity_team_nature);
        teamId = getIntent().getStringExtra("team");
        // ModelSingle must hold a TeamMember here, or the cast throws.
        teamMember = (TeamMember) ModelSingle.getInstance().getModel();
        findViewById(R.id.back).setOnClickListener(this);
        ((TextView) findViewById(R.id.title)).setText("场上位置");

        final List<String> positions = Arrays.asList(Constant.TEAM_POSITION);
        adapter = new SimpleTextAdapter<String>(this, positions);
        // The member's current position is marked only when it matches an entry; an unknown or
        // null position leaves no row marked.
        if (positions.contains(teamMember.getPosition())) {
            adapter.selectPosition.add(positions.indexOf(teamMember.getPosition()));
        }
        ListView listView = (ListView) findViewById(R.id.listview);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                save(positions.get(position));
            }
        });
    }

    private void save(final String position) {
        // The target is /team/{teamId}/member/{memberId}, and the body is {"position": position}.
        String url = Constant.HOST_SERVER + "/team/" + teamId + "/member/" + teamMember.getId();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("position", position);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The response type is Object and its content is not read; only success or failure
        // matters.
        SmartHttpClient.doPut(this, url, jsonObject.toString(), new SmartHandler() {
            @Override
            public void onResponse(Object model) {
                // Changing the shared member in place is how the new position reaches the caller.
                teamMember.setPosition(position);
                Toast.makeText(TeamPositionActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onRequestError(MessageError data) {
                // With no error data no message is shown, and the screen stays open for another
                // choice.
                if (data != null)
                    Toast.makeText(TeamPositionActivity.this, "" + data.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }, Object.class);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }
}
