/*
 * Holds one sport's id, name, like count, icon string and a boolean click switch, with plain
 * accessors. It crosses Android components as a Parcelable: CREATOR calls the protected Parcel
 * constructor, which must read the fields in the order writeToParcel wrote them. keyMatch from
 * JsonTransferable returns null here, so this type offers no key map.
 */
package com.SYMEVAN.yundong8.diamondleague.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Map;

public class Sport implements JsonTransferable,Parcelable{
    public static final String TAG = "Sport";
    private int id;
    private String name;
    private int likeNumber;
    private String icon;
    private boolean clickSwitch;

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

    public int getLikeNumber() {
        return likeNumber;
    }

    public void setLikeNumber(int likeNumber) {
        this.likeNumber = likeNumber;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public boolean isClickSwitch() {
        return clickSwitch;
    }

    public void setClickSwitch(boolean clickSwitch) {
        this.clickSwitch = clickSwitch;
    }

    public Sport(){

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is id, name, likeNumber, icon, clickSwitch; the Parcel constructor reads in
        // exactly this order, so adding or moving a field means changing both methods.
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeInt(likeNumber);
        dest.writeString(icon);
        // The boolean is stored as an int: 1 for true, 0 for false.
        dest.writeInt(clickSwitch?1:0);
    }

    public static final Parcelable.Creator<Sport> CREATOR = new Parcelable.Creator<Sport>() {
        @Override
        public Sport[] newArray(int size) {
            return new Sport[size];
        }

        @Override
        public Sport createFromParcel(Parcel source) {
            return new Sport(source);
        }
    };

    /**
     * Reached only through CREATOR.createFromParcel; each read consumes the next value in the
     * sequence written by writeToParcel.
     */
    protected Sport(Parcel in) {
        id = in.readInt();
        name = in.readString();
        likeNumber = in.readInt();
        icon = in.readString();
        // Any nonzero int reads back as true, so the 1 written for true restores true.
        clickSwitch = in.readInt() != 0;
    }

    @Override
    public Map<String, String> keyMatch() {
        return  null;
    }
}
