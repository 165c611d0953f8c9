/*
 * Parcelable wrapper around a list of integer challenge IDs. writeList stores the list, and the
 * Parcel constructor restores it with readList.
 */
package com.velridex.bupa.core.challenge;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ChallengePendingResult implements Parcelable {

    public static final String PARCELABLE_ID = "com.bupa.boost.parcel" + ChallengePendingResult.class.getName();

    private List<Integer> challengeID;

    public List<Integer> getChallengeID() {
        return challengeID;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(this.challengeID);
    }

    /**
     * readList fills an existing list, so a fresh ArrayList is created first. After unparcelling,
     * getChallengeID therefore returns a non-null list, which may be empty. Integer's class loader
     * is passed so the elements can be resolved.
     */
    protected ChallengePendingResult(Parcel in) {
        this.challengeID = new ArrayList<>();
        in.readList(this.challengeID, Integer.class.getClassLoader());
    }

    public static final Creator<ChallengePendingResult> CREATOR = new Creator<ChallengePendingResult>() {
        @Override
        public ChallengePendingResult createFromParcel(Parcel in) {
            return new ChallengePendingResult(in);
        }

        @Override
        public ChallengePendingResult[] newArray(int size) {
            return new ChallengePendingResult[size];
        }
    };
}
