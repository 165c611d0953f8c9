/*
 * Contract for a social contact: name, profile image URL, user id, score and a request status that
 * can be read and set.
 */
package com.velridex.bupa.core.social_connect;

public interface SocialContactsInterface {
    public String getName();

    public String getProfileImageUrl();

    public Long getUserId();

    public Integer getRequestStatus();

    public void setRequestStatus(Integer status);

    public Integer getUserScore();
}
