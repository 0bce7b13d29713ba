/*
 * Models one team with its settings, its counters, the viewer's relation to it and the courts it
 * plays at. Only candidateNumber, followed and joined have setters, so these are the values a
 * screen can change locally, for example after the viewer follows or joins, without fetching the
 * team again; every other field keeps the value it was received with.
 */
package com.SYMEVAN.yundong8.model;

import com.SYMEVAN.yundong8.diamondleague.model.City;

import java.util.List;

/**
 * A team. logo and cover are relative paths; type indexes TeamNatureActivity.TYPES; teamRoles are
 * the viewer's roles in the team (0 管理员, 1 队长, 2 副队长, 3 队员, 4 申请中; null: none); followed
 * and joined are the viewer's flags too.
 */
public class Team {
    private int id;
    private String name;
    private String logo;
    private String cover;
    private int type;
    private String foundTime;
    private String description;
    /**
     * Uses the league's City type, the same region type that Comment and Twitter carry.
     */
    private City region;
    private List<Integer> teamRoles;
    private int candidateNumber;
    private boolean allowFollow;
    private boolean allowJoin;
    private boolean allowAddPhoto;
    private boolean followed;
    private boolean joined;
    private int memberNumber;
    private int followedNumber;
    private int viewNumber;
    private int noticeNumber;
    /**
     * Each entry is a StadiumEntity and so has every Court field, including distance, liked and
     * the coordinates.
     */
    private List<StadiumEntity> stadiumList;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public String getCover() {
        return cover;
    }

    public int getType() {
        return type;
    }

    public String getFoundTime() {
        return foundTime;
    }

    public String getDescription() {
        return description;
    }

    public City getRegion() {
        return region;
    }

    public List<Integer> getTeamRoles() {
        return teamRoles;
    }

    public int getCandidateNumber() {
        return candidateNumber;
    }

    public void setCandidateNumber(int candidateNumber) {
        this.candidateNumber = candidateNumber;
    }

    /**
     * getAllowFollow and isAllowFollow both return the same flag, so callers may use either name
     * and get the same answer.
     */
    public boolean getAllowFollow() {
        return allowFollow;
    }

    public boolean isAllowFollow() {
        return allowFollow;
    }

    public boolean getAllowJoin() {
        return allowJoin;
    }

    public boolean getAllowAddPhoto() {
        return allowAddPhoto;
    }

    public boolean isFollowed() {
        return followed;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

    public boolean isJoined() {
        return joined;
    }

    public void setJoined(boolean joined) {
        this.joined = joined;
    }

    public int getMemberNumber() {
        return memberNumber;
    }

    public int getFollowedNumber() {
        return followedNumber;
    }

    public int getViewNumber() {
        return viewNumber;
    }

    public int getNoticeNumber() {
        return noticeNumber;
    }

    public List<StadiumEntity> getStadiumList() {
        return stadiumList;
    }

    /**
     * A court the team plays at (name, address, likeNumber, photo as a full URL).
     */
    public static class StadiumEntity extends Court {
    }
}
