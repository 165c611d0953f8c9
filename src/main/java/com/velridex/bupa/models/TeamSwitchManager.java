/*
 * Drives switching the user between teams from the main activity's navigation drawer. The
 * two-argument constructor fills the drawer's team list from the local database and wires both the
 * list taps and the join-or-create button. Picking a team shows a progress dialog and asks the
 * server to switch. Then, on a background thread, the class saves the team's corporate identifier
 * and clears team-specific tables; back on the main thread it refetches teams, rebuilds fragments
 * and closes the dialog. Network subscriptions go into the caller's CompositeSubscription. The
 * class can also wipe all local data and restart the app.
 */
package com.velridex.bupa.models;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.bupa.boost.R;
import com.google.common.base.Optional;
import com.velridex.bupa.AppSingleton;
import com.velridex.bupa.BupaActivity;
import com.velridex.bupa.MainActivity;
import com.velridex.bupa.activities.team_switch.JoinOrCreateTeamActivity;
import com.velridex.bupa.analytics.Analytics;
import com.velridex.bupa.constants.SocialConnectTabs;
import com.velridex.bupa.fragments.team_switch.onboarding.AbstractTeamSwitchOnboardingFragment;
import com.velridex.bupa.fragments.team_switch.onboarding.TeamSwitchOnboardingFragment1;
import com.velridex.bupa.fragments.team_switch.onboarding.TeamSwitchOnboardingFragment4;
import com.velridex.bupa.utility.DialogHelper;
import com.velridex.bupa.utility.HTTPHelper;
import com.velridex.bupa.utility.SharedPrefsManager;
import com.velridex.bupa.utility.T5DBHelper;
import com.velridex.bupa.views.dialog.TeamSwitchInProgressDialog;
import com.velridex.bupa.views.listadapter.CompanyTeamListAdapter;
import com.velridex.com.gdao.DaoMaster;
import com.velridex.com.gdao.UserTeam;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

public class TeamSwitchManager {
    private CompanyTeamListAdapter mCompanyTeamListAdapter;
    private CompositeSubscription mCompositeSubscription;
    private MainActivity mMainActivity;
    private AbstractTeamSwitchOnboardingFragment mTeamSwitchOnboardingFragment;

    /**
     * Leaves every field null. Methods that use the activity, adapter or subscription set, such as
     * callTeamSwitchApi, refreshUserTeams, joinOrCreateButtonPressed and updateTeamListAdaptor,
     * would then fail.
     */
    public TeamSwitchManager() {
    }

    /**
     * The adapter must exist before setTeamSwitchingUiElements attaches it. The activity's layout
     * must already hold companyTeamsLV, drawer_layout and joinOrCreateTeamButton.
     */
    public TeamSwitchManager(MainActivity mainActivity, CompositeSubscription compositeSubscription) {
        mMainActivity = mainActivity;
        mCompanyTeamListAdapter = new CompanyTeamListAdapter(mMainActivity, 0, T5DBHelper.getUserTeams());
        mCompositeSubscription = compositeSubscription;
        setTeamSwitchingUiElements();
    }

    private void setTeamSwitchingUiElements() {
        ListView companyTeamLV = (ListView) mMainActivity.findViewById(R.id.companyTeamsLV);
        DrawerLayout drawerLayout = (DrawerLayout) mMainActivity.findViewById(R.id.drawer_layout);
        companyTeamLV.setAdapter(mCompanyTeamListAdapter);
        // The title changes to the tapped team at once, before the server answers.
        companyTeamLV.setOnItemClickListener((parent, view, position, id) -> {
            UserTeam userTeam = (UserTeam) parent.getItemAtPosition(position);
            if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                drawerLayout.closeDrawers();
            }
            callTeamSwitchApi(userTeam);
            mMainActivity.setTeamTitle(Optional.fromNullable(userTeam));
        });

        mMainActivity.findViewById(R.id.joinOrCreateTeamButton).setOnClickListener(
                v -> joinOrCreateButtonPressed());

    }

    public void setTeamSwitchOnboardingFragment(AbstractTeamSwitchOnboardingFragment onboardingFragment) {
        mTeamSwitchOnboardingFragment = onboardingFragment;
    }

    public AbstractTeamSwitchOnboardingFragment getTeamSwitchOnboardingFragment() {
        return mTeamSwitchOnboardingFragment;
    }

    private void callTeamSwitchApi(UserTeam userTeam) {
        TeamSwitchInProgressDialog progressDialog = new TeamSwitchInProgressDialog(mMainActivity, userTeam.getName());
        progressDialog.show();
        // The server response itself is unused; doOnNext only starts the local update chain.
        // onErrorReturn turns a failure into a null item, so the bare subscribe(), which has no
        // error handler, never receives an error.
        Subscription subscription = AppSingleton.getInstance().restClient.switchTeam(T5DBHelper.getBupaUser(
                mMainActivity).getUserKey(), userTeam.getId().intValue())
                .subscribeOn(Schedulers.newThread())
                .observeOn(Schedulers.newThread())
                .doOnNext(userBean -> updateLocalTeamData(mMainActivity, userTeam, progressDialog, getSubscriber(progressDialog)))
                .onErrorReturn(throwable -> {
                    Timber.e(throwable, "Error switching teams on server");
                    String toastMessage = "Error switching teams on server, please try again later";
                    // Toasts need a looper, so show it on the main thread
                    mMainActivity.runOnUiThread(
                            () -> Toast.makeText(mMainActivity, toastMessage, Toast.LENGTH_SHORT).show());
                    progressDialog.dismiss();
                    return null;
                })
                .subscribe();

        // Unsubscribing the caller's composite cancels this call.
        mCompositeSubscription.add(subscription);
    }

    /**
     * Data is cleared before the restart, so the relaunched app starts with empty team tables and
     * preferences.
     */
    public void clearDataAndReloadApp(Context context) {
        clearAllLocalData(context);
        reloadApp(context);
    }

    /**
     * makeRestartActivityTask clears the current task and starts the package's launch activity as
     * its new root.
     */
    public static void reloadApp(Context context) {
        Intent i = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        context.startActivity(Intent.makeRestartActivityTask(i.getComponent()));
    }

    /**
     * onNext refreshes teams, rebuilds fragments and closes the dialog, on the main thread; a
     * failed local update closes the dialog and shows an error.
     */
    private Subscriber<TeamSwitchInProgressDialog> getSubscriber(final TeamSwitchInProgressDialog progressDialog) {
        // Observable.just emits once and then completes, so onNext runs a single time. onCompleted
        // has nothing left to do.
        return new Subscriber<TeamSwitchInProgressDialog>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                progressDialog.dismiss();
                DialogHelper.showErrorDialog(mMainActivity, R.string.generic_error_title,
                        R.string.generic_error_message);
            }

            @Override
            public void onNext(TeamSwitchInProgressDialog dialog) {
                // refreshUserTeams only starts another fetch. Fragments are recreated right away,
                // not after that fetch returns.
                refreshUserTeams();
                mMainActivity.recreateCurrentFragments();
                mMainActivity.setTeamSwitchIcon();
                dialog.dismiss();
            }
        };
    }

    /**
     * defer postpones updateTeamData until subscription, so the work runs on the new thread and
     * not the caller's. It also routes anything updateTeamData throws to the subscriber's onError.
     */
    public void updateLocalTeamData(final BupaActivity activity, final UserTeam userTeam,
            final TeamSwitchInProgressDialog progressDialog, final Subscriber<TeamSwitchInProgressDialog> subscriber) {
        Observable<TeamSwitchInProgressDialog> updateTeamDataObservable = Observable.defer(
                () -> Observable.just(updateTeamData(activity, userTeam, progressDialog)));
        updateTeamDataObservable
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Reads the TEAM_SWITCH_ONBOARDING_SEEN flag; nothing in this class writes it.
     */
    public boolean teamSwitchOnboardingShown(BupaActivity activity) {
        return SharedPrefsManager.getBooleanValueOfKey(activity, "TEAM_SWITCH_ONBOARDING_SEEN");
    }

    /**
     * Stores the first onboarding fragment in the field so getTeamSwitchOnboardingFragment can
     * return it. commitAllowingStateLoss avoids the exception a plain commit throws after the
     * activity has saved its state.
     */
    public void showTeamSwitchOnboarding(BupaActivity bupaActivity) {
        mTeamSwitchOnboardingFragment = new TeamSwitchOnboardingFragment1();
        FragmentTransaction transaction = bupaActivity.getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out)
                .add(android.R.id.content, mTeamSwitchOnboardingFragment)
                .commitAllowingStateLoss();
    }

    /**
     * Unlike showTeamSwitchOnboarding, this does not store the fragment in
     * mTeamSwitchOnboardingFragment.
     */
    public void showInviteTeamMembersOnboarding(BupaActivity bupaActivity, SocialConnectTabs socialConnectTab) {
        TeamSwitchOnboardingFragment4 teamSwitchOnboardingFragment = new TeamSwitchOnboardingFragment4();
        teamSwitchOnboardingFragment.setmSocialConnectTab(socialConnectTab);
        FragmentTransaction transaction = bupaActivity.getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out)
                .add(android.R.id.content, teamSwitchOnboardingFragment)
                .commitAllowingStateLoss();
    }

    /**
     * Runs on the background thread started by updateLocalTeamData. It saves the new identifier
     * before clearing tables and resetting tracing, session and API call times. It returns the
     * same dialog so onNext can dismiss it.
     */
    private TeamSwitchInProgressDialog updateTeamData(Context context, UserTeam userTeam, TeamSwitchInProgressDialog dialog) {
        updateCorporateIdentifier(userTeam);
        clearCurrentTeamData();
        HTTPHelper.setTracingParams();
        AppSingleton.getInstance().bupaSession.refreshCorporateIdentifier();
        APICallManager.resetApiCallTimes(context);
        return dialog;
    }

    /**
     * Builds a fresh identifier from the team's fields, using the team's name as the company name,
     * and saves it over the stored one.
     */
    private void updateCorporateIdentifier(UserTeam userTeam) {
        CorporateIdentifier corporateIdentifier = new CorporateIdentifier();
        corporateIdentifier.setCompanyKey(userTeam.getCompanyKey());
        corporateIdentifier.setCompanyName(userTeam.getName());
        corporateIdentifier.setSocialNetwork(userTeam.getSocialProviderID());
        corporateIdentifier.setCallNurseEnabled(userTeam.getCallNurseEnabled());
        corporateIdentifier.setTrainerEnabled(userTeam.getTrainerEnabled());
        corporateIdentifier.setEapEnabled(userTeam.getEapEnabled());
        corporateIdentifier.setEvdeDexJWT(userTeam.getEvdeDexJWTtoken());
        corporateIdentifier.setEapPhoneNumber(userTeam.getEapPhoneNumber());
        corporateIdentifier.setEapURL(userTeam.getEapURL());
        corporateIdentifier.setHealthToolsEnabled(userTeam.getHealthToolsEnabled());

        AppSingleton.getInstance().securePreferences.saveCorporateIdentifier(corporateIdentifier);
    }

    public void clearCurrentTeamData() {
        DaoMaster.clearTableDataForTeamSwitch();
    }

    /**
     * Wipes team tables, secure preferences and shared preferences; clearDataAndReloadApp then
     * restarts the app.
     */
    public void clearAllLocalData(Context context) {
        clearCurrentTeamData();
        AppSingleton.getInstance().securePreferences.clearSecurePrefs();
        SharedPrefsManager.clearPrefs(context);
    }

    /**
     * doOnNext runs on the main thread. An empty team list wipes all local data and restarts the
     * app. Fetch errors are logged and swallowed through onErrorReturn.
     */
    public void refreshUserTeams() {
        Subscription subscription = AppSingleton.getInstance().restClient.getUserTeams(T5DBHelper.getBupaUser(
                mMainActivity).getUserKey())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(userTeams -> {
                    if (userTeams.size() == 0) {
                        clearDataAndReloadApp(mMainActivity);
                    }
                    T5DBHelper.insertOrReplaceUserTeams(userTeams);
                    updateTeamListAdaptor();
                    if (mMainActivity != null) {
                        mMainActivity.setTeamTitle(T5DBHelper.getCurrentTeam());
                    }
                })
                .onErrorReturn(throwable -> {
                    Timber.e(throwable, "Error refreshing User Teams");
                    return null;
                })
                .subscribe();
        mCompositeSubscription.add(subscription);
    }

    /**
     * The result returns to mMainActivity with request code 515. REORDER_TO_FRONT brings an
     * existing JoinOrCreateTeamActivity forward instead of stacking a new one.
     */
    public void joinOrCreateButtonPressed() {
        Analytics.getAnalytics().joinOrCreateButtonPressed();
        Intent intent = new Intent(mMainActivity, JoinOrCreateTeamActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        mMainActivity.startActivityForResult(intent, 515);
    }

    /**
     * Rebuilds the drawer list from the teams now in the local database.
     */
    public void updateTeamListAdaptor() {
        mCompanyTeamListAdapter.clear();
        mCompanyTeamListAdapter.addAll(T5DBHelper.getUserTeams());
        mCompanyTeamListAdapter.notifyDataSetChanged();
    }
}
