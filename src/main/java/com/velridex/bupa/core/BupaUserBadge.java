/*
 * Holds a list of badge records and makes it Parcelable so it can pass between Android components.
 * The list is written and read as a typed list, so the constructor rebuilds each element through
 * badge.CREATOR.
 */
package com.velridex.bupa.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.velridex.com.gdao.badge;

import java.util.List;

public class BupaUserBadge implements Parcelable {
    private List<badge> badges;

    protected BupaUserBadge(Parcel in) {
        // Must mirror writeToParcel, which writes this same field with writeTypedList; any other
        // read method would misread the parcel.
        badges = in.createTypedArrayList(badge.CREATOR);
    }

    public static final Creator<BupaUserBadge> CREATOR = new Creator<BupaUserBadge>() {
        @Override
        public BupaUserBadge createFromParcel(Parcel in) {
            return new BupaUserBadge(in);
        }

        @Override
        public BupaUserBadge[] newArray(int size) {
            return new BupaUserBadge[size];
        }
    };

    public List<badge> getBadge() {
        return this.badges;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(badges);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
