// Stand-in for the chat SDK's consumer profile (com.evdedex.messaging.sdk.api.model.ConsumerProfile).
package com.evdedex.messaging.sdk.api.model;

import com.google.common.base.Strings;

public class ConsumerProfile {

    private final String mFirstName;
    private final String mLastName;

    private ConsumerProfile(Builder builder) {
        mFirstName = builder.mFirstName;
        mLastName = builder.mLastName;
    }

    /** First and last name joined by a space, leaving out an empty part. */
    public String getDisplayName() {
        return (Strings.nullToEmpty(mFirstName) + " " + Strings.nullToEmpty(mLastName)).trim();
    }

    public static class Builder {

        private String mFirstName;
        private String mLastName;

        public Builder setFirstName(String firstName) {
            mFirstName = firstName;
            return this;
        }

        public Builder setLastName(String lastName) {
            mLastName = lastName;
            return this;
        }

        public ConsumerProfile build() {
            return new ConsumerProfile(this);
        }
    }
}
