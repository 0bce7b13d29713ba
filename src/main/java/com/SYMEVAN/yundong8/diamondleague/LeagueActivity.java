/*
 * Hosts the league section's three tabs in one container. initView creates and adds the fragments
 * once; after that, tabs switch by hiding all and showing one, and the chosen label takes the
 * theme colour. The activity listens to the tab labels itself. initData is empty, so any loading
 * is left to the fragments.
 */
package com.SYMEVAN.yundong8.diamondleague;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.SYMEVAN.yundong8.R;
import com.SYMEVAN.yundong8.diamondleague.base.BaseActivity;

/**
 * The league (星光杯) section: the tabs 比赛 (MatchFragment), 视频 (VideoFragment) and 设置
 * (SeetingFragment).
 */
public class LeagueActivity extends BaseActivity {
    private MatchFragment matchFragment;
    private VideoFragment videoFragment;
    private SeetingFragment seetingFragment;
    private TextView tabMatch;
    private TextView tabVideo;
    private TextView tabSetting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_league);
        initView();
        initData();
    }

    @Override
    protected void initView() {
        tabMatch = (TextView) findViewById(R.id.tab_match);
        tabVideo = (TextView) findViewById(R.id.tab_video);
        tabSetting = (TextView) findViewById(R.id.tab_setting);
        tabMatch.setOnClickListener(this);
        tabVideo.setOnClickListener(this);
        tabSetting.setOnClickListener(this);

        matchFragment = new MatchFragment();
        videoFragment = new VideoFragment();
        seetingFragment = new SeetingFragment();
        // The fragments are added once and never replaced, so switching tabs keeps each fragment's
        // state instead of recreating it.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.container, matchFragment)
                .add(R.id.container, videoFragment)
                .add(R.id.container, seetingFragment)
                .commit();
        // The match tab is shown first.
        showTab(matchFragment, tabMatch);
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab_match:
                showTab(matchFragment, tabMatch);
                break;
            case R.id.tab_video:
                showTab(videoFragment, tabVideo);
                break;
            case R.id.tab_setting:
                showTab(seetingFragment, tabSetting);
                break;
            // Clicks on other views are ignored.
            default:
                break;
        }
    }

    /**
     * Greys all labels before colouring the chosen one, because the chosen label is among those
     * greyed. The fragment switch and the recolouring happen in the same call, so labels and
     * content stay in step.
     */
    private void showTab(Fragment fragment, TextView tab) {
        getSupportFragmentManager().beginTransaction()
                .hide(matchFragment).hide(videoFragment).hide(seetingFragment)
                .show(fragment)
                .commit();
        tabMatch.setTextColor(getResources().getColor(R.color.gray));
        tabVideo.setTextColor(getResources().getColor(R.color.gray));
        tabSetting.setTextColor(getResources().getColor(R.color.gray));
        tab.setTextColor(getResources().getColor(R.color.theme_color));
    }
}
