package com.SYMEVAN.yundong8.model;

import com.SYMEVAN.yundong8.diamondleague.model.City;

/**
 * A comment on a post, article or course: its author, the author's region, time, text and the
 * user it replies to (null for a plain comment).
 */
public class Comment {
    private User user;
    private City region;
    private long createTime;
    private String content;
    private User replyUser;

    public User getUser() {
        return user;
    }

    public City getRegion() {
        return region;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getContent() {
        return content;
    }

    public User getReplyUser() {
        return replyUser;
    }
}
