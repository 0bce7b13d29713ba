package com.SYMEVAN.yundong8.diamondleague.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Deletes the app's local data for the "清除缓存" setting: the cache, the saved preferences, the
 * files and the cache on external storage.
 */
public final class ClearDataUtil {

    public static void cleanInternalCache(Context context) {
        deleteFilesByDirectory(context.getCacheDir());
    }

    /**
     * Deletes the preference files (data/data/<package>/shared_prefs); what is already loaded stays
     * in memory until the app restarts.
     */
    public static void cleanSharedPreference(Context context) {
        deleteFilesByDirectory(new File(context.getFilesDir().getParent(), "shared_prefs"));
    }

    public static void cleanFiles(Context context) {
        deleteFilesByDirectory(context.getFilesDir());
    }

    public static void cleanExternalCache(Context context) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            deleteFilesByDirectory(context.getExternalCacheDir());
        }
    }

    /**
     * Deletes everything inside the directory, keeping the directory itself.
     */
    private static void deleteFilesByDirectory(File directory) {
        if (directory != null && directory.isDirectory()) {
            for (File file : directory.listFiles()) {
                if (file.isDirectory()) {
                    deleteFilesByDirectory(file);
                }
                file.delete();
            }
        }
    }
}
