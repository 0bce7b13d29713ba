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

    /** What the album grid (ImagePickerAdapter) loads for this photo: its picture on the server. */
    @Override
    public String toString() {
        return "http://www.app.example/" + url;
    }
}
