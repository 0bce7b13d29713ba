/*
 * Shows TYPES as a one-tap list; the caller reads the choice only after RESULT_OK.
 */
package com.SYMEVAN.yundong8;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.SYMEVAN.yundong8.adapter.SimpleTextAdapter;
import com.SYMEVAN.yundong8.model.ModelSingle;

import java.util.Arrays;

/**
 * 选择球队性质，选中的下标（Integer）放在 ModelSingle 里返回
 */
public class TeamNatureActivity extends Activity implements View.OnClickListener {

    /**
     * 下标就是 Team.type
     */
    public static final String[] TYPES = {"业余球队", "公司球队", "学校球队", "社区球队", "俱乐部"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_nature);
        findViewById(R.id.back).setOnClickListener(this);
        ((TextView) findViewById(R.id.title)).setText("球队性质");
        ListView listView = (ListView) findViewById(R.id.listview);
        // Arrays.asList wraps TYPES, so row positions equal indices into TYPES; e.g. tapping the
        // second row yields 1, 公司球队.
        listView.setAdapter(new SimpleTextAdapter<String>(this, Arrays.asList(TYPES)));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The int is boxed to Integer; the model is set before finish, so the caller finds
                // it in onActivityResult.
                ModelSingle.getInstance().setModel(position);
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /**
     * Leaving by back sets no result, so the caller gets RESULT_CANCELED and ModelSingle is not
     * changed here.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }
}
