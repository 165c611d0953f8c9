package com.velridex.com.gdao;

import com.velridex.bupa.core.social_connect.SocialContactsInterface;

/**
 * A Boost user found through the company's social network or a search, keyed by user id.
 * requestStatus is the friend request state the row shows (1 can add, 2 request sent).
 */
public class SocialContacts implements SocialContactsInterface {

    /**
     * userId is also the primary key of SOCIAL_CONTACTS, so it identifies the stored row.
     */
    private Long userId;
    private String name;
    private String profileImageUrl;
    private Integer requestStatus;
    /** The user's level, sent with search results only; it has no column. */
    private Integer userScore;

    public SocialContacts() {
    }

    /**
     * Argument order matches SocialContactsDao.readEntity. userScore is not a parameter, so it
     * stays null here.
     */
    public SocialContacts(Long userId, String name, String profileImageUrl, Integer requestStatus) {
        this.userId = userId;
        this.name = name;
        this.profileImageUrl = profileImageUrl;
        this.requestStatus = requestStatus;
    }

    @Override
    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getProfileImageUrl() {
        return profileImageUrl;
    }

    @Override
    public Integer getRequestStatus() {
        return requestStatus;
    }

    @Override
    public void setRequestStatus(Integer requestStatus) {
        this.requestStatus = requestStatus;
    }

    /** -1 when no level came with the contact, which hides the level on the row. */
    @Override
    public Integer getUserScore() {
        // A contact read back from the table has no level, so it always returns -1.
        return userScore != null ? userScore : -1;
    }
}
