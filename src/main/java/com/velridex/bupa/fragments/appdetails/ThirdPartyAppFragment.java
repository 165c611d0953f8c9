/*
 * Shows details of one third-party app passed in the arguments and lets the user connect,
 * disconnect or download it. onAttach reads the app and the onboarding flag and sets the title;
 * onCreateView then chooses the connected or not-connected view state from
 * ThirdPartyAppUtils.isAppConnected. Connecting takes one of three routes by app id:
 * GoogleFitConnectManager for id 6, a version call followed by a Custom Tab for id 1, or
 * ThirdPartyLoginWVActivity for the rest, whose result returns through onActivityResult into
 * handleLoginResult. Connection changes are saved to the local database and the host activity
 * finishes with RESULT_OK; RxJava subscriptions are collected and unsubscribed in onDestroy.
 */
package com.velridex.bupa.fragments.appdetails;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.customtabs.CustomTabsIntent;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.SwitchCompat;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bupa.boost.R;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.velridex.bupa.AppSingleton;
import com.velridex.bupa.BupaActivity;
import com.velridex.bupa.ThirdPartyLoginWVActivity;
import com.velridex.bupa.activities.interfaces.ThirdPartyAppConnectInterface;
import com.velridex.bupa.analytics.Analytics;
import com.velridex.bupa.asyncTasks.ThirdPartyDisconnectAsyncTask;
import com.velridex.bupa.models.GoogleFitConnectManager;
import com.velridex.bupa.utility.DeviceHelper;
import com.velridex.bupa.utility.DialogHelper;
import com.velridex.bupa.utility.ImageHelper;
import com.velridex.bupa.utility.T5DBHelper;
import com.velridex.bupa.utility.ThirdPartyAppUtils;
import com.velridex.bupa.utility.ViewUtils;
import com.velridex.bupa.views.listener.SleepPrivacyOnCheckChangeListener;
import com.velridex.com.constants.Constants;
import com.velridex.com.gdao.ThirdPartyApp;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

public final class ThirdPartyAppFragment extends Fragment implements ThirdPartyAppConnectInterface {
    /**
     * Store package ids used by the download button, chosen from the app id in
     * setForNotConnectedApp.
     */
    private static final String STRAVA_APP = "com.strava";
    private static final String MMF_APP = "com.mapmyfitness.android2";
    private static final String FITBIT_APP = "com.fitbit.FitbitMobile";
    private static final String JAWBONE_APP = "com.jawbone.up";
    private static final String GOOGLE_FIT_APP = "com.google.android.apps.fitness";
    private static final String MOVES_APP = "com.protogeo.moves";
    private static final String GARMIN_APP = "com.garmin.android.apps.connectmobile";

    /**
     * Argument key for the ThirdPartyApp parcelable, shared by instantiate and onAttach.
     */
    private static final String APP_KEY = "APP_KEY";
    private static final String GENERIC_ERROR = "";

    /**
     * Request code that identifies results from ThirdPartyLoginWVActivity in onActivityResult.
     */
    private static final int THIRD_PARTY_APP_LOGIN_REQUEST_CODE = 1000;

    private ThirdPartyApp mThirdPartyApp = null;
    /**
     * Holds the version-call subscription and is also passed to the sleep-privacy listener and to
     * GoogleFitConnectManager; it is unsubscribed in onDestroy.
     */
    private final CompositeSubscription mCompositeSubscription = new CompositeSubscription();
    /**
     * Connect button of the current view; it is disabled while an id 6 or id 1 connection runs,
     * and re-enabled by handleLoginResult or by a failed version call.
     */
    private RelativeLayout connectButton;
    private Boolean isOnBoarding;


    @Override
    public void onDestroy() {
        // In RxJava 1, once a CompositeSubscription is unsubscribed, any subscription added to it
        // later is unsubscribed immediately.
        mCompositeSubscription.unsubscribe();

        super.onDestroy();
    }

    /**
     * The onboarding flag is stored under the literal key onboarding, which onAttach reads back; a
     * null Boolean throws here when it is unboxed for putBoolean.
     */
    public static ThirdPartyAppFragment instantiate(ThirdPartyApp thirdPartyApp, Boolean onboarding) {
        final ThirdPartyAppFragment fragment = new ThirdPartyAppFragment();
        final Bundle arguments = new Bundle();
        arguments.putParcelable(APP_KEY, thirdPartyApp);
        arguments.putBoolean("onboarding", onboarding);
        fragment.setArguments(arguments);
        return fragment;
    }
    /**
     * Reads the arguments before any view code runs, so mThirdPartyApp is set by onCreateView; a
     * missing app fails fast with a NullPointerException from checkNotNull.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        final Bundle arguments = getArguments();
        mThirdPartyApp = arguments.getParcelable(APP_KEY);
        isOnBoarding = arguments.getBoolean("onboarding");
        Preconditions.checkNotNull(mThirdPartyApp, "No third part app in intent extras");
        Preconditions.checkNotNull(isOnBoarding, "isOnBoarding null");
        activity.setTitle(getString(R.string.app_detail_title, mThirdPartyApp.getName()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_app_details, container, false);
        final TextView requiresDeviceTV = ViewUtils.findSubViewById(v, R.id.requiresDeviceTV);
        final TextView appLongDescTV = ViewUtils.findSubViewById(v, R.id.appLongDescTV);
        final TextView shortDescTV = ViewUtils.findSubViewById(v, R.id.shortDescTV);
        final TextView appNameTV = ViewUtils.findSubViewById(v, R.id.appNameTV);
        final ImageView appImageIV = ViewUtils.findSubViewById(v, R.id.appImageIV);
        connectButton = ViewUtils.findSubViewById(v, R.id.connectButton);

        // This check decides which of the layout's connected and disconnected parts stays visible;
        // each setFor method hides the other part.
        if (ThirdPartyAppUtils.isAppConnected(mThirdPartyApp)) {
            setForConnectedApp(v);
        } else {
            setForNotConnectedApp(v);
        }
        appImageIV.setImageDrawable(ImageHelper.getBadgeDrawable(getActivity(), mThirdPartyApp.getImgName(), null));
        appNameTV.setText(mThirdPartyApp.getName());
        shortDescTV.setText(mThirdPartyApp.getShortDesc());
        appLongDescTV.setMovementMethod(new ScrollingMovementMethod());
        // Literal backslash-r sequences in the stored description are replaced with
        // Constants.JAVA_LINE_BREAK, and the text scrolls inside its own view.
        appLongDescTV.setText(mThirdPartyApp.getLongDesc().replace("\\r", Constants.JAVA_LINE_BREAK));
        // The requires-device row appears only when there is alert text; otherwise its whole
        // layout is set to GONE.
        if (!Strings.isNullOrEmpty(mThirdPartyApp.getDeviceAlertText())){
            requiresDeviceTV.setText(mThirdPartyApp.getDeviceAlertText());
        }else {
            ViewUtils.findSubViewById(v, R.id.requiresDeviceLayout).setVisibility(View.GONE);
        }
        return v;
    }

    private void setForNotConnectedApp(final View v) {
        hideSleepSection(v);
        ViewUtils.findSubViewById(v, R.id.connectedLayout).setVisibility(View.GONE);
        final RelativeLayout connectButton = ViewUtils.findSubViewById(v, R.id.connectButton);
        final Button downloadButton = ViewUtils.findSubViewById(v, R.id.downloadButton);
        // App 7 can only be connected once it is installed
        if ((mThirdPartyApp.getId() == 7 &&
                ThirdPartyAppUtils.isAppInstalled(getActivity(), mThirdPartyApp))
                || (mThirdPartyApp.getId() != 7)) {
            // For example, id 7 that is not installed hides the connect button and leaves only the
            // download button, while id 7 once installed, or any other id, gets the connect
            // handler.
            connectButton.setOnClickListener(this::handleConnectButtonPressed);
        }
        else{
            connectButton.setVisibility(View.GONE);
        }
        // The download button appears only while the app is not installed; clicking it maps the
        // app id to a package id and opens the store listing.
        if (!ThirdPartyAppUtils.isAppInstalled(getActivity(), mThirdPartyApp)) {
            downloadButton.setOnClickListener(v1 -> {
                String packageName = null;
                if (mThirdPartyApp.getId() == 1) {
                    packageName = STRAVA_APP;
                } else if (mThirdPartyApp.getId() == 2) {
                    packageName = MMF_APP;
                } else if (mThirdPartyApp.getId() == 3) {
                    packageName = FITBIT_APP;
                } else if (mThirdPartyApp.getId() == 4) {
                    packageName = JAWBONE_APP;
                } else if (mThirdPartyApp.getId() == 6) {
                    packageName = GOOGLE_FIT_APP;
                } else if (mThirdPartyApp.getId() == 7) {
                    packageName = MOVES_APP;
                } else if (mThirdPartyApp.getId() == 8) {
                    packageName = GARMIN_APP;
                }
                // A market: URI needs a store app to handle it; if starting that activity throws,
                // the web store page for the same package opens instead.
                try {
                    startActivity(new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + packageName)));
                } catch (Exception e) {
                    startActivity(new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
                }
            });
        } else {
            downloadButton.setVisibility(View.GONE);
        }
    }

    /**
     * Disconnecting starts the async task, marks the app disconnected in the local database right
     * away, sets RESULT_OK and finishes the activity without waiting for the task.
     */
    private void setForConnectedApp(final View v) {
        final View disconnectedLayout = ViewUtils.findSubViewById(v, R.id.disconnectedLayout);
        setSleepSection(v);
        disconnectedLayout.setVisibility(View.GONE);
        ViewUtils.findSubViewById(v, R.id.disconnectButton).setOnClickListener(v1 -> {
            new ThirdPartyDisconnectAsyncTask((BupaActivity) getActivity(), mThirdPartyApp.getId()).execute();
            updateAppConnected(mThirdPartyApp.getId(), 0);
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
            Analytics.getAnalytics().FitnessAppDisconnect(true, mThirdPartyApp.getName());
        });
    }

    /**
     * For sleep providers, the switch starts from the stored privacy value (left at its layout
     * default when that is null), and changes go to SleepPrivacyOnCheckChangeListener with the
     * user key and the shared subscription set.
     */
    private void setSleepSection(final View v) {
        if (mThirdPartyApp.getIsSleepProvider()) {
            final SwitchCompat sleepSwitch = ViewUtils.findSubViewById(v, R.id.sleepSwitch);
            if (mThirdPartyApp.getSleepPrivacy() != null) {
                sleepSwitch.setChecked(mThirdPartyApp.getSleepPrivacy());
            }
            sleepSwitch.setOnCheckedChangeListener(
                    new SleepPrivacyOnCheckChangeListener(getActivity(), T5DBHelper.getBupaUser(getActivity()).getUserKey(), mThirdPartyApp, mCompositeSubscription));
        } else {
            hideSleepSection(v);
        }
    }

    private void hideSleepSection(View v) {
        final View sleepSwitch = ViewUtils.findSubViewById(v, R.id.sleepSwitch);
        final View sleepDescription = ViewUtils.findSubViewById(v, R.id.sleepDescription);

        sleepSwitch.setVisibility(View.GONE);
        sleepDescription.setVisibility(View.GONE);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Runs on every pause, whichever app is shown, not only for id 6.
        GoogleFitConnectManager.disconnect(this);
    }

    /**
     * Without a network, an error dialog is shown and the attempt is logged as failed. With a
     * network, the app needs a positive id and a non-empty URL, or an error dialog appears; in
     * both of those cases the attempt is still logged as a connect, together with the onboarding
     * flag.
     */
    private void handleConnectButtonPressed(View view) {
        if (DeviceHelper.isNetworkAvailable(getActivity())) {
            if (mThirdPartyApp.getId() > 0 && !Strings.isNullOrEmpty(mThirdPartyApp.getUrl())) {
                if (mThirdPartyApp.getId() == 6) {
                    GoogleFitConnectManager.initiateGoogleFitConnection(this);
                    // Disabling the button blocks repeat presses while this connection runs; the
                    // web-view route below leaves the button enabled.
                    connectButton.setEnabled(false);
                } else if (mThirdPartyApp.getId() == 1) {
                    initiateStravaConnection();
                    connectButton.setEnabled(false);
                } else {
                    final Intent intent = new Intent(getActivity(), ThirdPartyLoginWVActivity.class);
                    intent.putExtra("thirdPartyLoginUrl", mThirdPartyApp.getUrl());
                    // The id is sent as a long to match the getLongExtra call that reads
                    // thirdPartyLoginID from the result in onActivityResult.
                    intent.putExtra("thirdPartyLoginID", mThirdPartyApp.getId().longValue());
                    startActivityForResult(intent, THIRD_PARTY_APP_LOGIN_REQUEST_CODE);
                }
            } else {
                DialogHelper.showErrorDialog(getActivity(),
                        getResources().getString(R.string.error_login_third_party_title),
                        getResources().getString(R.string.error_login_third_party_message));
            }
            Analytics.getAnalytics().FitnessAppConnect(true, isOnBoarding, mThirdPartyApp.getName());
        } else {
            DialogHelper.showErrorDialog(view.getContext(), "No Connection", "No connection is available at this time, please try again later");
            Analytics.getAnalytics().FitnessAppConnect(false, false, mThirdPartyApp.getName());
        }
    }

    /**
     * Sends the user key through restClient.setVersion on a new thread. On the main thread, a
     * response opens the app's URL in a Custom Tab with the app's toolbar colour, no history and a
     * new task; an error instead re-enables the connect button and shows a dialog. The
     * subscription goes into mCompositeSubscription, so onDestroy cancels it.
     */
    private void initiateStravaConnection() {
        final Subscription subscription = AppSingleton.getInstance().restClient
                .setVersion(T5DBHelper.getBupaUser(getActivity())
                        .getUserKey())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(response -> {
                    final String instagramUrl = mThirdPartyApp.getUrl();
                    final CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                    builder.setToolbarColor(ContextCompat.getColor(getContext(), R.color.bupaBlue));
                    final CustomTabsIntent customTabsIntent = builder.build();
                    customTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    customTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    customTabsIntent.launchUrl(getActivity(), Uri.parse(instagramUrl));
                })
                .onErrorReturn(throwable -> {
                    connectButton.setEnabled(true);
                    DialogHelper.showErrorDialog(getActivity(), R.string.request_failed_title,
                            R.string.generic_error_message);
                    Timber.e(throwable, "Failed to log version before/for Strava login!");
                    return null;
                })
                .subscribe();
        mCompositeSubscription.add(subscription);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK login result is passed on; id and status default to -1, so a result
        // missing its status extra lands in the error branch of handleLoginResult.
        if (requestCode == THIRD_PARTY_APP_LOGIN_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                handleLoginResult(data.getLongExtra("thirdPartyLoginID", -1), data.getIntExtra("thirdPartyAppLoginResult", -1), GENERIC_ERROR);
            }
        } else if (GoogleFitConnectManager.isGoogleFitResult(requestCode)) {
            GoogleFitConnectManager.handleOnActivityResult(this, T5DBHelper.getBupaUser(getActivity()).getUserKey(), mCompositeSubscription, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void handleLoginResult(final long id, final int status, final String errorMessage) {
        connectButton.setEnabled(true);
        if (id > 0 && status > 0) {
            final ThirdPartyApp app = updateAppConnected(id, 1);
            if (app != null && app.getIsSleepProvider()) {
                final Intent data = new Intent();
                data.putExtra("App_SLEEP_PROVIDER_ID", app.getId().intValue());
                getActivity().setResult(Activity.RESULT_OK, data);
            } else {
                getActivity().setResult(Activity.RESULT_OK);
            }
            getActivity().finish();
        } else if (status < 0) {
            if (!Strings.isNullOrEmpty(errorMessage)) {
                DialogHelper.showErrorDialog(getActivity(), errorMessage, errorMessage);
            } else {
                DialogHelper.showErrorDialog(getActivity(), getString(R.string.error_login_third_party_title),
                        getString(R.string.error_login_third_party_message));
            }
        }
    }

    /**
     * Loads the app by id, narrowing the long to int, sets its connected value to the given 1 or 0
     * and writes it back; it returns null, without writing, when no app is found.
     */
    private static ThirdPartyApp updateAppConnected(long id, int isConnected) {
        ThirdPartyApp thirdPartyApp = T5DBHelper.getThirdPartyApp((int) id);
        if (thirdPartyApp != null) {
            thirdPartyApp.setConnected(isConnected);
            T5DBHelper.insertOrReplaceThirdPartyApp(thirdPartyApp);
        }
        return thirdPartyApp;
    }
}
