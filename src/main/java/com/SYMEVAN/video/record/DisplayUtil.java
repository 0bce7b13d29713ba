/*
 * Converts dp values to pixels using the display density.
 */
package com.SYMEVAN.video.record;

import android.content.Context;

public class DisplayUtil {

    /**
     * dp 转 px（四舍五入）
     */
    public static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive results: 11 dp at density 1.5 is 16.5,
        // which becomes 17.
        return (int) (dipValue * scale + 0.5f);
    }
}
