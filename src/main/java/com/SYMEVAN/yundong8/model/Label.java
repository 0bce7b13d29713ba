/*
 * Plain holder of a label's id, name, three counters, an int recommend value and three recommend
 * strings, exposed through matching getter and setter pairs. The int fields read 0 and the strings
 * read null until set, and no setter checks ranges or rejects null.
 */
package com.SYMEVAN.yundong8.model;

public class Label {
    private int id;
    private String name;
    /**
     * The counters are int, so values past Integer.MAX_VALUE cannot be held, and negative values
     * are accepted as given.
     */
    private int twitterNumber;
    private int userNumber;
    private int likeNumber;
    /**
     * Stored as a plain int with no range check; LabelHot, LabelRecommend and LabelTeammate each
     * declare a field of the same name and type.
     */
    private int recommend;
    private String recommendLogo;
    private String recommendContent;
    private String recommendUrl;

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
}
