/*
 * Holds a label's counters, recommend data, activity data with start and end times, and a liked
 * flag, each behind a plain getter and setter. Nothing is computed: every getter returns exactly
 * what the matching setter last stored, or the Java default of 0, null or false.
 */
package com.SYMEVAN.yundong8.model;

/**
 * Broadest label variant: every LabelHot field plus activityStartTime, activityEndTime and liked.
 * Only LabelActivity extends it; the other label classes share no base type, so code that handles
 * them together must convert between them field by field.
 */
public class LabelRecommend {
    /**
     * id is a primitive int, so an unset id reads 0 rather than null.
     */
    private int id;
    private String name;
    private int twitterNumber;
    private int userNumber;
    private int likeNumber;
    /**
     * recommend is an int; like the counters here, it accepts any value, including negatives.
     */
    private int recommend;
    private String recommendLogo;
    private String recommendContent;
    private String recommendUrl;
    private String activityUrl;
    /**
     * activity is an int that defaults to 0, and this class does not link it to activityStartTime
     * or activityEndTime.
     */
    private int activity;
    private String activityLogo;
    private String activityTitle;
    /**
     * The start and end times are kept as raw Strings with no parsing, no format check and no
     * start-before-end ordering, so a caller must parse them before comparing.
     */
    private String activityStartTime;
    private String activityEndTime;
    /**
     * A primitive boolean, false by default; it is a per-record flag, and nothing here keeps it in
     * step with likeNumber.
     */
    private boolean liked;

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getTwitterNumber() {
        return twitterNumber;
    }

    public void setTwitterNumber(int twitterNumber) {
        this.twitterNumber = twitterNumber;
    }

    public int getUserNumber() {
        return userNumber;
    }

    public void setUserNumber(int userNumber) {
        this.userNumber = userNumber;
    }

    public int getLikeNumber() {
        return likeNumber;
    }

    public void setLikeNumber(int likeNumber) {
        this.likeNumber = likeNumber;
    }

    public int getRecommend() {
        return recommend;
    }

    public void setRecommend(int recommend) {
        this.recommend = recommend;
    }

    public String getRecommendLogo() {
        return recommendLogo;
    }

    public void setRecommendLogo(String recommendLogo) {
        this.recommendLogo = recommendLogo;
    }

    public String getRecommendContent() {
        return recommendContent;
    }

    public void setRecommendContent(String recommendContent) {
        this.recommendContent = recommendContent;
    }

    public String getRecommendUrl() {
        return recommendUrl;
    }

    public void setRecommendUrl(String recommendUrl) {
        this.recommendUrl = recommendUrl;
    }

    public String getActivityUrl() {
        return activityUrl;
    }

    public void setActivityUrl(String activityUrl) {
        this.activityUrl = activityUrl;
    }

    public int getActivity() {
        return activity;
    }

    public void setActivity(int activity) {
        this.activity = activity;
    }

    public String getActivityLogo() {
        return activityLogo;
    }

    public void setActivityLogo(String activityLogo) {
        this.activityLogo = activityLogo;
    }

    public String getActivityTitle() {
        return activityTitle;
    }

    public void setActivityTitle(String activityTitle) {
        this.activityTitle = activityTitle;
    }

    /**
     * Returns the stored string untouched, or null if setActivityStartTime was never called.
     */
    public String getActivityStartTime() {
        return activityStartTime;
    }

    public void setActivityStartTime(String activityStartTime) {
        this.activityStartTime = activityStartTime;
    }

    public String getActivityEndTime() {
        return activityEndTime;
    }

    public void setActivityEndTime(String activityEndTime) {
        this.activityEndTime = activityEndTime;
    }
}
