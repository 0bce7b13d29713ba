/*
 * Opens detail screens by first fetching their data from the sports server. Most methods send one
 * asynchronous GET through the application's shared HTTP client, decode the JSON reply with Gson
 * into a model class, store it in the ModelSingle instance and only then start the matching
 * Activity. On failure they show a short toast and start nothing. Methods that take an Activity
 * also show a progress bar for the length of the request. Most of those that take a plain Context
 * add the new-task flag when they launch a screen.
 */
package com.SYMEVAN.yundong8;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.SYMEVAN.yundong8.model.ArticleInfoResponse;
import com.SYMEVAN.yundong8.model.Court;
import com.SYMEVAN.yundong8.model.Interview;
import com.SYMEVAN.yundong8.model.LabelActivity;
import com.SYMEVAN.yundong8.model.LabelHot;
import com.SYMEVAN.yundong8.model.LabelHotResponse;
import com.SYMEVAN.yundong8.model.Live;
import com.SYMEVAN.yundong8.model.ModelSingle;
import com.SYMEVAN.yundong8.model.Team;
import com.SYMEVAN.yundong8.model.Twitter;
import com.SYMEVAN.yundong8.model.User;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import io.rong.imkit.RongIM;

import org.apache.http.Header;

import sdk.widget.AppProgressBar;

public class ApiUtil {


    /**
     * Fetches the user with the given id and opens ProfileActivity. The new-task flag is added
     * because the caller may pass a non-Activity Context, and Android requires that flag to start
     * an Activity from one.
     */
    public static void linkUserInfo(final Context activity,String id) {
        RequestParams requestParams = new RequestParams();
        String url = "http://www.sportsapp.example"+"/user/"+id;
        MyApplication.getInstance().getHttpClient().get(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // new String(byte[]) decodes with the platform default charset; this step and the
                // Gson decode repeat in every callback in this class.
                String json = new String(responseBody);
                Log.d("onSuccess", "json: " + json);
                User response = new Gson().fromJson(json, User.class);
                // The decoded user is stored before startActivity is called; each method here
                // keeps that order.
                ModelSingle.getInstance().setModel(response);
                activity.startActivity(new Intent(activity, ProfileActivity.class).
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Any HTTP or network failure only shows a short toast; no screen opens and
                // nothing new is stored in ModelSingle.
                Toast.makeText(activity, "获取数据失败", Toast.LENGTH_SHORT).show();
            }

        });

    }

    /**
     * Opens a private chat with userId through RongIM with an empty title, and does nothing at all
     * when RongIM.getInstance() returns null.
     */
    public static void startChat(final Context activity,String userId){
        if(RongIM.getInstance() != null)
            RongIM.getInstance().startPrivateChat(activity, userId, "");
    }

    /**
     * Fetches a twitter post by id and opens TwitterActivity; the flow and the new-task flag are
     * the same as in linkUserInfo.
     */
    public static void startTwitter(final Context context, String twitterId) {
        RequestParams requestParams = new RequestParams();
        String url = "http://www.sportsapp.example" + "/twitter/" + twitterId;
        MyApplication.getInstance().getHttpClient().get(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String json = new String(responseBody);
                Log.d("onSuccess", "json: " + json);
                Twitter response = new Gson().fromJson(json, Twitter.class);
                ModelSingle.getInstance().setModel(response);
                context.startActivity(new Intent(context, TwitterActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Toast.makeText(context, "获取数据失败", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * The article reply comes wrapped in ArticleInfoResponse, so only the inner object from
     * getArticle() is stored before ArticleInfoActivity starts.
     */
    public static void startArticle(final Context activity,String articleId){
        RequestParams requestParams = new RequestParams();
        String url = "http://www.sportsapp.example"+"/article/"+articleId;
        MyApplication.getInstance().getHttpClient().get(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String json = new String(responseBody);
                Log.d("onSuccess", "json: " + json);
                ArticleInfoResponse response = new Gson().fromJson(json, ArticleInfoResponse.class);
                ModelSingle.getInstance().setModel(response.getArticle());
                activity.startActivity(new Intent(activity, ArticleInfoActivity.class).
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Toast.makeText(activity, "获取数据失败", Toast.LENGTH_SHORT).show();
            }

        });

    }

    /**
     * Fetches an interview by id, stores it and opens InterviewInfoActivity with the new-task
     * flag.
     */
    public static void startInterview(final Context activity,String interviewId){
        RequestParams requestParams = new RequestParams();
        String url = "http://www.sportsapp.example"+"/interview/"+interviewId;
        MyApplication.getInstance().getHttpClient().get(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String json = new String(responseBody);
                Log.d("onSuccess", "json: " + json);
                Interview response = new Gson().fromJson(json, Interview.class);
                ModelSingle.getInstance().setModel(response);
                activity.startActivity(new Intent(activity, InterviewInfoActivity.class).
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Toast.makeText(activity, "获取数据失败", Toast.LENGTH_SHORT).show();
            }

        });

    }



    /**
     * Fetches a live entry by id, stores it and opens LiveInfoActivity with the new-task flag.
     */
    public static void startLiveInfo(final Context activity,String id){
        RequestParams requestParams = new RequestParams();
        String url = "http://www.sportsapp.example"+"/live/"+id;
        MyApplication.getInstance().getHttpClient().get(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String json = new String(responseBody);
                Log.d("onSuccess", "json: " + json);
                Live response = new Gson().fromJson(json, Live.class);
                ModelSingle.getInstance().setModel(response);
                activity.startActivity(new Intent(activity, LiveInfoActivity.class).
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Toast.makeText(activity, "获取数据失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fetches a label by id and opens LabelTwitterActivity. Besides storing the model, it passes
     * the decoded label's id and name plus a mode of 0 as intent extras.
     */
    public static void startLabel(final Context activity,String labelId){
        RequestParams requestParams = new RequestParams();
        String url = "http://www.sportsapp.example"+"/label/"+labelId;
        MyApplication.getInstance().getHttpClient().get(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String json = new String(responseBody);
                Log.d("onSuccess", "json: " + json);
                LabelActivity response = new Gson().fromJson(json, LabelActivity.class);
                ModelSingle.getInstance().setModel(response);
                activity.startActivity(new Intent(activity, LabelTwitterActivity.class)
                        .putExtra("id",response.getId()).putExtra("name",response.getName()).putExtra("mode",0)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Toast.makeText(activity, "获取数据失败", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Looks a label up by name instead of id. It queries the label list with the name as query and
     * order set to hot, then opens LabelTwitterActivity on the first match. Nothing is stored in
     * ModelSingle; only the id and name travel as extras. A progress bar is shown before the
     * request and closed first in both callbacks.
     */
    public static void startLabelFromName(final Activity activity,String labelName){
        RequestParams requestParams = new RequestParams();
        String url = "http://www.sportsapp.example"+"/"+"label";
        requestParams.put("query",labelName);
        requestParams.put("order","hot");
        AppProgressBar.checkAndCreateProgressBar(activity);
        MyApplication.getInstance().getHttpClient().get(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                AppProgressBar.closeProgressBar();
                String json = new String(responseBody);
                Log.d("onSuccess", "json: " + json);
                LabelHotResponse response = new Gson().fromJson(json, LabelHotResponse.class);
                // A null reply or a missing or empty list shows a not-found toast instead. With
                // several matches only index 0 is used; for a reply listing three labels, the
                // first one opens.
                if(response != null && response.getLabels()!= null && response.getLabels().size()>0){
                    LabelHot label = response.getLabels().get(0);
                    Intent intent = new Intent(activity, LabelTwitterActivity.class);
                    intent.putExtra("id",label.getId());
                    intent.putExtra("name",label.getName());
                    // Because the caller is an Activity, the screen starts in its task without the
                    // new-task flag.
                    activity.startActivity(intent);
                }else{
                    Toast.makeText(activity, "未找到该标签", Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                AppProgressBar.closeProgressBar();
                Toast.makeText(activity, "获取数据失败", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Fetches a team by id behind a progress bar, stores it and opens TeamInfoActivity from the
     * calling Activity.
     */
    public static void startTeamInfo(final Activity activity,String id){
        RequestParams requestParams = new RequestParams();
        String url = "http://www.sportsapp.example"+"/team/"+id;
        AppProgressBar.checkAndCreateProgressBar(activity);
        MyApplication.getInstance().getHttpClient().get(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The bar is closed before decoding, so it is already gone if parsing or the
                // launch throws.
                AppProgressBar.closeProgressBar();
                String json = new String(responseBody);
                Log.d("onSuccess", "json: " + json);
                Team response = new Gson().fromJson(json, Team.class);
                ModelSingle.getInstance().setModel(response);
                activity.startActivity(new Intent(activity, TeamInfoActivity.class));
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                AppProgressBar.closeProgressBar();
                Toast.makeText(activity, "获取数据失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Same flow as startTeamInfo, but the data comes from the stadium path as a Court and is shown
     * in CourtInfoActivity.
     */
    public static void startCourt(final Activity activity,String id){
        RequestParams requestParams = new RequestParams();
        String url = "http://www.sportsapp.example"+"/stadium/"+id;
        AppProgressBar.checkAndCreateProgressBar(activity);
        MyApplication.getInstance().getHttpClient().get(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                AppProgressBar.closeProgressBar();
                String json = new String(responseBody);
                Log.d("onSuccess", "json: " + json);
                Court response = new Gson().fromJson(json, Court.class);
                ModelSingle.getInstance().setModel(response);
                activity.startActivity(new Intent(activity, CourtInfoActivity.class));
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                AppProgressBar.closeProgressBar();
                Toast.makeText(activity, "获取数据失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fetches the same user data as linkUserInfo but opens SportRecordActivity. The fromRank flag
     * is passed on as a boolean extra under the key fromRank.
     */
    public static void startSportRecord(final Context activity , String id,boolean fromRank){
        RequestParams requestParams = new RequestParams();
        String url = "http://www.sportsapp.example"+"/user/"+id;
        MyApplication.getInstance().getHttpClient().get(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String json = new String(responseBody);
                Log.d("onSuccess", "json: " + json);
                User response = new Gson().fromJson(json, User.class);
                ModelSingle.getInstance().setModel(response);
                activity.startActivity(new Intent(activity, SportRecordActivity.class)
                        .putExtra("fromRank",fromRank));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Toast.makeText(activity, "获取数据失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
