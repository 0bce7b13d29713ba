/*
 * Shows one coupon kind passed as the Serializable "couponType" extra: its name, its end date
 * formatted as year/month/day, and its description followed by the total, used and unused counts.
 */
package com.SYMEVAN.yundong8;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.SYMEVAN.yundong8.model.CouponType;
import com.bigtotoro.util.StringUtil;

import java.util.Date;

/**
 * 详细说明 of a coupon kind (extra "couponType").
 */
public class CouponDescriptionActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_description);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The extra must be present and be a CouponType. The unused count is total minus used, so
        // 10 total with 3 used shows 7.
        CouponType couponType = (CouponType) getIntent().getSerializableExtra("couponType");
        ((TextView) findViewById(R.id.name)).setText(couponType.getType().getName() + "");
        ((TextView) findViewById(R.id.time)).setText("截止："
                + StringUtil.getDateFormat(new Date(couponType.getType().getEndTime()), "yyyy/MM/dd"));
        ((TextView) findViewById(R.id.description)).setText(couponType.getType().getDescription()
                + "\n共 " + couponType.getTotal() + " 张，已使用 "
                + couponType.getUsed() + " 张，未使用 " + (couponType.getTotal() - couponType.getUsed()) + " 张");
    }
}
