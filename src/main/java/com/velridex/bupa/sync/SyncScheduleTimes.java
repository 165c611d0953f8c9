/*
 * Pairs the stored sync hours and minutes: index i of each array is one time, and the arrays are
 * kept as passed, not copied.
 */
package com.velridex.bupa.sync;

public class SyncScheduleTimes {

    private final int[] mHours;
    private final int[] mMinutes;

    public SyncScheduleTimes(int[] hours, int[] minutes) {
        mHours = hours;
        mMinutes = minutes;
    }

    public int[] getHours() {
        return mHours;
    }

    public int[] getMinutes() {
        return mMinutes;
    }
}
