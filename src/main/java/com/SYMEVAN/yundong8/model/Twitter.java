package com.SYMEVAN.yundong8.model;

import com.SYMEVAN.yundong8.diamondleague.model.City;

import java.util.List;

/**
 * A post: author, region, time, text, pictures (relative paths; ratio is height/width of the
 * first), an optional video URL, the tags and tag positions per picture ("#"-joined), the users who
 * liked it and the users it mentions, the viewer's liked flag and an attached workout record.
 */
public class Twitter {
    private int id;
    private TwitterUser user;
    private City region;
    private long createTime;
    private String content;
    private int likeNumber;
    private int commentNumber;
    private boolean liked;
    private List<String> picUrl;
    private float ratio;
    private String videoUrl;
    private List<String> picLabels;
    private List<String> picLabelPositions;
    private List<TwitterUser> likeUsers;
    private List<TwitterUser> relateUsers;
    private SportRecord sportRecord;

    public int getId() {
        return id;
    }

    public TwitterUser getUser() {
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

    public int getLikeNumber() {
        return likeNumber;
    }

    public void setLikeNumber(int likeNumber) {
        this.likeNumber = likeNumber;
    }

    public int getCommentNumber() {
        return commentNumber;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public List<String> getPicUrl() {
        return picUrl;
    }

    public float getRatio() {
        return ratio;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public List<String> getPicLabels() {
        return picLabels;
    }

    public List<String> getPicLabelPositions() {
        return picLabelPositions;
    }

    public List<TwitterUser> getLikeUsers() {
        return likeUsers;
    }

    public List<TwitterUser> getRelateUsers() {
        return relateUsers;
    }

    public SportRecord getSportRecord() {
        return sportRecord;
    }

    /**
     * The author of a post, or a user who liked or is mentioned in it ({"id","nickName","avatar"}).
     */
    public static class TwitterUser extends User {
    }
}
