/*
 * Holds a match read-only: there are no setters, so fields come from JSON parsing or from the
 * parcel constructor. It is written to a parcel in a fixed order (id, teams, points, site, time,
 * views, statistics). The constructor reads it back in that same order, and the teams and
 * statistics nest as Parcelables.
 */
package com.SYMEVAN.yundong8.diamondleague.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A league match as /match.json lists it: the two teams with their players, the score, where and
 * when (matchTime in ms), how often it was viewed, and the teams' box score counts. Parcelable
 * because MatchFragment passes it to CompetitionScheduleActivity as the extra "Game".
 */
public class Game implements Parcelable {
    private int id;
    private Team homeTeam;
    private Team awayTeam;
    private int homePoints;
    private int awayPoints;
    private String site;
    private long matchTime;
    private int viewNumber;
    private Statistic homeStatistic;
    private Statistic awayStatistic;

    public int getId() {
        return id;
    }

    public Team getHomeTeam() {
        return homeTeam;
    }

    public Team getAwayTeam() {
        return awayTeam;
    }

    public int getHomePoints() {
        return homePoints;
    }

    public int getAwayPoints() {
        return awayPoints;
    }

    public String getSite() {
        return site;
    }

    public long getMatchTime() {
        return matchTime;
    }

    public int getViewNumber() {
        return viewNumber;
    }

    public Statistic getHomeStatistic() {
        return homeStatistic;
    }

    public Statistic getAwayStatistic() {
        return awayStatistic;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        // Each team brings its member list along and is read back with Team's class loader.
        dest.writeParcelable(homeTeam, flags);
        dest.writeParcelable(awayTeam, flags);
        dest.writeInt(homePoints);
        dest.writeInt(awayPoints);
        dest.writeString(site);
        // matchTime is a long, so it pairs writeLong with readLong; writing it any other way would
        // shift every later field.
        dest.writeLong(matchTime);
        dest.writeInt(viewNumber);
        // A null statistic survives the trip as null. That keeps CompetitionScheduleActivity's
        // check for a match without a box score working after the intent.
        dest.writeParcelable(homeStatistic, flags);
        dest.writeParcelable(awayStatistic, flags);
    }

    protected Game(Parcel in) {
        id = in.readInt();
        homeTeam = in.readParcelable(Team.class.getClassLoader());
        awayTeam = in.readParcelable(Team.class.getClassLoader());
        homePoints = in.readInt();
        awayPoints = in.readInt();
        site = in.readString();
        matchTime = in.readLong();
        viewNumber = in.readInt();
        homeStatistic = in.readParcelable(Statistic.class.getClassLoader());
        awayStatistic = in.readParcelable(Statistic.class.getClassLoader());
    }

    /**
     * Required by Parcelable to rebuild a Game from the "Game" extra.
     */
    public static final Creator<Game> CREATOR = new Creator<Game>() {
        @Override
        public Game[] newArray(int size) {
            return new Game[size];
        }

        @Override
        public Game createFromParcel(Parcel source) {
            return new Game(source);
        }
    };
}
