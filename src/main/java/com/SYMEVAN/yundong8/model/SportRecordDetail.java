/*
 * Holds one part of a workout as a mutable bean whose four fields all have setters, so a screen
 * can build it field by field before it goes into SportRecordNew.details. It must be Serializable
 * because SportRecordNew, which is serialized, holds a list of these, and a non-serializable
 * element would make that serialization fail.
 */
package com.SYMEVAN.yundong8.model;

import java.io.Serializable;

/**
 * One part of a workout: its type (热身, 1on1, 3v3, …), intensity, minutes and calories.
 */
public class SportRecordDetail implements Serializable {
    private String type;
    private String intensity;
    private int duration;
    private int calorie;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIntensity() {
        return intensity;
    }

    public void setIntensity(String intensity) {
        this.intensity = intensity;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getCalorie() {
        return calorie;
    }

    public void setCalorie(int calorie) {
        this.calorie = calorie;
    }
}
