package com.SYMEVAN.yundong8.youmeng;

import android.app.Activity;

/**
 * Umeng share set-up, called before a screen offers 分享.
 */
public class YoumengUtil {

    public static void initYouMengSso(Activity activity) {
        // The share SDK in this build (a stand-in) has no single-sign-on platforms to register.
    }
}
