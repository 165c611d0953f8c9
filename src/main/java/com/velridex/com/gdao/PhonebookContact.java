package com.velridex.com.gdao;

import com.velridex.bupa.core.social_connect.SocialContactsInterface;
import com.velridex.bupa.core.social_connect.iCombinedSocialContact;

/**
 * A phone contact that the backend matched to a Boost user, by contactDetail (the email address
 * sent; contactType says which kind of detail it is). Shown as type 1 in the combined contacts
 * list.
 */
public class PhonebookContact implements SocialContactsInterface, iCombinedSocialContact {

    private String contactDetail;
    private String contactType;
    /**
     * Primary key of the table. It is null until inserted, after which the DAO stores SQLite's
     * rowid here. A second plain insert with the same id fails on the key.
     */
    private Long userId;
    private String name;
    private String profileImageUrl;
    /**
     * Nullable. It is the only field besides userId with a setter, so it can change after loading.
     */
    private Integer requestStatus;

    public PhonebookContact() {
    }

    /** Argument order matches the column order that PhonebookContactDao.readEntity passes in. */
    public PhonebookContact(String contactDetail, String contactType, Long userId, String name, String profileImageUrl, Integer requestStatus) {
        this.contactDetail = contactDetail;
        this.contactType = contactType;
        this.userId = userId;
        this.name = name;
        this.profileImageUrl = profileImageUrl;
        this.requestStatus = requestStatus;
    }

    public String getContactDetail() {
        return contactDetail;
    }

    public String getContactType() {
        return contactType;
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

    /** Phone contacts carry no level; -1 hides it on the row. */
    @Override
    public Integer getUserScore() {
        return -1;
    }

    /** Type 1: a phonebook contact already on Boost. */
    @Override
    public int getType() {
        return 1;
    }
}
