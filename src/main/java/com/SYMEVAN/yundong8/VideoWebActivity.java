package com.SYMEVAN.yundong8;

/**
 * The video page of an article (extra "url"): a web page like WebViewActivity.
 */
public class VideoWebActivity extends WebViewActivity {
}
