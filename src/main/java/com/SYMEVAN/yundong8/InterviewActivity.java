/*
 * Shows the 访谈 screen. The back button closes the activity, and TagMenu0Fragment is placed into
 * the container view, so the fragment supplies all of the list content.
 */
package com.SYMEVAN.yundong8;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.SYMEVAN.yundong8.fragment.TagMenu0Fragment;

/**
 * 访谈: hosts the interview grid TagMenu0Fragment.
 */
public class InterviewActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interview);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The transaction is committed asynchronously, so the fragment appears after onCreate
        // returns.
        getSupportFragmentManager().beginTransaction().add(R.id.container, new TagMenu0Fragment()).commit();
    }
}
