/*
 * Maps a referral app ID to its channel: 1 Messenger, 2 WhatsApp, 3 Email, 4 Sms; each matches the
 * mAppID the channel sets itself.
 */
package com.velridex.bupa.models.invite;

import com.velridex.bupa.BupaActivity;

public class SocialNetworksFactory {

    public static ISocialNetwork createSocialNetwork(int appID, BupaActivity activity) {
        switch (appID) {
            case 1:
                return new Messenger(activity);

            case 2:
                return new WhatsApp(activity);

            case 3:
                return new Email(activity);

            case 4:
                return new Sms(activity);

            default:
                // Any other ID, including 0 or 5, throws.
                throw new UnsupportedOperationException();
        }
    }
}
