package com.velridex.bupa.activities.ftue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bupa.boost.R;
import com.google.common.base.Optional;
import com.velridex.bupa.AppDetailsActivity;
import com.velridex.bupa.AppSingleton;
import com.velridex.bupa.BupaActivity;
import com.velridex.bupa.MainActivity;
import com.velridex.bupa.analytics.Analytics;
import com.velridex.bupa.analytics.IAnalytics;
import com.velridex.bupa.models.FTUEManager;
import com.velridex.bupa.utility.T5DBHelper;
import com.velridex.bupa.views.dialog.SleepPrivacyDialog;
import com.velridex.bupa.views.listadapter.MyAppsFeedFTUEListAdapter;
import com.velridex.com.gdao.ThirdPartyApp;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

/**
 * First onboarding screen for linking third party apps; both buttons finish onboarding whether or
 * not any app was connected.
 */
public class ConnectToOthersActivity extends BupaActivity {

    /**
     * Wrapped in Optional so callers can test for absence, but a click handler reads it with
     * get(), so it must hold a list before the list view takes clicks.
     */
    private Optional<List<ThirdPartyApp>> mThirdPartyApps = Optional.absent();
    private Optional<MyAppsFeedFTUEListAdapter> myAppsFeedFTUEListAdapter = Optional.absent();
    private Optional<ListView> appsListView = Optional.absent();
    private final CompositeSubscription mCompositeSubscription = new CompositeSubscription();
    private Optional<View> mProgressBar = Optional.absent();

    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ftue_connect_to_others);
        Analytics.getAnalytics().FtueConnectAppsPage();
        final ConnectToOthersActivity activity = this;
        final Button continueButton = (Button) findViewById(R.id.button_continue);
        final Button skipButton = (Button) findViewById(R.id.button_skip);
        continueButton.setOnClickListener(view -> activity.handleDone());
        skipButton.setOnClickListener(view -> activity.handleDone());
        this.appsListView = Optional.of(((ListView) this.findViewById(R.id.appsListView)));
        // fromNullable because the layout may have no progress bar; hideProgressBar checks
        // presence before touching it.
        this.mProgressBar = Optional.fromNullable(this.findViewById(R.id.progress_bar));

        // look for and display ThirdPartyApps
        this.mThirdPartyApps = Optional.of(T5DBHelper.getThirdPartyApps());
        // An empty cached list counts the same as no list, so a first run with an empty database
        // always asks the server.
        if(!this.mThirdPartyApps.isPresent() || this.mThirdPartyApps.get().isEmpty()) {
            // no 3rd party apps retrieved - get them from rest API.
            this.getAppDetailsAgain();
        } else {
            // populate the apps list view.
            this.setupAppsList();
        }
    }

    /** sets up list of third party apps
     *
     */
    private void setupAppsList() {

        // The progress bar is hidden before the adapter is built, so it is gone even if adapter
        // setup throws.
        this.hideProgressBar();
        this.myAppsFeedFTUEListAdapter = Optional.of(new MyAppsFeedFTUEListAdapter(ConnectToOthersActivity.this, this.mThirdPartyApps.get()));
        this.appsListView.get().setAdapter(this.myAppsFeedFTUEListAdapter.get());
        final ConnectToOthersActivity activity = this;
        // The click position is used directly as an index into mThirdPartyApps, so the adapter and
        // that list must stay in the same order.
        this.appsListView.get().setOnItemClickListener((parent, view, position, id) -> activity.handleOnItemClicked(position));
    }

    /** Hides the Progress Bar in this Activity
     *
     */
    private void hideProgressBar() {
        if (this.mProgressBar.isPresent()) {
            this.mProgressBar.get().setVisibility(View.GONE);
        }
    }

    /** Counts the number of connected apps and sends it to Analytics
     * @param list a List of ThirdPartyApps to extract the counts from.
     */
    private void connectedCountApps(List<ThirdPartyApp> list) {
        // Null or empty input sends nothing to analytics, not a zero count.
        if (list != null && !list.isEmpty()) {
            int connectedCount = 0;
            for (ThirdPartyApp app : list) {
                // Only a connected value of exactly 1 counts; null or any other number is treated
                // as not connected.
                if (app.getConnected() != null && app.getConnected().intValue() == 1) {
                    ++connectedCount;
                }
            }
            final IAnalytics analytics = Analytics.getAnalytics();
            analytics.FTUE_Connect2(Integer.toString(connectedCount));
        }
    }

    /** request app details from API
     *
     */
    private void getAppDetailsAgain () {

        // The request runs on a new thread and its callbacks return to the main thread, since both
        // callbacks touch views.
        final Subscription subscription = AppSingleton.getInstance().restClient
                .getAppDetails(T5DBHelper.getBupaUser(this).getUserKey())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(doOnNextThirdPartyAppsReceived())
                .onErrorReturn(this.handleOnError())
                .subscribe();
        // Tracked so onDestroy can cancel it and no callback reaches a destroyed activity.
        this.mCompositeSubscription.add(subscription);
    }

    @Override
    protected void onDestroy () {
        // Unsubscribed before the superclass teardown so pending results stop first; the composite
        // cannot accept new subscriptions after this.
        this.mCompositeSubscription.unsubscribe();
        super.onDestroy();
    }

    /** handles error on Get App Details Rest API call.
     * @return a function that shows an error dialog and returns null as the list of ThirdPartyApps.
     */
    private Func1<Throwable, ? extends List<ThirdPartyApp>> handleOnError () {
        final ConnectToOthersActivity activity = this;
        return throwable -> {
            activity.hideProgressBar();
            new MaterialDialog.Builder(activity)
                    .title(R.string.generic_error_title)
                    .content(R.string.generic_error_message)
                    .positiveText(R.string.ok_upper_case)
                    .positiveColorRes(R.color.bupaViewallBlue)
                    .show();
            Timber.e(throwable, "Error Getting Third Party Apps in FTUE2");
            // The null becomes an onNext value only after doOnNext has run, so the null guard
            // there is never reached by this path.
            return null;
        };
    }

    /** handles onNext on Get App Details Rest API call.
     * just uses the result to populate the adapter.
     * @return an action that stores the fresh data from the API and populates the adapter with it.
     */
    private Action1<? super List<ThirdPartyApp>> doOnNextThirdPartyAppsReceived() {
        final ConnectToOthersActivity activity = this;
        return list -> {
            // An empty response keeps the old state, leaves the progress bar showing and writes
            // nothing to the database.
            if(list != null && !list.isEmpty()) {
                T5DBHelper.insertOrReplaceThirdPartyApps(list);
                activity.mThirdPartyApps = Optional.of(list);
                activity.setupAppsList();
            }
        };
    }

    /** handles a click of an item in the list of 3rd party apps. always launches the app details activity
     * to allow user to connect/disconnect/configure the app that has been clicked.
     *
     * @param position the index within the collection of 3rd party apps of the item that has been clicked
     */
    private void handleOnItemClicked(final int position) {

        final Intent intent = new Intent(ConnectToOthersActivity.this, AppDetailsActivity.class);
        final Bundle bundle = new Bundle();
        // pass the selected third party app to the details screen.
        bundle.putParcelable(ThirdPartyApp.PARCELABLE_ID, this.mThirdPartyApps.get().get(position));
        // Marks the details screen as opened during onboarding.
        bundle.putBoolean("onboarding", true);
        intent.putExtras(bundle);
        // start the app details activity to allow configuration or further authorization.
        this.startActivityForResult(intent, 1000);
    }

    /** handles the result delivered by the app details activity
     *
     * @param requestCode the original request code sent to the app details activity - in this case 1000
     * @param resultCode RESULT_OK or RESULT_CANCELED (synthetic or otherwise)
     * @param data the payload of data extras sent by the detials activity
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

        if (requestCode == 1000) {
            // update local data from app details activity
            this.refreshAppsList(T5DBHelper.getThirdPartyApps());
            if(resultCode == RESULT_OK && data != null) {
                // this signals the result of a sleep app connection
                final ThirdPartyApp result = T5DBHelper.getThirdPartyApp(data.getIntExtra("App_SLEEP_PROVIDER_ID", -1));
                if(result != null) {
                    // If Sleep App, present the Sleep Privacy Dialog
                    new SleepPrivacyDialog(result, this.mCompositeSubscription).show(this);
                }
            }
            // Counts from mThirdPartyApps, the list the adapter holds, which refreshAppsList
            // refills in place.
            connectedCountApps(this.mThirdPartyApps.get());
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /** repopulate the list with fresh data from a collection of 3rd party apps.
     *
     * @param list a collection of fresh 3rd party apps for the adapter to display.
     */
    private void refreshAppsList(final List<ThirdPartyApp> list) {
        // Does nothing before an adapter exists, so a result that arrives before the first fetch
        // finishes is dropped.
        if(this.myAppsFeedFTUEListAdapter.isPresent() && list != null) {
            this.myAppsFeedFTUEListAdapter.get().clear();
            this.myAppsFeedFTUEListAdapter.get().addAll(list);
            this.myAppsFeedFTUEListAdapter.get().notifyDataSetChanged();
        }
    }

    private void handleDone() {

        // user must be regarded as having completed the last FTUE step.
        new FTUEManager(this).setAllStepsFinished();
        Intent intent = new Intent(ConnectToOthersActivity.this, MainActivity.class);
        // Clearing the task removes the onboarding screens from the back stack so Back from main
        // does not return here.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
