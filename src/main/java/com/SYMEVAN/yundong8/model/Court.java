package com.SYMEVAN.yundong8.model;

/**
 * A court (stadium): photo and photoThumb are full URLs, distance is in metres from the viewer,
 * liked tells whether the viewer likes it, longitude and latitude give its place.
 */
public class Court {
    private int id;
    private String name;
    private String photo;
    private String photoThumb;
    private String address;
    private String phone;
    private int teamNumber;
    private int likeNumber;
    private boolean liked;
    private int distance;
    private double longitude;
    private double latitude;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }

    public String getPhotoThumb() {
        return photoThumb;
    }

    public String getAddress() {
        return address;
    }

    public String getPhone() {
        return phone;
    }

    public int getTeamNumber() {
        return teamNumber;
    }

    public int getLikeNumber() {
        return likeNumber;
    }

    public void setLikeNumber(int likeNumber) {
        this.likeNumber = likeNumber;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public int getDistance() {
        return distance;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }
}
