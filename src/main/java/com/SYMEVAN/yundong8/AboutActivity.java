/*
 * Shows the About screen with the app version text from DeviceUtil, prefixed with a label, and
 * closes when back is tapped.
 */
package com.SYMEVAN.yundong8;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bigtotoro.util.DeviceUtil;

/**
 * 关于
 */
public class AboutActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView txtVersion = (TextView) findViewById(R.id.version);
        // The version is read from this context each time the screen is created.
        txtVersion.setText("版本 " + DeviceUtil.getVersion(this));
    }
}
