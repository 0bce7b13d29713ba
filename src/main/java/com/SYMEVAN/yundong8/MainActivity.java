/*
 * Hosts the bottom navigation. 首页, 发现 and 我的 swap fragments in the content area, 球队圈 opens a
 * separate activity, and the "+" button spins and opens a create dialog. showFragment detaches the
 * current fragment and then attaches or adds the chosen one. current and checkedId track what is
 * on screen, so the bar and the content stay in step.
 */
package com.SYMEVAN.yundong8;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.SYMEVAN.yundong8.fragment.DiscoveryFragment;
import com.SYMEVAN.yundong8.fragment.HomeFragment;
import com.SYMEVAN.yundong8.fragment.ProfileFragment;
import com.SYMEVAN.yundong8.model.ModelSingle;

/**
 * 主界面: 首页 / 发现 / + / 球队圈 / 我的
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {

    private RadioGroup radioGroup;
    private ImageView btnCreate;
    /**
     * The fragment now in R.id.content; null only before the first showFragment.
     */
    private Fragment current;
    private HomeFragment homeFragment;
    /**
     * The 发现 and 我的 fragments are created on first selection and then reused.
     */
    private DiscoveryFragment discoveryFragment;
    private ProfileFragment profileFragment;
    /**
     * Last tab that actually showed content, used to move the check back after 球队圈 is tapped.
     */
    private int checkedId = R.id.radio_button0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        btnCreate = (ImageView) findViewById(R.id.radio_button2);
        btnCreate.setOnClickListener(this);

        homeFragment = new HomeFragment();
        // Home is shown before the listener is set, so the check below does not trigger a second
        // showFragment.
        showFragment(homeFragment);

        radioGroup = (RadioGroup) findViewById(R.id.radio_group);
        radioGroup.check(R.id.radio_button0);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int id) {
                switch (id) {
                    case R.id.radio_button0:
                        checkedId = id;
                        showFragment(homeFragment);
                        break;
                    case R.id.radio_button1:
                        checkedId = id;
                        if (discoveryFragment == null) {
                            discoveryFragment = new DiscoveryFragment();
                        }
                        showFragment(discoveryFragment);
                        break;
                    case R.id.radio_button3:
                        // 球队圈 is its own screen; the bar stays on the current tab
                        startActivity(new Intent(MainActivity.this, NearbyTeamActivity.class));
                        // Re-checking fires the listener again with the saved id; showFragment
                        // then returns at once because that fragment is already current.
                        radioGroup.check(checkedId);
                        break;
                    case R.id.radio_button4:
                        checkedId = id;
                        // the 我的 tabs show the User in ModelSingle when there is one
                        ModelSingle.getInstance().clear();
                        if (profileFragment == null) {
                            profileFragment = new ProfileFragment();
                            showFragment(profileFragment);
                            // Runs the add now so that ProfileFragment has created its views and
                            // backView is non-null; the back arrow is then hidden for the tab.
                            getSupportFragmentManager().executePendingTransactions();
                            profileFragment.backView.setVisibility(View.GONE);
                        } else {
                            showFragment(profileFragment);
                        }
                        break;
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (current == profileFragment) {
            // back on 我的: its header and tabs are built again from the stored user
            ModelSingle.getInstance().clear();
            // Detaching and attaching the same fragment in one transaction tears down and rebuilds
            // its view.
            getSupportFragmentManager().beginTransaction().detach(current).attach(current).commit();
        }
    }

    /** The tabs' fragments keep their views' roots; each shows again through onCreateView. */
    private void showFragment(Fragment fragment) {
        // Selecting the tab already shown does nothing.
        if (fragment == current) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (current != null) {
            transaction.detach(current);
        }
        // A fragment detached earlier is still known to the manager and only needs attach; a new
        // one is added. Example: 首页 → 发现 → 首页 adds the discovery fragment, then attaches home
        // again.
        if (fragment.isDetached()) {
            transaction.attach(fragment);
        } else {
            transaction.add(R.id.content, fragment);
        }
        transaction.commit();
        current = fragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.radio_button2:
                // DialogCreateActivity turns the "+" back from -135° when it closes
                RotateAnimation r = new RotateAnimation(0, -135, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                        RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                // Together with setFillAfter(true), the icon turns to -135° over 200 ms around its
                // centre and keeps that angle after the animation ends.
                r.setDuration(200);
                r.setFillAfter(true);
                btnCreate.startAnimation(r);
                new DialogCreateActivity(this).show();
                break;
        }
    }
}
