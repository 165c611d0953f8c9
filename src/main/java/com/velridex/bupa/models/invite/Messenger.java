/*
 * Shares a referral link through Facebook Messenger for referral app ID 1, building a link share
 * from the referral subject, body and URL. The Facebook SDK is initialised in the constructor so
 * it is ready before any dialog is shown, and availability is a package check rather than a failed
 * launch.
 */
package com.velridex.bupa.models.invite;

import android.net.Uri;

import com.facebook.FacebookSdk;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.MessageDialog;
import com.facebook.share.widget.ShareDialog;
import com.google.common.base.Optional;
import com.velridex.bupa.BupaActivity;
import com.velridex.bupa.analytics.ProductionAnalytics;
import com.velridex.bupa.models.ReferralDetails;
import com.velridex.bupa.utility.PackageHelper;

public class Messenger extends ReferralApp implements ISocialNetwork {

    public Messenger(BupaActivity activity) {
        super(activity);
        mAppID = 1;
        FacebookSdk.sdkInitialize(activity.getApplicationContext());
    }

    @Override
    public void openSocialApp(ReferralDetails deeplinkDetail, Optional<String> phoneNumber) {
        BupaActivity activity = getActivity();
        if (activity != null) {
            // Only an untargeted share is handled; passing a phone number throws
            // UnsupportedOperationException.
            if (phoneNumber.isPresent())
                throw new UnsupportedOperationException();
            else
                openFbMessenger(activity, deeplinkDetail);
        }
    }

    @Override
    public boolean hasTheAppInstalled() {
        return PackageHelper.hasTheAppInstalled(getActivity(), "com.facebook.orca");
    }

    @Override
    public String getReferralAppName(int appID) {
        return ProductionAnalytics.SocialAppName[appID - 1];
    }

    private void openFbMessenger(BupaActivity activity, ReferralDetails deeplinkDetail) {
        if (activity != null && ShareDialog.canShow(ShareLinkContent.class)) {
            // The subject becomes the title, the body the description and the referral URL the
            // link; nothing is shown when the share check fails or the activity is gone.
            MessageDialog.show(activity, new ShareLinkContent.Builder()
                    .setContentTitle(deeplinkDetail.getSubject())
                    .setContentDescription(deeplinkDetail.getBody())
                    .setContentUrl(Uri.parse(deeplinkDetail.getReferralUrl()))
                    .build());
        }
    }
}
