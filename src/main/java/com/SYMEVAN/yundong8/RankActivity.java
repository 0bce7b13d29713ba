/*
 * Sets up the rank screen's layout and places RankFragment in its container once.
 */
package com.SYMEVAN.yundong8;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.SYMEVAN.yundong8.fragment.RankFragment;

/**
 * 排行榜，内容全在 RankFragment 里
 */
public class RankActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rank);
        // After recreation the fragment manager restores the existing RankFragment, so adding only
        // on a fresh start avoids a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, new RankFragment()).commit();
        }
    }
}
