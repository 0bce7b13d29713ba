/*
 * Label record with Label's nine fields plus an int typeId, each behind a plain getter and setter
 * with no validation. Its only supertype is Object, so converting to or from the other label
 * classes means copying field by field.
 */
package com.SYMEVAN.yundong8.model;

public class LabelTeammate {

    /**
     * Fields start at Java defaults: ints at 0, strings at null.
     */
    private int id;
    private String name;
    private int twitterNumber;
    private int userNumber;
    private int likeNumber;
    /**
     * recommend is stored as given; nothing here limits it to particular values.
     */
    private int recommend;
    private String recommendLogo;
    private String recommendContent;
    private String recommendUrl;
    /**
     * typeId is an int that defaults to 0, so a record whose type was never set cannot be told
     * apart from one set to 0.
     */
    private int typeId;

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

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }
}
