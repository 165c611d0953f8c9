package com.velridex.bupa.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The weekdays a goal reminder fires on, one flag per day. It travels between the goal screens as
 * a Parcelable extra ("daysInWeek") and is stored as the reminder's seven day columns.
 */
public class DaysInWeek implements Parcelable {

    /**
     * Final, so a value read from a parcel or built once never changes.
     */
    private final boolean monday, tuesday, wednesday, thursday, friday, saturday, sunday;

    public DaysInWeek(boolean monday, boolean tuesday, boolean wednesday, boolean thursday,
                      boolean friday, boolean saturday, boolean sunday) {
        this.monday = monday;
        this.tuesday = tuesday;
        this.wednesday = wednesday;
        this.thursday = thursday;
        this.friday = friday;
        this.saturday = saturday;
        this.sunday = sunday;
    }

    public boolean isMonday() {
        return monday;
    }

    public boolean isTuesday() {
        return tuesday;
    }

    public boolean isWednesday() {
        return wednesday;
    }

    public boolean isThursday() {
        return thursday;
    }

    public boolean isFriday() {
        return friday;
    }

    public boolean isSaturday() {
        return saturday;
    }

    public boolean isSunday() {
        return sunday;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written.
        return 0;
    }

    /**
     * Written Monday to Sunday, one byte each; the parcel constructor reads the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (monday ? 1 : 0));
        dest.writeByte((byte) (tuesday ? 1 : 0));
        dest.writeByte((byte) (wednesday ? 1 : 0));
        dest.writeByte((byte) (thursday ? 1 : 0));
        dest.writeByte((byte) (friday ? 1 : 0));
        dest.writeByte((byte) (saturday ? 1 : 0));
        dest.writeByte((byte) (sunday ? 1 : 0));
    }

    /**
     * Must read in writeToParcel's order, Monday to Sunday. Any nonzero byte reads as true.
     */
    private DaysInWeek(Parcel in) {
        this(in.readByte() != 0, in.readByte() != 0, in.readByte() != 0, in.readByte() != 0,
                in.readByte() != 0, in.readByte() != 0, in.readByte() != 0);
    }

    /**
     * Android looks this field up by the name CREATOR to rebuild the object from a parcel.
     */
    public static final Parcelable.Creator<DaysInWeek> CREATOR = new Parcelable.Creator<DaysInWeek>() {
        public DaysInWeek createFromParcel(Parcel in) {
            return new DaysInWeek(in);
        }

        public DaysInWeek[] newArray(int size) {
            // The array's slots start null.
            return new DaysInWeek[size];
        }
    };
}
