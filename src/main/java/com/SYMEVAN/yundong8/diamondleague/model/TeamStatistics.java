/*
 * Holds one statistic row, a name with a home value and an away value shaped like the JSON sample
 * above the class, and moves it across Android components as a Parcelable.
 */
package com.SYMEVAN.yundong8.diamondleague.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Map;

/**
 * "homePoint" : 2,
 "name" : "场次",
 "awayPoint" : 1
 * */

public class TeamStatistics implements JsonTransferable,Parcelable{

    public static final String TAG = "TeamStatistics";

    /**
     * The two sides are floats, not ints, so whole numbers like the sample's 2 and 1 fit, and so
     * do fractional values.
     */
    private float homePoint;
    private String name;
    private float awayPoint;

    public float getHomePoint() {
        return homePoint;
    }

    public void setHomePoint(float homePoint) {
        this.homePoint = homePoint;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getAwayPoint() {
        return awayPoint;
    }

    public void setAwayPoint(float awayPoint) {
        this.awayPoint = awayPoint;
    }

    public TeamStatistics(){

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes homePoint, name, awayPoint; the Parcel constructor reads the same three in the
        // same order, which matters because a Parcel stores values without field names.
        dest.writeFloat(homePoint);
        dest.writeString(name);
        dest.writeFloat(awayPoint);
    }

    protected TeamStatistics(Parcel in) {
        this.homePoint = in.readFloat();
        this.name = in.readString();
        this.awayPoint = in.readFloat();
    }

    public static final Creator<TeamStatistics> CREATOR = new Creator<TeamStatistics>() {
        @Override
        public TeamStatistics[] newArray(int size) {
            return new TeamStatistics[size];
        }

        @Override
        public TeamStatistics createFromParcel(Parcel source) {
            return new TeamStatistics(source);
        }
    };

    /**
     * 获取实体类中的key
     * */
    @Override
    public Map<String, String> keyMatch() {
        // Returns null, so callers of keyMatch on this type get no map to iterate.
        return null;
    }
}
