package com.SYMEVAN.yundong8.diamondleague.model;

/**
 * A league video: {"title":…,"picture":"relative/poster.png","url":"http://…/clip.mp4",
 * "createTime":ms}. VideoAdapter shows the poster, title and date and plays url.
 */
public class Video {
    private String title;
    private String picture;
    private String url;
    private long createTime;

    public String getTitle() {
        return title;
    }

    public String getPicture() {
        return picture;
    }

    public String getUrl() {
        return url;
    }

    public long getCreateTime() {
        return createTime;
    }
}
