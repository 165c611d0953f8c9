/*
 * Holds one team member's nullable fields. CampaignMyTeamUserDao builds it through the
 * seven-argument constructor when reading and reads it through the getters when writing.
 */
package com.velridex.com.gdao;

/**
 * A member of the user's own campaign team, keyed by user id.
 */
public class CampaignMyTeamUser {

    /**
     * This is the key, and with setUserID it is the only field that can change after construction.
     * The DAO sets it to the row id after an insert.
     */
    private Long userID;
    private String name;
    private Integer userLevel;
    private String profileImageUrl;
    private Long score;
    private Integer leaderboardPosition;
    /**
     * Stored as a nullable Boolean, so null rather than false marks a row with no IS_ME value.
     */
    private Boolean isMe;

    public CampaignMyTeamUser() {
    }

    public CampaignMyTeamUser(Long userID, String name, Integer userLevel, String profileImageUrl, Long score, Integer leaderboardPosition, Boolean isMe) {
        this.userID = userID;
        this.name = name;
        this.userLevel = userLevel;
        this.profileImageUrl = profileImageUrl;
        this.score = score;
        this.leaderboardPosition = leaderboardPosition;
        this.isMe = isMe;
    }

    public Long getUserID() {
        return userID;
    }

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

    public Integer getLeaderboardPosition() {
        return leaderboardPosition;
    }

    public Boolean getIsMe() {
        return isMe;
    }

}
