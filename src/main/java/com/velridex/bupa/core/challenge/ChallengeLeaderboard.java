/*
 * Parcelable holder for one challenge leaderboard row: name, image, level, position, current-user
 * flag, unit and points. writeToParcel and the private Parcel constructor handle the fields in the
 * same order. CREATOR lets Parcel readers rebuild rows, for example ChallengeUserResult's typed
 * list. The class has no setters, so its values come from the Parcel they were read from.
 */
package com.velridex.bupa.core.challenge;

import android.os.Parcel;
import android.os.Parcelable;

public class ChallengeLeaderboard implements Parcelable {

    /**
     * Appending the class name gives each Parcelable class in this package its own key.
     */
    public static final String PARCELABLE_ID = "com.bupa.boost.parcel" + ChallengeLeaderboard.class.getName();

    private String userName;
    private String userImg;
    private int userLevel;
    private int userPosition;
    private boolean currentUser;
    private int userUnit;
    private final int userPoints;

    public String getUserName() {
        return userName;
    }

    public String getUserImg() {
        return userImg;
    }

    public int getUserLevel() {
        return userLevel;
    }

    public int getUserPosition() {
        return userPosition;
    }

    public boolean getCurrentUser() {
        return currentUser;
    }

    public int getUserUnit() {
        return userUnit;
    }

    public int getUserPoints() {
        return userPoints;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must exactly match the read order in the constructor. Adding or moving a
     * field on one side only would shift every later read.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userName);
        dest.writeString(userImg);
        dest.writeInt(userLevel);
        dest.writeInt(userPosition);
        // The boolean is stored as byte 1 or 0. The constructor treats any nonzero byte as true.
        dest.writeByte((byte) (currentUser ? 1 : 0));
        dest.writeInt(userUnit);
        dest.writeInt(userPoints);
    }

    /**
     * Reads back in write order: two strings, two ints, the flag byte, then two ints.
     */
    private ChallengeLeaderboard(Parcel in) {
        userName = in.readString();
        userImg = in.readString();
        userLevel = in.readInt();
        userPosition = in.readInt();
        currentUser = in.readByte() != 0;
        userUnit = in.readInt();
        userPoints = in.readInt();
    }

    /**
     * Used by readTypedList when a list of rows is unparcelled inside a result object.
     */
    public static final Creator<ChallengeLeaderboard> CREATOR = new Creator<ChallengeLeaderboard>() {
        @Override
        public ChallengeLeaderboard createFromParcel(Parcel in)
        {
            return new ChallengeLeaderboard(in);
        }

        @Override
        public ChallengeLeaderboard[] newArray(int size)
        {
            return new ChallengeLeaderboard[size];
        }
    };
}
