/*
 * Holds one contestant row of the MY_CHALLENGES_USERS table as MyChallengesUsersDao reads and
 * writes it. Values are fixed by the full constructor. Afterwards only id and myChallengeID can
 * change, and the DAO fills in id after an insert.
 */
package com.velridex.com.gdao;

/**
 * One contestant of a challenge in the user's challenge list. myChallengeID links the row to
 * the owning Challenge id and is what the lazy users query matches.
 */
public class MyChallengesUsers {

    private Long id;
    private Integer position;
    private Float score;
    /**
     * Stored as an INTEGER 0 or 1; null leaves the column NULL.
     */
    private Boolean isMe;
    private Integer level;
    private Integer userID;
    private String name;
    private String imageURL;
    /**
     * Primitive, so it is 0 after the no-arg constructor and can never be null, matching the NOT
     * NULL column.
     */
    private long myChallengeID;

    public MyChallengesUsers() {
    }

    /**
     * Argument order matches the column order that MyChallengesUsersDao.readEntity passes in.
     */
    public MyChallengesUsers(Long id, Integer position, Float score, Boolean isMe, Integer level, Integer userID, String name, String imageURL, long myChallengeID) {
        this.id = id;
        this.position = position;
        this.score = score;
        this.isMe = isMe;
        this.level = level;
        this.userID = userID;
        this.name = name;
        this.imageURL = imageURL;
        this.myChallengeID = myChallengeID;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getPosition() {
        return position;
    }

    public Float getScore() {
        return score;
    }

    public Boolean getIsMe() {
        return isMe;
    }

    public Integer getLevel() {
        return level;
    }

    public Integer getUserID() {
        return userID;
    }

    public String getName() {
        return name;
    }

    public String getImageURL() {
        return imageURL;
    }

    public long getMyChallengeID() {
        return myChallengeID;
    }

    public void setMyChallengeID(long myChallengeID) {
        this.myChallengeID = myChallengeID;
    }

}
