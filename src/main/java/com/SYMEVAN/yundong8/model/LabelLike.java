/*
 * Label record carrying Label's fields except recommend, plus a boolean liked. The getters and
 * setters just read and write the fields, with no checks or derived values.
 */
package com.SYMEVAN.yundong8.model;

public class LabelLike {
    private int id;
    private String name;
    private int twitterNumber;
    private int userNumber;
    /**
     * likeNumber is a separate int and does not change when liked flips, so the two can disagree
     * unless the caller updates both.
     */
    private int likeNumber;
    private String recommendLogo;
    private String recommendContent;
    private String recommendUrl;
    /**
     * A primitive boolean, so it reads false until setLiked(true) runs, and there is no way to
     * mark it as unknown.
     */
    private boolean liked;

    /**
     * Uses the is prefix, as is usual for a boolean property, while every other accessor here uses
     * get.
     */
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
}
