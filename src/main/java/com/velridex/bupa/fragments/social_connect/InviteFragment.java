/*
 * Offers four invite buttons and a continue button. Each invite button passes a fixed integer to
 * openAppReferral, which builds an ISocialNetwork through SocialNetworksFactory. When that app is
 * installed, the referral details are fetched off the main thread and the app is opened with them,
 * and success or failure is recorded in analytics. Continue starts InviteUsersActivity. Referral
 * requests are held in a CompositeSubscription and cancelled in onDestroy.
 */
package com.velridex.bupa.fragments.social_connect;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.bupa.boost.R;
import com.google.common.base.Optional;
import com.velridex.bupa.BupaActivity;
import com.velridex.bupa.activities.social_connect.invite.InviteUsersActivity;
import com.velridex.bupa.analytics.Analytics;
import com.velridex.bupa.fragments.BupaFragment;
import com.velridex.bupa.models.invite.ISocialNetwork;
import com.velridex.bupa.models.invite.SocialNetworksFactory;
import com.velridex.bupa.utility.DialogHelper;
import com.velridex.bupa.utility.ViewUtils;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class InviteFragment extends BupaFragment {

    private final CompositeSubscription mCompositeSubscription = new CompositeSubscription();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_invite, container, false);
        setWaysToInviteFriends(v);
        return v;
    }

    private void setWaysToInviteFriends(View view) {
        ImageView messengerButton = (ImageView) ViewUtils.findSubViewById(view, R.id.messenger);
        ImageView whatsAppButton = (ImageView) ViewUtils.findSubViewById(view, R.id.whatsApp);
        ImageView emailButton = (ImageView) ViewUtils.findSubViewById(view, R.id.email);
        ImageView smsButton = (ImageView) ViewUtils.findSubViewById(view, R.id.sms);

        // The integer is the only value handed to the factory and to getReferralAppName for
        // analytics.
        messengerButton.setOnClickListener(v -> openAppReferral(1));
        whatsAppButton.setOnClickListener(v -> openAppReferral(2));
        emailButton.setOnClickListener(v -> openAppReferral(3));
        smsButton.setOnClickListener(v -> openAppReferral(4));

        Button continueButton = (Button) ViewUtils.findSubViewById(view, R.id.continue_button);
        continueButton.setOnClickListener(joinButtonClickListener());
    }

    private View.OnClickListener joinButtonClickListener() {
        return v -> {
            InviteFragment.this.getActivity().startActivity(new Intent(getActivity(), InviteUsersActivity.class));
        };
    }

    private void openAppReferral(final int socialAppType) {
        final ISocialNetwork socialNetwork = SocialNetworksFactory
                .createSocialNetwork(socialAppType, ((BupaActivity) getActivity()));
        if (socialNetwork.hasTheAppInstalled()) {
            // The progress dialog is shown before subscribing and is hidden on both the success
            // and the error path.
            DialogHelper.showProgressDialog(getContext(), null, "Creating invite..");
            Subscription s = socialNetwork.getReferralDetails()
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(referralDetails -> {
                        DialogHelper.hideProgressDialog();
                        Analytics.getAnalytics().InviteSent(socialNetwork.getReferralAppName(socialAppType), true);
                        socialNetwork.openSocialApp(referralDetails, Optional.absent());
                    })
                    .onErrorReturn(throwable -> {
                        Analytics.getAnalytics().InviteSent(socialNetwork.getReferralAppName(socialAppType), false);
                        DialogHelper.hideProgressDialog();
                        DialogHelper.showErrorDialog(getContext(), getContext().getString(R.string.cannot_share), getContext().getString(R.string.generic_error_message));
                        return null;
                    }).subscribe();

            mCompositeSubscription.add(s);

        } else {
            // Without the app no request is made; the popup is shown and the invite is recorded as
            // failed.
            socialNetwork.showAppNotInstallPopUp();
            Analytics.getAnalytics().InviteSent(socialNetwork.getReferralAppName(socialAppType), false);
        }
    }

    @Override
    public void onDestroy() {
        // Cancels a referral request that has not finished so its callbacks do not run after the
        // fragment is gone.
        mCompositeSubscription.unsubscribe();
        super.onDestroy();
    }

}
