package com.SYMEVAN.yundong8.model;

import java.io.Serializable;

/**
 * A row of a ranking: a user or a team (id, name, photo as a relative path, region as plain text)
 * and its calories, minutes and number of workouts. Serializable because it travels as the extra
 * "single".
 */
public class Rank implements Serializable {
    private int id;
    private String name;
    private String photo;
    private String region;
    private int calorie;
    private int duration;
    private int times;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }

    public String getRegion() {
        return region;
    }

    public int getCalorie() {
        return calorie;
    }

    public int getDuration() {
        return duration;
    }

    public int getTimes() {
        return times;
    }
}
