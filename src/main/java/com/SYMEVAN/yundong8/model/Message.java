package com.SYMEVAN.yundong8.model;

/**
 * A notification: its type (0 评论, 1 回复, 2 赞, 3 提到, 4 关注, 5 新动态, 8 精选, 10 文章评论,
 * 11 文章评论回复, 12 球队成员申请, 13 申请通过, 14 申请拒绝), the user it comes from, a picture
 * (relative path), its time and whether it was read.
 */
public class Message {
    private int type;
    private User relateUser;
    private String url;
    private long createTime;
    private boolean read;

    public int getType() {
        return type;
    }

    public User getRelateUser() {
        return relateUser;
    }

    public String getUrl() {
        return url;
    }

    public long getCreateTime() {
        return createTime;
    }

    public boolean isRead() {
        return read;
    }
}
