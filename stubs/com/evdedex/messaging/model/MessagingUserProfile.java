// Stand-in for the chat SDK's stored participant profile (com.evdedex.messaging.model.MessagingUserProfile).
package com.evdedex.messaging.model;

public class MessagingUserProfile {

    private final String mFirstName;
    private final String mLastName;
    private final String mNickname;
    private final String mAvatarUrl;
    private final String mDescription;

    public MessagingUserProfile(String firstName, String lastName, String nickname, String avatarUrl, String description) {
        mFirstName = firstName;
        mLastName = lastName;
        mNickname = nickname;
        mAvatarUrl = avatarUrl;
        mDescription = description;
    }

    public String getFirstName() {
        return mFirstName;
    }

    public String getLastName() {
        return mLastName;
    }

    public String getNickname() {
        return mNickname;
    }

    public String getAvatarUrl() {
        return mAvatarUrl;
    }

    public String getDescription() {
        return mDescription;
    }
}
