/*
 * Immutable Parcelable row of a corporate challenge leaderboard: position, name, score and an
 * is-mine flag. The private constructor reads the fields in the same order writeToParcel writes
 * them. CREATOR rebuilds rows, including those nested in CorporateChallengeResult's typed list.
 */
package com.velridex.bupa.core.challenge_corporate;

import android.os.Parcel;
import android.os.Parcelable;

public class CorporateChallengeLeaderboard implements Parcelable {

    public static final String PARCELABLE_ID = "com.bupa.boost.parcel" + CorporateChallengeLeaderboard.class.getName();

    private final int position;
    private final String name;
    private final int score;
    private final boolean isMine;

    public int getPosition() {
        return position;
    }

    public String getName() {
        return name;
    }

    public int getScore() {
        return score;
    }

    public boolean getIsMine() {
        return isMine;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order must match the constructor: int, string, int, then the flag byte.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(position);
        dest.writeString(name);
        dest.writeInt(score);
        // Stored as byte 1 or 0, and any nonzero byte reads back as true.
        dest.writeByte((byte) (isMine ? 1 : 0));
    }

    private CorporateChallengeLeaderboard(Parcel in) {
        position = in.readInt();
        name = in.readString();
        score = in.readInt();
        isMine = in.readByte() != 0;
    }

    public static final Parcelable.Creator<CorporateChallengeLeaderboard> CREATOR = new Parcelable.Creator<CorporateChallengeLeaderboard>() {
        @Override
        public CorporateChallengeLeaderboard createFromParcel(Parcel in)
        {
            return new CorporateChallengeLeaderboard(in);
        }

        @Override
        public CorporateChallengeLeaderboard[] newArray(int size)
        {
            return new CorporateChallengeLeaderboard[size];
        }
    };
}
