/*
 * Holds the body, subject and referral URL of a referral; none of them has a setter.
 */
package com.velridex.bupa.models;

public class ReferralDetails {
    private String body;
    private String subject;
    private String referralUrl;

    public String getBody() {
        return body;
    }

    public String getSubject() {
        return subject;
    }

    public String getReferralUrl() {
        return referralUrl;
    }
}
