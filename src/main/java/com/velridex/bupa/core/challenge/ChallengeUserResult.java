/*
 * Parcelable summary of a user's challenge outcome: name, points gained, total and average units,
 * banner and message texts, unit label, and a list of ChallengeLeaderboard rows. The rows are
 * nested with writeTypedList/readTypedList through ChallengeLeaderboard.CREATOR. Each row's own
 * writeToParcel therefore defines part of this class's format. sortLeaderboard reorders those rows
 * in place by position.
 */
package com.velridex.bupa.core.challenge;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChallengeUserResult implements Parcelable {

    public static final String PARCELABLE_ID = "com.bupa.boost.parcel" + ChallengeUserResult.class.getName();

    private String challengeName;
    private int pointsGained;
    private int totalUnit;
    private int averageUnit;
    private String bannerText;
    private String userMessage;
    private String challengeUnit;
    private List<ChallengeLeaderboard> leaderboard;

    public String getChallengeName() {
        return challengeName;
    }

    public int getPointsGained() {
        return pointsGained;
    }

    public int getTotalUnit() {
        return totalUnit;
    }

    public int getAverageUnit() {
        return averageUnit;
    }

    public String getBannerText() {
        return bannerText;
    }

    public String getUserMessage() {
        return userMessage;
    }

    public String getChallengeUnit() {
        return challengeUnit;
    }

    public List<ChallengeLeaderboard> getLeaderboard() {
        return leaderboard;
    }

    /**
     * Sorts ascending by position, for example [3, 1, 2] becomes [1, 2, 3]. It mutates the same
     * list that getLeaderboard returns. A null or empty list is left untouched.
     */
    public void sortLeaderboard() {
        if ((leaderboard != null) && (leaderboard.size() > 0))
        {
            Collections.sort(leaderboard, (leaderboard1, leaderboard2) -> leaderboard1.getUserPosition() - leaderboard2.getUserPosition());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must mirror the constructor's read order: a string, three ints, three strings, then the
     * typed list last.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(challengeName);
        dest.writeInt(pointsGained);
        dest.writeInt(totalUnit);
        dest.writeInt(averageUnit);
        dest.writeString(bannerText);
        dest.writeString(userMessage);
        dest.writeString(challengeUnit);
        // Each row is written through ChallengeLeaderboard.writeToParcel.
        dest.writeTypedList(leaderboard);
    }

    private ChallengeUserResult(Parcel in) {
        challengeName = in.readString();
        pointsGained = in.readInt();
        totalUnit = in.readInt();
        averageUnit = in.readInt();
        bannerText = in.readString();
        userMessage = in.readString();
        challengeUnit = in.readString();
        // readTypedList fills an existing list, so one is created first. After unparcelling,
        // leaderboard is never null.
        leaderboard = new ArrayList<>();
        in.readTypedList(leaderboard, ChallengeLeaderboard.CREATOR);
    }

    public static final Creator<ChallengeUserResult> CREATOR = new Creator<ChallengeUserResult>() {
        @Override
        public ChallengeUserResult createFromParcel(Parcel in)
        {
            return new ChallengeUserResult(in);
        }

        @Override
        public ChallengeUserResult[] newArray(int size)
        {
            return new ChallengeUserResult[size];
        }
    };
}
