/*
 * Offers four ways to invite people to a team, each mapped to a numeric social type that
 * SocialNetworksFactory turns into a network. When the chosen app is installed, a progress dialog
 * covers the fetch of referral details on a new thread, and the app is then opened on the main
 * thread. Otherwise a not-installed popup is shown. Each attempt is logged to analytics with
 * whether it succeeded. A skip action in the menu starts MainActivity in a fresh task, and pending
 * requests are unsubscribed in onDestroy.
 */
package com.velridex.bupa.activities.team_switch;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.bupa.boost.R;
import com.google.common.base.Optional;
import com.velridex.bupa.BupaActivity;
import com.velridex.bupa.MainActivity;
import com.velridex.bupa.analytics.Analytics;
import com.velridex.bupa.models.invite.ISocialNetwork;
import com.velridex.bupa.models.invite.SocialNetworksFactory;
import com.velridex.bupa.utility.DialogHelper;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class InviteTeamActivity extends BupaActivity {

    private final CompositeSubscription mCompositeSubscription = new CompositeSubscription();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_team);
        setupActionBar();
        setInviteListeners();
    }

    private void setInviteListeners() {
        View whatsAppView = findViewById(R.id.whatsAppTV);
        View smsView = findViewById(R.id.smsTV);
        View messengerView = findViewById(R.id.messengerTV);
        View emailView = findViewById(R.id.emailTV);

        // These codes select the network in SocialNetworksFactory and are also passed to
        // getReferralAppName for the analytics label.
        messengerView.setOnClickListener(v -> openAppReferral(1));
        whatsAppView.setOnClickListener(v -> openAppReferral(2));
        emailView.setOnClickListener(v -> openAppReferral(3));
        smsView.setOnClickListener(v -> openAppReferral(4));
    }

    private void openAppReferral(final int socialType) {
        ISocialNetwork socialNetwork = SocialNetworksFactory.createSocialNetwork(socialType, this);
        if (socialNetwork.hasTheAppInstalled()) {
            DialogHelper.showProgressDialog(this, null, "Creating invite..");
            final InviteTeamActivity activity = this;
            Subscription s = socialNetwork.getReferralDetails()
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(referralDetails -> {
                        // The invite is logged as sent once the referral details arrive, before
                        // openSocialApp runs.
                        DialogHelper.hideProgressDialog();
                        Analytics.getAnalytics().InviteSent(socialNetwork.getReferralAppName(socialType), true);
                        socialNetwork.openSocialApp(referralDetails, Optional.absent());
                    })
                    .onErrorReturn(throwable -> {
                        Analytics.getAnalytics().InviteSent(socialNetwork.getReferralAppName(socialType), false);
                        DialogHelper.hideProgressDialog();
                        DialogHelper.showErrorDialog(activity, activity.getString(R.string.cannot_share),
                                activity.getString(R.string.generic_error_message));
                        return null;
                    })
                    .subscribe();
            mCompositeSubscription.add(s);
        } else {
            // An app that is not installed counts as a failed invite in analytics.
            socialNetwork.showAppNotInstallPopUp();
            Analytics.getAnalytics().InviteSent(socialNetwork.getReferralAppName(socialType), false);
        }
    }

    @Override
    public void onDestroy() {
        // Unsubscribing before super stops pending callbacks from touching dialogs after the
        // activity is gone. Once unsubscribed, a CompositeSubscription also unsubscribes anything
        // added to it later.
        mCompositeSubscription.unsubscribe();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        if (i == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.team_switch_invite_action, menu);

        // Set up the skip button.
        View mSkipInviteLink = MenuItemCompat.getActionView(menu.findItem(R.id.actionViewLayout_SkipInvite));
        final InviteTeamActivity activity = this;
        mSkipInviteLink.setOnClickListener(view -> {
            Intent i = new Intent(activity, MainActivity.class);
            // NEW_TASK together with CLEAR_TASK empties the current task, so MainActivity becomes
            // its root and Back cannot return to this screen.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(i);
        });

        return super.onCreateOptionsMenu(menu);
    }

}
