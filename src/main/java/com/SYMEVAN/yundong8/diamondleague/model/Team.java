/*
 * One side of a match with its name, logo path and members. It is written to a parcel as name,
 * logo, then the members as a typed list, and read back in that order.
 */
package com.SYMEVAN.yundong8.diamondleague.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * One side of a league match: {"name":…,"logo":"relative/path.png","members":[User]}, each member
 * carrying his userStatistic for that match.
 */
public class Team implements Parcelable {
    private String name;
    private String logo;
    private List<User> members;

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public List<User> getMembers() {
        return members;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(logo);
        // writeTypedList writes the count and then each User. A null list is written as -1, which
        // createTypedArrayList turns back into null rather than an empty list.
        dest.writeTypedList(members);
    }

    protected Team(Parcel in) {
        name = in.readString();
        logo = in.readString();
        members = in.createTypedArrayList(User.CREATOR);
    }

    public static final Creator<Team> CREATOR = new Creator<Team>() {
        @Override
        public Team[] newArray(int size) {
            return new Team[size];
        }

        @Override
        public Team createFromParcel(Parcel source) {
            return new Team(source);
        }
    };
}
