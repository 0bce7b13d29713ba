/*
 * Shows a fixed title and text picked by the integer extra "tag", with a back button that finishes
 * the screen. onCreate binds the views in initView before initData fills them.
 */
package com.SYMEVAN.yundong8.diamondleague;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.SYMEVAN.yundong8.R;
import com.SYMEVAN.yundong8.diamondleague.base.BaseActivity;

/**
 * The text page of the extra "tag": 0x200 关于我们, 0x201 新浪微博, 0x202 腾讯微博 (from 联系我们) and
 * 515 关于星光杯 (from 设置).
 */
public class AboutActivity extends BaseActivity {
    private TextView mTitle;
    private TextView mContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_league_about);
        initView();
        initData();
    }

    @Override
    protected void initView() {
        mTitle = (TextView) findViewById(R.id.tv_title);
        mContent = (TextView) findViewById(R.id.tv_content);
        // The activity is itself the click listener, so onClick dispatches by view id.
        findViewById(R.id.img_back).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // A missing extra defaults to 515, and every value except 0x200, 0x201 and 0x202 falls to
        // the default branch. For example, tag 0x201 (513) shows 新浪微博, while 515 or any unknown
        // value shows 关于星光杯.
        switch (getIntent().getIntExtra("tag", 515)) {
            case 0x200:
                mTitle.setText("关于我们");
                mContent.setText("星光杯是面向业余篮球爱好者的城市篮球联赛。我们为球队安排赛程、记录每场比赛的数据，并整理比赛的照片和视频。");
                break;
            case 0x201:
                mTitle.setText("新浪微博");
                mContent.setText("星光杯官方新浪微博：@星光杯篮球联赛\n赛程、比分和精彩视频会第一时间在微博发布。");
                break;
            case 0x202:
                mTitle.setText("腾讯微博");
                mContent.setText("星光杯官方腾讯微博：@星光杯篮球联赛\n赛程、比分和精彩视频会第一时间在微博发布。");
                break;
            default:
                mTitle.setText("关于星光杯");
                mContent.setText("星光杯\n在这里查看联赛的比赛结果和赛程、每场比赛的技术统计、照片和视频，以及十佳球和五大囧。");
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            default:
                break;
        }
    }
}
