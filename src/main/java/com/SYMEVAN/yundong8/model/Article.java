package com.SYMEVAN.yundong8.model;

/**
 * An article or course in a list: title, intro, counters, the figure picture (relative path), an
 * optional video URL and the author.
 */
public class Article {
    private int id;
    private String title;
    private String intro;
    private int viewNumber;
    private int commentNumber;
    private String figureUrl;
    private String videoUrl;
    private User user;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getIntro() {
        return intro;
    }

    public int getViewNumber() {
        return viewNumber;
    }

    public int getCommentNumber() {
        return commentNumber;
    }

    public void setCommentNumber(int commentNumber) {
        this.commentNumber = commentNumber;
    }

    public String getFigureUrl() {
        return figureUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public User getUser() {
        return user;
    }
}
