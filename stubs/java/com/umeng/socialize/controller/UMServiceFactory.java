// Stands in for the Umeng social SDK's UMServiceFactory (the share host can't be had): its service shares nothing.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.util.Log;

import com.umeng.socialize.media.UMImage;

public class UMServiceFactory {
    public static UMSocialService getUMSocialService(String descriptor) {
        return new UMSocialService() {
            @Override
            public void setShareContent(String content) {
            }

            @Override
            public void setShareMedia(UMImage media) {
            }

            @Override
            public void openShare(Activity activity, boolean forceLogin) {
                Log.d("UMSocialService", "openShare: no share service here");
            }
        };
    }
}
