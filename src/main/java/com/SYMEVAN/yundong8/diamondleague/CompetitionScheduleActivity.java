/*
 * Shows one match read from the "Game" extra: the title reads home VS away, and three fragments
 * share one container. Tabs switch by hiding all three fragments, showing one and colouring its
 * label. The match reaches the fragments only as messages with what 1287 on their handlers. The
 * box score, teams and the photos' game id are sent once in initData, and the game id as text goes
 * to the videos on each onStart. The game must be read before initView, since every later step
 * dereferences it.
 */
package com.SYMEVAN.yundong8.diamondleague;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.SYMEVAN.yundong8.R;
import com.SYMEVAN.yundong8.diamondleague.base.BaseActivity;
import com.SYMEVAN.yundong8.diamondleague.model.Game;

/**
 * One match (the extra "Game" from MatchFragment) in three tabs: 数据 (box score), 集锦 (photos) and
 * 视频 (the match's videos). Each tab is told the match through its Handler, message 1287.
 */
public class CompetitionScheduleActivity extends BaseActivity {
    private Game game;
    private CompetitionScheduleDataFragment dataFragment;
    private CompetitionSchedulePhotoFragment photoFragment;
    private MatchVideoFragment videoFragment;
    private TextView tabData;
    private TextView tabPhoto;
    private TextView tabVideo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The launching intent must carry this extra, because initView, initData and onStart all
        // dereference game.
        game = getIntent().getParcelableExtra("Game");
        setContentView(R.layout.activity_competition_schedule);
        initView();
        initData();
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText(game.getHomeTeam().getName() + " VS "
                + game.getAwayTeam().getName());
        findViewById(R.id.img_back).setOnClickListener(this);
        tabData = (TextView) findViewById(R.id.tab_data);
        tabPhoto = (TextView) findViewById(R.id.tab_photo);
        tabVideo = (TextView) findViewById(R.id.tab_video);
        tabData.setOnClickListener(this);
        tabPhoto.setOnClickListener(this);
        tabVideo.setOnClickListener(this);

        dataFragment = new CompetitionScheduleDataFragment();
        photoFragment = new CompetitionSchedulePhotoFragment();
        videoFragment = new MatchVideoFragment();
        // The fragments are added once and afterwards only hidden or shown, so each keeps its view
        // and loaded data across tab switches.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.container, dataFragment)
                .add(R.id.container, photoFragment)
                .add(R.id.container, videoFragment)
                .commit();
        showTab(dataFragment, tabData);
    }

    /**
     * The box score and the photos are sent once; the messages are handled after the fragments have
     * built their views. A match not yet played has no box score.
     */
    @Override
    protected void initData() {
        // If either side's statistic is null, the data fragment gets no message at all.
        if (game.getHomeStatistic() != null && game.getAwayStatistic() != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("homeStatistic", game.getHomeStatistic());
            bundle.putParcelable("awayStatistic", game.getAwayStatistic());
            bundle.putInt("homePoints", game.getHomePoints());
            bundle.putInt("awayPoints", game.getAwayPoints());
            bundle.putParcelable("homeTeam", game.getHomeTeam());
            // The away team goes under the key hawayTeam, so the data fragment has to read that
            // exact key.
            bundle.putParcelable("hawayTeam", game.getAwayTeam());
            Message msg = new Message();
            msg.what = 1287;
            msg.obj = bundle;
            // Sending through the fragment's own handler defers the work to its handleMessage on
            // the main thread instead of running it here.
            dataFragment.getHandler().sendMessage(msg);
        }

        // Photos are asked for whether or not the match has statistics; only its id is sent.
        Bundle photoBundle = new Bundle();
        photoBundle.putInt("gameId", game.getId());
        Message photoMsg = new Message();
        photoMsg.what = 1287;
        photoMsg.obj = photoBundle;
        photoFragment.getHandler().sendMessage(photoMsg);
    }

    /**
     * The match is sent to MatchVideoFragment on every start, so a return to the screen reloads the
     * match's videos.
     */
    @Override
    protected void onStart() {
        super.onStart();
        Message msg = new Message();
        msg.what = 1287;
        // Here obj is the id as a String, not a Bundle; game id 42 sends "42".
        msg.obj = "" + game.getId();
        videoFragment.getHandler().sendMessage(msg);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tab_data:
                showTab(dataFragment, tabData);
                break;
            case R.id.tab_photo:
                showTab(photoFragment, tabPhoto);
                break;
            case R.id.tab_video:
                showTab(videoFragment, tabVideo);
                break;
            default:
                break;
        }
    }

    /**
     * Hides all three fragments and shows the chosen one in one transaction, then greys every tab
     * label before colouring the chosen one. Greying first is needed because the chosen label is
     * one of the three.
     */
    private void showTab(Fragment fragment, TextView tab) {
        getSupportFragmentManager().beginTransaction()
                .hide(dataFragment).hide(photoFragment).hide(videoFragment)
                .show(fragment)
                .commit();
        tabData.setTextColor(getResources().getColor(R.color.gray));
        tabPhoto.setTextColor(getResources().getColor(R.color.gray));
        tabVideo.setTextColor(getResources().getColor(R.color.gray));
        tab.setTextColor(getResources().getColor(R.color.theme_color));
    }

    public CompetitionScheduleDataFragment getDataFragment() {
        return dataFragment;
    }
}
