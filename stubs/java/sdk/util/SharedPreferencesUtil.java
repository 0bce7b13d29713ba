// Stands in for the unpublished sdk.util.SharedPreferencesUtil: string settings kept in SharedPreferences.
package sdk.util;

import android.content.Context;

public class SharedPreferencesUtil {
    private static final String NAME = "sdk_prefs";

    public static void set(Context context, String key, String value) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    // "" when nothing was saved
    public static String get(Context context, String key) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, "");
    }
}
