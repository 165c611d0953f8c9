/*
 * Opens the device messaging app with the referral subject and body for referral app ID 4,
 * addressed to a number when one is given. Both paths launch through a chooser with request code
 * 4, matching the app ID, and a missing handler clears the installed flag instead of propagating.
 */
package com.velridex.bupa.models.invite;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.google.common.base.Optional;
import com.velridex.bupa.BupaActivity;
import com.velridex.bupa.models.ReferralDetails;

public class Sms extends ReferralApp implements ISocialNetwork {

    private boolean hasTheAppInstalled = true;

    public Sms(BupaActivity activity) {
        super(activity);

        mAppID = 4;
    }

    @Override
    public void openSocialApp(ReferralDetails deeplinkDetail, Optional<String> phoneNumber) {
        try {
            BupaActivity activity = getActivity();
            if (activity != null && phoneNumber.isPresent())
                openSMS(activity, deeplinkDetail, phoneNumber.get());
            else if (activity != null)
                openSMS(activity, deeplinkDetail);
        } catch (ActivityNotFoundException e) {
            hasTheAppInstalled = false;
        }
    }

    @Override
    public boolean hasTheAppInstalled() {
        return hasTheAppInstalled;
    }

    private void openSMS(BupaActivity activity, ReferralDetails deeplinkDetail) {
        Intent sharingIntent = new Intent(Intent.ACTION_VIEW);

        sharingIntent.setType("vnd.android-dir/mms-sms");
        // A bare sms: scheme leaves the recipient for the user to pick.
        sharingIntent.setData(Uri.parse("sms:"));
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, deeplinkDetail.getSubject());
        sharingIntent.putExtra("sms_body", deeplinkDetail.getBody());

        // Request code 4 equals mAppID, so a result for this launch can be matched to this
        // channel.
        activity.startActivityForResult(Intent.createChooser(sharingIntent, "Share using"), 4);
    }

    private void openSMS(BupaActivity activity, ReferralDetails deeplinkDetail, String phoneNumber) {
        Intent sharingIntent = new Intent(Intent.ACTION_VIEW);

        sharingIntent.setType("vnd.android-dir/mms-sms");
        // The number is appended as given, so 12345 yields smsto:12345 and prefills that
        // recipient.
        sharingIntent.setData(Uri.parse("smsto:" + phoneNumber));
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, deeplinkDetail.getSubject());
        sharingIntent.putExtra("sms_body", deeplinkDetail.getBody());

        activity.startActivityForResult(Intent.createChooser(sharingIntent, "Share using"), 4);
    }
}
