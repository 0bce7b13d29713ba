package com.SYMEVAN.yundong8.model;

import java.util.List;

/**
 * A notice of a team: title, text, author, time and pictures (relative paths) with their
 * height/width ratios at the same index.
 */
public class TeamNotice {
    private String title;
    private String content;
    private User user;
    private long createTime;
    private List<String> picUrl;
    private List<Float> ratios;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public User getUser() {
        return user;
    }

    public long getCreateTime() {
        return createTime;
    }

    public List<String> getPicUrl() {
        return picUrl;
    }

    public List<Float> getRatios() {
        return ratios;
    }
}
