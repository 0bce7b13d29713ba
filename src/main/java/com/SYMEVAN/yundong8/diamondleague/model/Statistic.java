/*
 * Box score counts with no setters, so values come from JSON parsing or the parcel constructor,
 * and nothing here derives one count from another. The parcel holds 22 values in a fixed order: 20
 * ints followed by the two booleans written as ints. The constructor must read them back in that
 * exact order, so a new field has to be added at the same place on both sides.
 */
package com.SYMEVAN.yundong8.diamondleague.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Box score counts, either of one player in one match (User.userStatistic) or of a whole team
 * (Game.homeStatistic / awayStatistic). point1..point4 are the team's points per quarter; present
 * and starting say whether a player played and whether he started.
 */
public class Statistic implements Parcelable {
    private int point1;
    private int point2;
    private int point3;
    private int point4;
    /**
     * point is stored on its own and is not computed from point1..point4 here. With quarters of
     * 20, 18, 25 and 22 it reads 85 only if 85 was sent.
     */
    private int point;
    /**
     * Counts are kept as sent. Nothing checks freeThrow against freeThrowAttempt, or rebound
     * against offensiveRebound plus defensiveRebound.
     */
    private int freeThrow;
    private int freeThrowAttempt;
    private int twoPoint;
    private int twoPointAttempt;
    private int threePoint;
    private int threePointAttempt;
    private int rebound;
    private int offensiveRebound;
    private int defensiveRebound;
    private int foul;
    private int assist;
    private int steal;
    private int block;
    private int turnover;
    /**
     * playTime is passed through as a plain int; no unit is applied here.
     */
    private int playTime;
    private boolean present;
    private boolean starting;

    public int getPoint1() {
        return point1;
    }

    public int getPoint2() {
        return point2;
    }

    public int getPoint3() {
        return point3;
    }

    public int getPoint4() {
        return point4;
    }

    public int getPoint() {
        return point;
    }

    public int getFreeThrow() {
        return freeThrow;
    }

    public int getFreeThrowAttempt() {
        return freeThrowAttempt;
    }

    public int getTwoPoint() {
        return twoPoint;
    }

    public int getTwoPointAttempt() {
        return twoPointAttempt;
    }

    public int getThreePoint() {
        return threePoint;
    }

    public int getThreePointAttempt() {
        return threePointAttempt;
    }

    public int getRebound() {
        return rebound;
    }

    public int getOffensiveRebound() {
        return offensiveRebound;
    }

    public int getDefensiveRebound() {
        return defensiveRebound;
    }

    public int getFoul() {
        return foul;
    }

    public int getAssist() {
        return assist;
    }

    public int getSteal() {
        return steal;
    }

    public int getBlock() {
        return block;
    }

    public int getTurnover() {
        return turnover;
    }

    public int getPlayTime() {
        return playTime;
    }

    public boolean isPresent() {
        return present;
    }

    public boolean isStarting() {
        return starting;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(point1);
        dest.writeInt(point2);
        dest.writeInt(point3);
        dest.writeInt(point4);
        dest.writeInt(point);
        dest.writeInt(freeThrow);
        dest.writeInt(freeThrowAttempt);
        dest.writeInt(twoPoint);
        dest.writeInt(twoPointAttempt);
        dest.writeInt(threePoint);
        dest.writeInt(threePointAttempt);
        dest.writeInt(rebound);
        dest.writeInt(offensiveRebound);
        dest.writeInt(defensiveRebound);
        dest.writeInt(foul);
        dest.writeInt(assist);
        dest.writeInt(steal);
        dest.writeInt(block);
        dest.writeInt(turnover);
        dest.writeInt(playTime);
        // The booleans go in as 1 or 0 ints. The constructor reads them back with != 0, so any
        // nonzero value means true.
        dest.writeInt(present ? 1 : 0);
        dest.writeInt(starting ? 1 : 0);
    }

    /**
     * Reads the 22 values in writeToParcel's order; reading one out of place shifts every later
     * field.
     */
    protected Statistic(Parcel in) {
        point1 = in.readInt();
        point2 = in.readInt();
        point3 = in.readInt();
        point4 = in.readInt();
        point = in.readInt();
        freeThrow = in.readInt();
        freeThrowAttempt = in.readInt();
        twoPoint = in.readInt();
        twoPointAttempt = in.readInt();
        threePoint = in.readInt();
        threePointAttempt = in.readInt();
        rebound = in.readInt();
        offensiveRebound = in.readInt();
        defensiveRebound = in.readInt();
        foul = in.readInt();
        assist = in.readInt();
        steal = in.readInt();
        block = in.readInt();
        turnover = in.readInt();
        playTime = in.readInt();
        present = in.readInt() != 0;
        starting = in.readInt() != 0;
    }

    /**
     * Lets Parcelable rebuild a Statistic, for example the two team statistics inside a Game's
     * parcel.
     */
    public static final Creator<Statistic> CREATOR = new Creator<Statistic>() {
        @Override
        public Statistic[] newArray(int size) {
            return new Statistic[size];
        }

        @Override
        public Statistic createFromParcel(Parcel source) {
            return new Statistic(source);
        }
    };
}
