package com.velridex.bupa.core;

/**
 * LinkedIn profile, as read from the people endpoint with format=json (id, first-name, last-name,
 * picture-url and site-standard-profile-request come back in camel case).
 */
public class LinkedInResponse {

    private String id;
    private String firstName;
    private String lastName;
    private String pictureUrl;
    /**
     * Field names are the camel-case keys of the answer. The profile url sits one object deeper.
     */
    private ProfileRequest siteStandardProfileRequest;

    public String getId() {
        return id;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    /**
     * The public profile page, or null when LinkedIn sent none.
     */
    public String getProfileUrl() {
        return siteStandardProfileRequest == null ? null : siteStandardProfileRequest.url;
    }

    static class ProfileRequest {
        /**
         * Filled only from the answer, never set in code here.
         */
        private String url;
    }
}
