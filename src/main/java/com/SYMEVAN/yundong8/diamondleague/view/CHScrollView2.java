package com.SYMEVAN.yundong8.diamondleague.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import com.SYMEVAN.yundong8.diamondleague.CompetitionScheduleActivity;
import com.SYMEVAN.yundong8.diamondleague.CompetitionScheduleDataFragment;

/**
 * A row (or header) of the player tables of CompetitionScheduleDataFragment. The one the finger is
 * on becomes the fragment's mTouchView, and its scrolling is handed to the fragment, which scrolls
 * every other registered row to the same offset.
 */
public class CHScrollView2 extends HorizontalScrollView {
    private CompetitionScheduleDataFragment fragment;

    public CHScrollView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        fragment = ((CompetitionScheduleActivity) context).getDataFragment();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        fragment.mTouchView = this;
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (fragment.mTouchView == this) {
            fragment.onScrollChanged(l, t, oldl, oldt);
        }
    }
}
