/*
 * Holds one row of the LEADERBOARD_USER table as seven nullable fields. leaderboardUserDao builds
 * it in readEntity through the full constructor and reads it back through the getters in
 * bindValues. setUserID is its only setter, which the DAO uses to write the row id after an
 * insert.
 */
package com.velridex.com.gdao;

/**
 * A user on the friends leaderboard: a friend, a point of interest (poi) or the user (isMe).
 */
public class leaderboardUser {

    private Long userID;
    private String fbid;
    private String imageURL;
    private Integer level;
    private String name;
    private Boolean isMe;
    private Boolean poi;

    public leaderboardUser() {
    }

    /**
     * Arguments follow column positions 0 to 6 of the table, the order readEntity passes them in.
     */
    public leaderboardUser(Long userID, String fbid, String imageURL, Integer level, String name, Boolean isMe, Boolean poi) {
        this.userID = userID;
        this.fbid = fbid;
        this.imageURL = imageURL;
        this.level = level;
        this.name = name;
        this.isMe = isMe;
        this.poi = poi;
    }

    public Long getUserID() {
        return userID;
    }

    public void setUserID(Long userID) {
        this.userID = userID;
    }

    public String getFbid() {
        return fbid;
    }

    public String getImageURL() {
        return imageURL;
    }

    public Integer getLevel() {
        return level;
    }

    public String getName() {
        return name;
    }

    public Boolean getIsMe() {
        return isMe;
    }

    public Boolean getPoi() {
        return poi;
    }

}
