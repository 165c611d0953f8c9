/*
 * Immutable Parcelable result of a corporate challenge. It covers the campaign and team values,
 * the user's own score and identity, the top scorer, the display unit, progress against target, a
 * top-10 flag and the leaderboard rows. Fields without getters (campaignId, myTeamWP, myUserID,
 * myUserName, highestUserID) are still written and read, so they survive a round trip.
 * writeToParcel and the private constructor must keep the same field sequence, with the nested
 * leaderboard written through CorporateChallengeLeaderboard.CREATOR.
 */
package com.velridex.bupa.core.challenge_corporate;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class CorporateChallengeResult implements Parcelable {

    public static final String PARCELABLE_ID = "com.bupa.boost.parcel" + CorporateChallengeResult.class.getName();

    /**
     * Unlike the other fields this is not final, but only the constructor assigns it.
     */
    private List<CorporateChallengeLeaderboard> leaderboard;
    private final int campaignId;
    private final int myTeamWP;
    private final int averageScore;
    private final int totalUsers;
    private final int myScore;
    private final int myUserID;
    private final String myUserName;
    private final String myImg;
    private final int highestScore;
    private final int highestUserID;
    private final String highestUserName;
    private final String highestUserImg;
    private final String displayUnit;
    private final int progress;
    private final int target;
    private final boolean top10;

    public List<CorporateChallengeLeaderboard> getLeaderboard() {
        return leaderboard;
    }

    public int getAverageScore() {
        return averageScore;
    }

    public int getTotalUsers() {
        return totalUsers;
    }

    public int getMyScore() {
        return myScore;
    }

    public String getMyImg() {
        return myImg;
    }

    public int getHighestScore() {
        return highestScore;
    }

    public String getHighestUserName() {
        return highestUserName;
    }

    public String getHighestUserImg() {
        return highestUserImg;
    }

    public String getDisplayUnit() {
        return displayUnit;
    }

    public int getProgress() {
        return progress;
    }

    public int getTarget() {
        return target;
    }

    public boolean isTop10() {
        return top10;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes sixteen scalar fields, then the leaderboard last. Any reorder or insertion must be
     * made identically in the constructor, or every later value will be read from the wrong slot.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.campaignId);
        dest.writeInt(this.myTeamWP);
        dest.writeInt(this.averageScore);
        dest.writeInt(this.totalUsers);
        dest.writeInt(this.myScore);
        dest.writeInt(this.myUserID);
        dest.writeString(this.myUserName);
        dest.writeString(this.myImg);
        dest.writeInt(this.highestScore);
        dest.writeInt(this.highestUserID);
        dest.writeString(this.highestUserName);
        dest.writeString(this.highestUserImg);
        dest.writeString(this.displayUnit);
        dest.writeInt(this.progress);
        dest.writeInt(this.target);
        // Stored as byte 1 or 0, and the constructor treats any nonzero byte as true.
        dest.writeByte((byte) (top10 ? 1 : 0));
        // Each row is written by CorporateChallengeLeaderboard.writeToParcel, so that class's
        // field order is part of this format.
        dest.writeTypedList(leaderboard);
    }

    /**
     * Reads back in exactly the order writeToParcel wrote.
     */
    private CorporateChallengeResult(Parcel in) {
        this.campaignId = in.readInt();
        this.myTeamWP = in.readInt();
        this.averageScore = in.readInt();
        this.totalUsers = in.readInt();
        this.myScore = in.readInt();
        this.myUserID = in.readInt();
        this.myUserName = in.readString();
        this.myImg = in.readString();
        this.highestScore = in.readInt();
        this.highestUserID = in.readInt();
        this.highestUserName = in.readString();
        this.highestUserImg = in.readString();
        this.displayUnit = in.readString();
        this.progress = in.readInt();
        this.target = in.readInt();
        this.top10 = in.readByte() != 0;
        // readTypedList fills an existing list, so a new one is created first. The leaderboard is
        // non-null after unparcelling, even when it has no rows.
        this.leaderboard = new ArrayList<>();
        in.readTypedList(leaderboard, CorporateChallengeLeaderboard.CREATOR);
    }

    public static final Parcelable.Creator<CorporateChallengeResult> CREATOR = new Parcelable.Creator<CorporateChallengeResult>() {
        @Override
        public CorporateChallengeResult createFromParcel(Parcel in)
        {
            return new CorporateChallengeResult(in);
        }

        @Override
        public CorporateChallengeResult[] newArray(int size)
        {
            return new CorporateChallengeResult[size];
        }
    };
}
