/*
 * Keeps the logged-in user in memory and, as JSON, in private SharedPreferences, behind a lazily
 * created singleton. getUser parses the stored JSON only while nothing is cached, setUser updates
 * both copies, and reloadUser fetches the user again from the server by the cached id and stores
 * the result through setUser.
 */
package com.SYMEVAN.yundong8.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.SYMEVAN.yundong8.Constant;
import com.SYMEVAN.yundong8.MyApplication;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

/**
 * The logged-in user. It is kept as JSON in SharedPreferences, so it is still there after the
 * app restarts.
 */
public class UserSingle {

    private static final String PREFS = "user_single";
    private static final String KEY_USER = "user";

    private static UserSingle instance = null;
    private User user;

    public interface OnCallBack {
        void onCallback(User user);
    }

    /**
     * synchronized so that two threads calling at once cannot each create an instance.
     */
    public synchronized static UserSingle getInstance() {
        if (instance == null) {
            instance = new UserSingle();
        }
        return instance;
    }

    public User getUser(Context context) {
        // After a restart the field is null, so the user is parsed once from storage; it stays
        // null when nothing was ever stored.
        if (user == null) {
            String json = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_USER, null);
            if (json != null) {
                user = new Gson().fromJson(json, User.class);
            }
        }
        return user;
    }

    public void setUser(Context context, User user) {
        this.user = user;
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
        editor.putString(KEY_USER, new Gson().toJson(user));
        // commit writes synchronously, so the stored JSON is already current when setUser returns.
        editor.commit();
    }

    public void reloadUser(final Context context, final OnCallBack callBack) {
        // Needs a logged-in user: with nothing stored, getUser returns null and getId throws.
        String url = Constant.HOST_SERVER + "/user/" + getUser(context).getId();
        MyApplication.getInstance().getHttpClient().get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String json = new String(responseBody);
                Log.d("reloadUser", "json: " + json);
                User newUser = new Gson().fromJson(json, User.class);
                setUser(context, newUser);
                callBack.onCallback(newUser);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // On failure the callback is never called and both stored copies stay unchanged.
                Log.d("reloadUser", "failed: " + statusCode);
            }
        });
    }
}
