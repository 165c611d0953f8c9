/*
 * A team member as a social contact, with name, user id, image URL, level and friend request
 * status; the level is exposed as the user's score.
 */
package com.velridex.bupa.core;

import com.velridex.bupa.core.social_connect.SocialContactsInterface;

/**
 * Team member.
 */
public class TeamMember implements SocialContactsInterface {

    String name;
    long userId;
    String imageURL;
    int level;
    Integer requestStatus;

    /**
     * The primitive userId is boxed to Long, so this never returns null.
     */
    @Override
    public Long getUserId() {
        return userId;
    }

    @Override
    public void setRequestStatus(Integer status) {
        this.requestStatus = status;
    }

    public Integer getUserScore() {
        return this.level;
    }

    public Integer getRequestStatus() {
        return requestStatus;
    }

    public String getProfileImageUrl(){
        return this.imageURL;
    }

    public String getName(){
        return this.name;
    }

    public String getImageURL(){
        return this.imageURL;
    }
}
