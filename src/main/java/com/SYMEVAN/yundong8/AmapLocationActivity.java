/*
 * Shows a court's name, address and coordinates as plain text, reading the Court that the caller
 * left in ModelSingle before starting this screen; back closes it.
 */
package com.SYMEVAN.yundong8;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.SYMEVAN.yundong8.model.Court;
import com.SYMEVAN.yundong8.model.ModelSingle;

/**
 * 球场位置：名称、地址和经纬度（没有地图）
 */
public class AmapLocationActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_amap_location);
        // The cast requires the singleton's current model to be a Court; any other type fails here
        // with a ClassCastException.
        Court court = (Court) ModelSingle.getInstance().getModel();
        findViewById(R.id.back).setOnClickListener(this);
        ((TextView) findViewById(R.id.name)).setText("" + court.getName());
        ((TextView) findViewById(R.id.address)).setText("地址：" + court.getAddress());
        ((TextView) findViewById(R.id.location)).setText("经度：" + court.getLongitude() + "  纬度：" + court.getLatitude());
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
