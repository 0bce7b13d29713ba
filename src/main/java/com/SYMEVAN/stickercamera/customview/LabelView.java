/*
 * A tag view for a picture: a white outlined round dot next to a text label, laid out in a row.
 * init sets the text. draw decides which side of the dot the text goes on, measures the view and
 * adds it to a RelativeLayout so the dot's center lands on the given point. wave makes the dot
 * pulse without end.
 */
package com.SYMEVAN.stickercamera.customview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.SYMEVAN.stickercamera.stickercamera.app.model.TagItem;
import com.SYMEVAN.yundong8.R;

/**
 * 图片上的标签：一个圆点加一段文字。圆点落在 draw 给出的坐标上，
 * isLeft 为 true 时文字在圆点左边，否则在右边。
 */
public class LabelView extends LinearLayout {

    private View dot;
    private TextView text;

    public LabelView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.view_label, this);
        dot = findViewById(R.id.label_dot);
        text = (TextView) findViewById(R.id.label_text);
        // The dot's round look is made in code: a white oval with a 2-pixel semi-transparent dark
        // stroke.
        GradientDrawable round = new GradientDrawable();
        round.setShape(GradientDrawable.OVAL);
        round.setColor(0xffffffff);
        round.setStroke(2, 0x99000000);
        dot.setBackgroundDrawable(round);
    }

    public void init(TagItem tagItem) {
        text.setText(tagItem.getName());
    }

    /**
     * 把自己加到 parent 上，圆点中心放在 (left, top)
     */
    public void draw(RelativeLayout parent, int left, int top, boolean isLeft) {
        // Moving the dot to the end of the row puts the text on its left; with false the inflated
        // order is kept.
        if (isLeft) {
            removeView(dot);
            addView(dot);
        }
        // Measuring with unspecified specs (0) gives the wrap-content size, which the margins
        // below need before the view is placed.
        measure(0, 0);
        // Takes the dot width from its layout params, which hold a real pixel size only when the
        // layout gives the dot a fixed width.
        int dotSize = dot.getLayoutParams().width;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // When the text faces left the dot is at the right end: width 120, dot 20, left 300 gives
        // 300 - (120 - 10) = 190. Otherwise the dot comes first: 300 - 10 = 290.
        params.leftMargin = isLeft ? left - (getMeasuredWidth() - dotSize / 2) : left - dotSize / 2;
        params.topMargin = top - getMeasuredHeight() / 2;
        parent.addView(this, params);
    }

    /**
     * 圆点一直缩放闪动
     */
    public void wave() {
        // Scales around the dot's center from 1x to 1.5x, 600 ms each way, reversing forever.
        ScaleAnimation animation = new ScaleAnimation(1f, 1.5f, 1f, 1.5f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(600);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        dot.startAnimation(animation);
    }
}
