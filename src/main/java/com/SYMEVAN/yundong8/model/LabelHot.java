/*
 * Label record with the same nine fields as Label plus four activity fields: activityUrl,
 * activity, activityLogo and activityTitle. It does not extend Label, so a LabelHot cannot be
 * passed where a Label is expected, and values must be copied across one getter and setter at a
 * time. All fields are independent, so setting activity does not fill or clear the activity
 * strings.
 */
package com.SYMEVAN.yundong8.model;

public class LabelHot {
    private int id;
    private String name;
    private int twitterNumber;
    private int userNumber;
    private int likeNumber;
    /**
     * Kept as an int that defaults to 0, so an unset value cannot be told apart from an explicit
     * 0.
     */
    private int recommend;
    private String recommendLogo;
    private String recommendContent;
    private String recommendUrl;
    /**
     * Null until setActivityUrl is called, so read it with a null check.
     */
    private String activityUrl;
    /**
     * An int like recommend, holding 0 until set; nothing here ties its value to whether
     * activityUrl, activityLogo or activityTitle are present.
     */
    private int activity;
    private String activityLogo;
    private String activityTitle;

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
}
