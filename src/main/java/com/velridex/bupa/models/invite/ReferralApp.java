/*
 * Holds what all referral channels share: a weak link to the screen, the numeric app ID each
 * subclass sets in its constructor, the server calls for referral details and sent-referral
 * logging, and the not-installed dialog. The app ID indexes the name arrays at mAppID - 1, so ID 1
 * reads index 0.
 */
package com.velridex.bupa.models.invite;

import android.app.Activity;

import com.bupa.boost.R;
import com.velridex.bupa.AppSingleton;
import com.velridex.bupa.BupaActivity;
import com.velridex.bupa.analytics.ProductionAnalytics;
import com.velridex.bupa.models.ReferralDetails;
import com.velridex.bupa.utility.DialogHelper;

import java.lang.ref.WeakReference;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

abstract class ReferralApp implements ISocialNetwork {

    /**
     * Weak so this model does not keep a closed screen in memory, which means getActivity may
     * return null once the screen is gone.
     */
    private final WeakReference<BupaActivity> mWeakReference;
    int mAppID;

    ReferralApp(BupaActivity activity) {
        mWeakReference = new WeakReference<>(activity);
    }

    private String getReferralAppName(Activity activity) {
        String[] appName = activity.getResources().getStringArray(R.array.app_referral_name);
        return appName[mAppID - 1];
    }

    BupaActivity getActivity() {
        return mWeakReference.get();
    }

    @Override
    public void onActivityResult(int resultCode) {
        // Requires a stored user key, since Guava's Optional.get throws when it is absent; the
        // call runs on a new thread, and failures are logged and turned into null so the bare
        // subscribe never receives an error.
        AppSingleton.getInstance().restClient
                .setAppReferralSent(AppSingleton.getInstance().bupaSession.getUserKey().get(), mAppID, resultCode)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn(throwable -> {
                    Timber.d("Log App Referral Failed", throwable);
                    return null;
                })
                .subscribe();
    }

    @Override
    public String getReferralAppName(int appID) {
        return ProductionAnalytics.SocialAppName[appID - 1];
    }

    @Override
    public Observable<ReferralDetails> getReferralDetails() {
        return AppSingleton.getInstance().restClient.getReferralDetails(AppSingleton.getInstance().bupaSession.getUserKey().get(), mAppID);
    }

    @Override
    public void showAppNotInstallPopUp() {
        Activity activity = getActivity();
        if (activity != null)
            DialogHelper.showErrorDialog(activity,
                    activity.getString(R.string.app_referral),
                    activity.getString(R.string.app_referral_not_installed, getReferralAppName(activity)));
    }
}
