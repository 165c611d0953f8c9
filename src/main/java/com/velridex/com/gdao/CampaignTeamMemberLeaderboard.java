package com.velridex.com.gdao;

import com.google.gson.annotations.SerializedName;

/**
 * A member of a campaign team with their score and position in the team. The backend sends
 * the user id as "userKey"; it is the key, since a user is in one team of a campaign.
 */
public class CampaignTeamMemberLeaderboard {

    /**
     * Gson fills userID from the JSON name "userKey". Renaming the field keeps that mapping, but
     * dropping the annotation would make Gson look for "userID" instead.
     */
    @SerializedName("userKey")
    private Long userID;
    private String name;
    private Integer userLevel;
    private String profileImageUrl;
    private Long score;
    private String teamName;
    private Integer leaderboardPosition;
    private Boolean isMe;
    private Integer teamId;

    public CampaignTeamMemberLeaderboard() {
    }

    /**
     * The argument order matches the DAO column order, from userID through teamId.
     */
    public CampaignTeamMemberLeaderboard(Long userID, String name, Integer userLevel, String profileImageUrl, Long score, String teamName, Integer leaderboardPosition, Boolean isMe, Integer teamId) {
        this.userID = userID;
        this.name = name;
        this.userLevel = userLevel;
        this.profileImageUrl = profileImageUrl;
        this.score = score;
        this.teamName = teamName;
        this.leaderboardPosition = leaderboardPosition;
        this.isMe = isMe;
        this.teamId = teamId;
    }

    public Long getUserID() {
        return userID;
    }

    /**
     * The DAO calls this after an insert to store the rowid SQLite assigned.
     */
    public void setUserID(Long userID) {
        this.userID = userID;
    }

    public String getName() {
        return name;
    }

    public Integer getUserLevel() {
        return userLevel;
    }

    public String getProfileImageUrl() {
        return profileImageUrl;
    }

    public Long getScore() {
        return score;
    }

    public String getTeamName() {
        return teamName;
    }

    public Integer getLeaderboardPosition() {
        return leaderboardPosition;
    }

    public Boolean getIsMe() {
        return isMe;
    }

    public Integer getTeamId() {
        return teamId;
    }

}
