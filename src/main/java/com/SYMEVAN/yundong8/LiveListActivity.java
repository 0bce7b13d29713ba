/*
 * Hosts a LiveFragment declared in the activity_live_list layout and keeps a reference to it,
 * looked up by id after the layout is inflated.
 */
package com.SYMEVAN.yundong8;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.SYMEVAN.yundong8.fragment.LiveFragment;

public class LiveListActivity extends FragmentActivity {
    private LiveFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_list);
        fragment = (LiveFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);
    }
}
