/*
 * Marks the prompt as done as soon as it opens, then offers four sharing channels plus Not now.
 * Tapping a channel checks that its app is installed, fetches the referral details behind a
 * progress dialog, remembers the channel and opens its app. When the app returns, the result code
 * goes to the remembered channel and the prompt closes. Each attempt and its outcome is sent to
 * analytics.
 */
package com.velridex.bupa.activities.referral;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.bupa.boost.R;
import com.google.common.base.Optional;
import com.velridex.bupa.BupaActivity;
import com.velridex.bupa.analytics.Analytics;
import com.velridex.bupa.core.EmailInviteMessage;
import com.velridex.bupa.models.InviteFriendsHelper;
import com.velridex.bupa.models.invite.ISocialNetwork;
import com.velridex.bupa.models.invite.SocialNetworksFactory;
import com.velridex.bupa.utility.DialogHelper;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * The invite-friends prompt MainActivity opens once, a day after the first sign-in. Each channel
 * fetches the user's referral message (GetAppReferralDetails) and hands it to that app; when the
 * app returns, the outcome is logged (LogAppReferralSent) and the prompt closes.
 */
public class UserReferral24HourActivity extends BupaActivity {

    /**
     * The channel whose app was opened; while it is absent, results reaching onActivityResult are
     * not forwarded.
     */
    private Optional<ISocialNetwork> mSharingNetwork = Optional.absent();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_referral_24_hour);
        setupActionBar();
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.referral_24_hour_screen_title);
        }
        Analytics.getAnalytics().Popup24HourInvitePage();
        // Once seen, the prompt is never offered again, whichever button is pressed.
        InviteFriendsHelper.setInviteFriendDone(this, null, null, EmailInviteMessage.CALL_REFERENCE_ID.TWENTY_FOUR_HOUR_POPUP_ID);

        // The numbers are the SocialNetworksFactory app ids.
        findViewById(R.id.referral_messenger_button).setOnClickListener(v -> openAppReferral(1));
        findViewById(R.id.referral_whatsapp_button).setOnClickListener(v -> openAppReferral(2));
        findViewById(R.id.referral_email_button).setOnClickListener(v -> openAppReferral(3));
        findViewById(R.id.referral_sms_button).setOnClickListener(v -> openAppReferral(4));
        // Not now only closes the prompt, because the done flag was already set in onCreate.
        findViewById(R.id.referral_not_now_button).setOnClickListener(v -> finish());
    }

    private void openAppReferral(final int appId) {
        final ISocialNetwork socialNetwork = SocialNetworksFactory.createSocialNetwork(appId, this);
        // A missing app gets the channel's not-installed popup and a failed analytics event, and
        // no request is made.
        if (!socialNetwork.hasTheAppInstalled()) {
            socialNetwork.showAppNotInstallPopUp();
            Analytics.getAnalytics().InviteSent(socialNetwork.getReferralAppName(appId), false);
            return;
        }
        // Both the success and the error branch hide this dialog.
        DialogHelper.showProgressDialog(this, null, getString(R.string.referral_creating_invite));
        Subscription s = socialNetwork.getReferralDetails()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(referralDetails -> {
                    DialogHelper.hideProgressDialog();
                    Analytics.getAnalytics().InviteSent(socialNetwork.getReferralAppName(appId), true);
                    // Stored before the app opens, so onActivityResult knows which channel to pass
                    // the result to.
                    mSharingNetwork = Optional.of(socialNetwork);
                    socialNetwork.openSocialApp(referralDetails, Optional.absent());
                }, throwable -> {
                    Timber.e(throwable, "Can't get referral details");
                    Analytics.getAnalytics().InviteSent(socialNetwork.getReferralAppName(appId), false);
                    DialogHelper.hideProgressDialog();
                    // The prompt stays open after an error, so another channel can be tried.
                    DialogHelper.showErrorDialog(this, getString(R.string.cannot_share), getString(R.string.generic_error_message));
                });
        mCompositeSubscription.add(s);
    }

    /**
     * The sharing app has returned: its result code is logged for that channel and the prompt is
     * done.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mSharingNetwork.isPresent()) {
            mSharingNetwork.get().onActivityResult(resultCode);
            // Cleared before finishing, so a later result is not passed to the same channel a
            // second time.
            mSharingNetwork = Optional.absent();
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up button closes the prompt like Not now does.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
