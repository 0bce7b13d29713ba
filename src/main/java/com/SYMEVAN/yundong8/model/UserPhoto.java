package com.SYMEVAN.yundong8.model;

/**
 * A photo of a user or team: {"id","url":"relative/path.jpg"}.
 */
public class UserPhoto {
    private int id;
    private String url;

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }
}
