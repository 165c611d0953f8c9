/*
 * Shares the referral body as plain text straight to WhatsApp for referral app ID 2, with request
 * code 2 so the result can be matched to this channel.
 */
package com.velridex.bupa.models.invite;

import android.content.Intent;

import com.google.common.base.Optional;
import com.velridex.bupa.BupaActivity;
import com.velridex.bupa.models.ReferralDetails;
import com.velridex.bupa.utility.PackageHelper;

public class WhatsApp extends ReferralApp implements ISocialNetwork {

    public WhatsApp(BupaActivity activity) {
        super(activity);

        mAppID = 2;
    }

    @Override
    public void openSocialApp(ReferralDetails deeplinkDetail, Optional<String> phoneNumber) {
        BupaActivity activity = getActivity();
        if (activity != null) {
            // Sending to a given number is not handled and throws UnsupportedOperationException.
            if (phoneNumber.isPresent())
                throw new UnsupportedOperationException();
            else
                openWhatsApp(activity, deeplinkDetail);
        }
    }

    @Override
    public boolean hasTheAppInstalled() {
        return PackageHelper.hasTheAppInstalled(getActivity(), "com.whatsapp");
    }

    private void openWhatsApp(BupaActivity activity, ReferralDetails deeplinkDetail) {
        Intent sharingIntent = new Intent();
        sharingIntent.setAction(Intent.ACTION_SEND);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, deeplinkDetail.getBody());
        // Restricting the package skips the chooser and targets WhatsApp only; only the body is
        // sent, not the subject or referral URL.
        sharingIntent.setPackage("com.whatsapp");
        sharingIntent.setType("text/plain");

        activity.startActivityForResult(sharingIntent, 2);
    }
}
