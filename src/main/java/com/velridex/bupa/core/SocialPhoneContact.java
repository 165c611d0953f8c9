/*
 * A phone address-book contact with a name, an email and a phone number, exposed through the
 * combined social contact interface with type 2. contactType and contactDetail are the only
 * non-transient fields, so a serialiser that skips transient fields, as Gson does by default,
 * carries just the "email" tag and the email address.
 */
package com.velridex.bupa.core;

import com.google.common.base.Function;
import com.google.common.base.Strings;
import com.google.common.collect.Ordering;
import com.velridex.bupa.core.social_connect.iCombinedSocialContact;

/**
 * A contact from a phone contact list.
 */
public class SocialPhoneContact implements iCombinedSocialContact {

    private final String contactType = "email";
    private final String contactDetail;
    private final transient String phoneNumber;
    private transient String name;

    public SocialPhoneContact(String name, String email, String phoneNumber) {
        this.contactDetail = email;
        this.phoneNumber = phoneNumber;
        this.name = name;
    }



    public String getContactDetail() {
        return contactDetail;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getName() {
        return this.name;
    }



    /**
     * Sorts by name, ignoring case, and puts contacts whose name is null after all named ones:
     * "bob", "Alice", null sorts as "Alice", "bob", null.
     */
    public static Ordering<SocialPhoneContact> getOrdering() {
        return Ordering.from(String.CASE_INSENSITIVE_ORDER).nullsLast().onResultOf(new Function<SocialPhoneContact, String>() {
            @Override
            public String apply(SocialPhoneContact contact) {
                return contact.getName();
            }
        });
    }

    /**
     * Null and empty both count as absent.
     */
    public Boolean hasPhoneNumber() {
        return !Strings.isNullOrEmpty(phoneNumber);
    }

    public Boolean hasEmail() {
        return !Strings.isNullOrEmpty(contactDetail);
    }

    @Override
    public int getType() {
        return 2;
    }
}
