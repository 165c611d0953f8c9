/*
 * Holds one user's entry for a challenge details record: position, score, level, user id, name and
 * image link, plus a required challengeDetailsID. The boxed fields may be null when a value is
 * absent.
 */
package com.velridex.com.gdao;

public class ChallengeDetailsUser {

    private Long id;
    private Integer position;
    private Float score;
    private Boolean isMe;
    private Integer level;
    private Integer userID;
    private String name;
    private String imageURL;
    /**
     * A primitive long, unlike the other fields, so it can never be null. It is 0 until set
     * through the constructor or setChallengeDetailsID.
     */
    private long challengeDetailsID;

    public ChallengeDetailsUser() {
    }

    /**
     * Every value, including the id, is passed in here. Only id and challengeDetailsID can be
     * changed afterwards.
     */
    public ChallengeDetailsUser(Long id, Integer position, Float score, Boolean isMe, Integer level, Integer userID, String name, String imageURL, long challengeDetailsID) {
        this.id = id;
        this.position = position;
        this.score = score;
        this.isMe = isMe;
        this.level = level;
        this.userID = userID;
        this.name = name;
        this.imageURL = imageURL;
        this.challengeDetailsID = challengeDetailsID;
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

    public long getChallengeDetailsID() {
        return challengeDetailsID;
    }

    public void setChallengeDetailsID(long challengeDetailsID) {
        this.challengeDetailsID = challengeDetailsID;
    }

}
