/*
 * A region with its parent province, carried between screens as a Parcelable. writeToParcel and
 * the Parcel constructor must keep the same order (id, name, level, parent), or fields would be
 * read from the wrong slots.
 */
package com.SYMEVAN.yundong8.diamondleague.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A region: {"id":10,"name":"深圳","level":3,"parent":{"id":1,"name":"广东","level":2}}. It is the
 * region of every user, team, post and comment of the app, and the city picked from the region
 * lists (model.Province.City extends it).
 */
public class City implements Parcelable {
    private int id;
    private String name;
    private int level;
    private Province parent;

    /**
     * Empty constructor for building a City through the setters.
     */
    public City() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public Province getParent() {
        return parent;
    }

    public void setParent(Province parent) {
        this.parent = parent;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeInt(level);
        // writeParcelable also handles a null parent, which readParcelable gives back as null. The
        // parent is read back with Province's class loader.
        dest.writeParcelable(parent, flags);
    }

    protected City(Parcel in) {
        id = in.readInt();
        name = in.readString();
        level = in.readInt();
        parent = in.readParcelable(Province.class.getClassLoader());
    }

    /**
     * Parcelable requires this public static field named CREATOR to rebuild a City and arrays of
     * it.
     */
    public static final Creator<City> CREATOR = new Creator<City>() {
        @Override
        public City[] newArray(int size) {
            return new City[size];
        }

        @Override
        public City createFromParcel(Parcel source) {
            return new City(source);
        }
    };
}
