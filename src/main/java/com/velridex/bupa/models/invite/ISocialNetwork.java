/*
 * Common contract for each referral channel: fetch referral details, open the channel, check it is
 * available, report the result, and show a not-installed dialog.
 */
package com.velridex.bupa.models.invite;

import com.google.common.base.Optional;
import com.velridex.bupa.models.ReferralDetails;

import rx.Observable;

public interface ISocialNetwork {
    void openSocialApp(ReferralDetails deeplinkDetail, Optional<String> phoneNumber);

    Observable<ReferralDetails> getReferralDetails();

    boolean hasTheAppInstalled();

    String getReferralAppName(int appID);

    void onActivityResult(int resultCode);

    void showAppNotInstallPopUp();
}
