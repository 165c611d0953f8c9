/*
 * Sends a referral invitation through an email app for referral app ID 3, passing the referral
 * subject and body and, when one is given, a recipient to the shared email helper. A missing email
 * handler is remembered instead of rethrown, so callers learn of it afterwards through
 * hasTheAppInstalled.
 */
package com.velridex.bupa.models.invite;

import android.content.ActivityNotFoundException;

import com.google.common.base.Optional;
import com.velridex.bupa.BupaActivity;
import com.velridex.bupa.analytics.ProductionAnalytics;
import com.velridex.bupa.models.ReferralDetails;
import com.velridex.bupa.utility.DeviceHelper;

public class Email extends ReferralApp implements ISocialNetwork {

    /**
     * Starts true and only turns false after a launch fails, so it reflects the last attempt
     * rather than a package check.
     */
    private boolean hasTheAppInstalled = true;

    public Email(BupaActivity activity) {
        super(activity);

        mAppID = 3;
    }

    @Override
    public void openSocialApp(ReferralDetails deeplinkDetail, Optional<String> phoneNumber) {
        try {
            BupaActivity activity = getActivity();
            if (activity != null && phoneNumber.isPresent())
                DeviceHelper.sendEmail(activity, null, deeplinkDetail.getBody(), deeplinkDetail.getSubject(), phoneNumber.get(), true, 0);
            else if (activity != null)
                DeviceHelper.sendEmail(activity, null, deeplinkDetail.getBody(), deeplinkDetail.getSubject(), null, true, 0);
        } catch (ActivityNotFoundException e) {
            hasTheAppInstalled = false;
        }
    }

    @Override
    public boolean hasTheAppInstalled() {
        return hasTheAppInstalled;
    }

    @Override
    public String getReferralAppName(int appID) {
        return ProductionAnalytics.SocialAppName[appID - 1];
    }
}
