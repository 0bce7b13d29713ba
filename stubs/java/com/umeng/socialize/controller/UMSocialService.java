// Stands in for the Umeng social SDK's UMSocialService (the share host can't be had).
package com.umeng.socialize.controller;

import android.app.Activity;

import com.umeng.socialize.media.UMImage;

public interface UMSocialService {
    void setShareContent(String content);

    void setShareMedia(UMImage media);

    void openShare(Activity activity, boolean forceLogin);
}
