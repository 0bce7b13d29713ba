package com.SYMEVAN.yundong8.widget;

import android.app.Activity;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.SYMEVAN.yundong8.ApiUtil;
import com.SYMEVAN.yundong8.R;

/**
 * A user's name in a text, in the theme colour and without underline; a tap opens that user's page.
 */
public class NoLineClickSpan extends ClickableSpan {
    private Activity context;
    private String text;
    private int userId;

    public NoLineClickSpan(Activity context, String text, int userId) {
        this.context = context;
        this.text = text;
        this.userId = userId;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(context.getResources().getColor(R.color.theme_color));
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(View widget) {
        ApiUtil.linkUserInfo(context, "" + userId);
    }
}
