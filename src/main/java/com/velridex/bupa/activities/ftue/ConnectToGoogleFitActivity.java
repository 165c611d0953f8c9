package com.velridex.bupa.activities.ftue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.bupa.boost.R;
import com.google.common.base.Strings;
import com.velridex.bupa.AppSingleton;
import com.velridex.bupa.BupaActivity;
import com.velridex.bupa.activities.interfaces.ThirdPartyAppConnectInterface;
import com.velridex.bupa.analytics.Analytics;
import com.velridex.bupa.models.FTUEManager;
import com.velridex.bupa.models.GoogleFitConnectManager;
import com.velridex.bupa.utility.DeviceHelper;
import com.velridex.bupa.utility.DialogHelper;
import com.velridex.bupa.utility.T5DBHelper;
import com.velridex.bupa.views.ConnectToGoogleFitAnimation;
import com.velridex.com.gdao.ThirdPartyApp;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * First step of the first-time flow: connect Google Fit as the steps provider. The Google
 * sign-in result goes to GoogleFitConnectManager, which sends the server auth code to the backend
 * and reports back through handleLoginResult. Connecting or skipping both finish the step and
 * open ConnectToOthersActivity.
 */
public class ConnectToGoogleFitActivity extends BupaActivity implements ThirdPartyAppConnectInterface {

    /** Google Fit's third party app id, as GoogleFitConnectManager reports it. */
    private static final int GOOGLE_FIT_APP_ID = 6;

    private Button mConnectButton;
    private ConnectToGoogleFitAnimation mAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ftue_connect_to_google_fit);
        Analytics.getAnalytics().FtueConnectFirstAppPage();

        mConnectButton = (Button) findViewById(R.id.button_connect_google_fit);
        mConnectButton.setOnClickListener(v -> connectGoogleFit());
        findViewById(R.id.button_skip).setOnClickListener(v -> {
            Analytics.getAnalytics().FTUE_Connect1(false);
            finishStep();
        });

        setUpAnimation((RelativeLayout) findViewById(R.id.connect_google_fit_root));
    }

    /**
     * The animation reads the rows' measured sizes, so it starts after the first layout pass.
     */
    private void setUpAnimation(final RelativeLayout root) {
        mAnimation = new ConnectToGoogleFitAnimation(root);
        mAnimation.restartAnimation();
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Global layout fires on every layout pass, so the listener removes itself first
                // and the animation is measured and started once.
                root.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // The screen size is read before showAnimation, which uses it.
                mAnimation.getSizeScreen(getWindowManager().getDefaultDisplay());
                mAnimation.showAnimation();
            }
        });
    }

    private void connectGoogleFit() {
        if (!DeviceHelper.isNetworkAvailable(this)) {
            DialogHelper.showErrorDialog(this, R.string.no_connection, R.string.ftue_google_fit_no_connection);
            // A failed attempt for lack of network is still reported, with both flags false.
            Analytics.getAnalytics().FitnessAppConnect(false, false, googleFitName());
            return;
        }
        Analytics.getAnalytics().FitnessAppConnect(true, true, googleFitName());
        try {
            GoogleFitConnectManager.initiateGoogleFitConnection(this);
            // Re-enabled by handleLoginResult.
            mConnectButton.setEnabled(false);
        } catch (RuntimeException e) {
            // A second attempt on this screen can clash with the client still managed by it.
            Timber.e(e, "Could not start the Google Fit sign-in");
            DialogHelper.showErrorDialog(this, R.string.error_login_third_party_title, R.string.error_login_third_party_message);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (GoogleFitConnectManager.isGoogleFitResult(requestCode)) {
            if (data == null) {
                // The sign-in screen was closed without an answer.
                mConnectButton.setEnabled(true);
                return;
            }
            GoogleFitConnectManager.handleOnActivityResult(this, T5DBHelper.getBupaUser(this).getUserKey(),
                    mCompositeSubscription, data);
        }
    }

    @Override
    public void handleLoginResult(long providerId, int status, String errorMessage) {
        // Re-enabled on every result, including status 0, so the user can try again.
        mConnectButton.setEnabled(true);
        // Success needs both a positive provider id and a positive status. A status of 0 only
        // re-enables the button, and a negative status shows the error dialog.
        if (providerId > 0 && status > 0) {
            Analytics.getAnalytics().FTUE_Connect1(true);
            markConnected((int) providerId);
            refreshAppsThenFinishStep();
        } else if (status < 0) {
            Timber.e("Google Fit connection failed (%d): %s", status, errorMessage);
            DialogHelper.showErrorDialog(this, R.string.error_login_third_party_title, R.string.error_login_third_party_message);
        }
    }

    private String googleFitName() {
        ThirdPartyApp app = T5DBHelper.getThirdPartyApp(GOOGLE_FIT_APP_ID);
        // Falls back to the string resource when there is no local row for the app or its name is
        // null or empty.
        return app != null && !Strings.isNullOrEmpty(app.getName()) ? app.getName() : getString(R.string.ftue_google_fit_name);
    }

    private static void markConnected(int appId) {
        ThirdPartyApp app = T5DBHelper.getThirdPartyApp(appId);
        if (app != null) {
            app.setConnected(1);
            T5DBHelper.insertOrReplaceThirdPartyApp(app);
        }
    }

    /**
     * The backend makes the first connected steps app the steps provider; the apps list is read
     * again so the local copy shows it, and the step ends whether or not that read works.
     */
    private void refreshAppsThenFinishStep() {
        String userKey = T5DBHelper.getBupaUser(this).getUserKey();
        // Without a user key the apps list cannot be fetched, but the step still ends.
        if (Strings.isNullOrEmpty(userKey)) {
            finishStep();
            return;
        }
        Subscription subscription = AppSingleton.getInstance().restClient.getAppDetails(userKey)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(apps -> {
                    // A null or empty answer leaves the local apps as they are, and the step still
                    // ends.
                    if (apps != null && !apps.isEmpty()) {
                        T5DBHelper.insertOrReplaceThirdPartyApps(apps);
                    }
                    finishStep();
                }, throwable -> {
                    Timber.e(throwable, "Error refreshing third party apps after connecting Google Fit");
                    finishStep();
                });
        mCompositeSubscription.add(subscription);
    }

    private void finishStep() {
        // The step is marked finished before the next screen opens. finish() keeps this screen out
        // of the back stack.
        new FTUEManager(this).stepFinished(this);
        startActivity(new Intent(this, ConnectToOthersActivity.class));
        finish();
    }
}
