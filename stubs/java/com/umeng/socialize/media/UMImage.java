// Stands in for the Umeng social SDK's UMImage (the share host can't be had): the picture of a share.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    private String imageUrl;
    private String title;
    private String targetUrl;

    public UMImage(Context context, String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }
}
