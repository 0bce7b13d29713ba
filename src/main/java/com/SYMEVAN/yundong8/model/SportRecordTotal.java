/*
 * Holds three int totals: duration, calorie and times, each 0 until set. The setters store values
 * as given, with no summing, unit conversion or overflow check.
 */
package com.SYMEVAN.yundong8.model;

public class SportRecordTotal {
    private int duration;
    private int calorie;
    private int times;

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setCalorie(int calorie) {
        this.calorie = calorie;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    public int getDuration() {
        return duration;
    }

    public int getCalorie() {
        return calorie;
    }

    public int getTimes() {
        return times;
    }
}
