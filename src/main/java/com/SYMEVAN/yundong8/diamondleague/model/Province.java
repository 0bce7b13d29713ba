/*
 * A province as the parent of a City. It is written to a parcel as id, name, level and read back
 * in the same order.
 */
package com.SYMEVAN.yundong8.diamondleague.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The parent of a region (a province): {"id":1,"name":"广东","level":2}. Parcelable because City
 * writes it into its parcel.
 */
public class Province implements Parcelable {
    private int id;
    private String name;
    private int level;

    public Province() {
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

    /**
     * level can be set and is carried in the parcel, but has no getter here.
     */
    public void setLevel(int level) {
        this.level = level;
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
    }

    /**
     * Reads the three fields in the order writeToParcel wrote them.
     */
    protected Province(Parcel in) {
        id = in.readInt();
        name = in.readString();
        level = in.readInt();
    }

    /**
     * City's readParcelable finds this through Province's class loader to rebuild the parent.
     */
    public static final Creator<Province> CREATOR = new Creator<Province>() {
        @Override
        public Province[] newArray(int size) {
            return new Province[size];
        }

        @Override
        public Province createFromParcel(Parcel source) {
            return new Province(source);
        }
    };
}
