/*
 * Colours topics and mentions in a post's text and returns a SpannableString that a TextView can
 * show.
 */
package com.SYMEVAN.yundong8.model;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.SYMEVAN.yundong8.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Text of a post for display: #话题# and @昵称 are coloured in the theme colour.
 */
public final class WeiboUtils {
    private static final Pattern TOPIC_OR_MENTION = Pattern.compile("#[^#]+#|@[^@\\s]+");

    public static SpannableString formatContent(String content, Context context) {
        SpannableString spannableString = new SpannableString(content);
        int color = context.getResources().getColor(R.color.theme_color);
        Matcher matcher = TOPIC_OR_MENTION.matcher(content);
        while (matcher.find()) {
            // EXCLUSIVE_EXCLUSIVE keeps the colour from spreading to text inserted at either edge
            // of a match.
            spannableString.setSpan(new ForegroundColorSpan(color), matcher.start(), matcher.end(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }
}
