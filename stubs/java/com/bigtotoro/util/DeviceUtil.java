// Stands in for com.bigtotoro.util.DeviceUtil: facts about the installed app.
package com.bigtotoro.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class DeviceUtil {

    /** The app's version name, or "" when the package manager does not know the app. */
    public static String getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
