/*
 * Runs the app's main tabbed screen, which also owns team switching, the notification badge and
 * push registration. onCreate first checks for a stored id JWT and a finished first-run flow; if
 * either is missing it hands off to another screen and finishes. Otherwise it builds the pager,
 * the sliding tabs and the toolbar drawer, sets up sync and push registration, and refreshes the
 * token. Each onResume refreshes the team title and icon and starts background checks for app
 * version, goals, pending challenge results and the invite popup. Async task results come back
 * through handleAsyncTaskResults, which chains pending-result lookups into result fetches and then
 * shows a screen. Rx work is collected in mCompositeSubscription and cancelled in onDestroy.
 */
package com.velridex.bupa;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bupa.boost.R;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.google.common.primitives.Ints;
import com.evdedex.infra.InitEvdeDexProperties;
import com.evdedex.infra.callbacks.InitEvdeDexCallBack;
import com.evdedex.messaging.sdk.api.EvdeDex;
import com.velridex.bupa.activities.authentication.identity.ForceAccountCreationActivity;
import com.velridex.bupa.activities.corporate_challenge.CorporateChallengeDetailsActivity;
import com.velridex.bupa.activities.corporate_challenge.JoinCorporateChallengeActivity;
import com.velridex.bupa.activities.evdedex.EvdeDexManager;
import com.velridex.bupa.activities.notifications.NewNotificationActivity;
import com.velridex.bupa.activities.referral.UserReferral24HourActivity;
import com.velridex.bupa.activities.settings.NewSettingsActivity;
import com.velridex.bupa.analytics.Analytics;
import com.velridex.bupa.asyncTasks.AppVersionCheckAsyncTask;
import com.velridex.bupa.asyncTasks.ChallengeGetPendingResultsScreenAsyncTask;
import com.velridex.bupa.asyncTasks.ChallengeGetResultScreenAsyncTask;
import com.velridex.bupa.asyncTasks.CorporateChallengeGetPendingResultsAsyncTask;
import com.velridex.bupa.asyncTasks.CorporateChallengeGetResultAsyncTask;
import com.velridex.bupa.asyncTasks.GetNotificationMessageCountAsyncTask;
import com.velridex.bupa.asyncTasks.SendGCMRegistrationIdToBackendAsyncTask;
import com.velridex.bupa.asyncTasks.SetCurrentStateAsyncTask;
import com.velridex.bupa.asyncTasks.WelcomeBackAsyncTask;
import com.velridex.bupa.constants.SocialConnectTabs;
import com.velridex.bupa.core.AppVersionCheckUpgradeResponse;
import com.velridex.bupa.core.EmailInviteMessage;
import com.velridex.bupa.core.WelcomeBackCampaign;
import com.velridex.bupa.core.WelcomeBackEvents;
import com.velridex.bupa.core.challenge.ChallengePendingResult;
import com.velridex.bupa.core.challenge_corporate.CorporateChallengeResult;
import com.velridex.bupa.dbaccess.AppVersionCheckDB;
import com.velridex.bupa.fragments.ConnectFragment;
import com.velridex.bupa.fragments.challenge.ChallengeResultHelper;
import com.velridex.bupa.fragments.challenge.CorporateChallengeResultFragment;
import com.velridex.bupa.models.CachedGoalHandler;
import com.velridex.bupa.models.FTUEManager;
import com.velridex.bupa.models.InviteFriendsHelper;
import com.velridex.bupa.models.NotificationSchedulerManager;
import com.velridex.bupa.models.TeamSwitchManager;
import com.velridex.bupa.restclient.sociallogin.login.DefaultSocialLogin;
import com.velridex.bupa.sync.SyncManager;
import com.velridex.bupa.utility.DialogHelper;
import com.velridex.bupa.utility.JSONHelper;
import com.velridex.bupa.utility.SharedPrefsManager;
import com.velridex.bupa.utility.T5DBHelper;
import com.velridex.bupa.views.CustomTabView;
import com.velridex.bupa.views.ViewPager.CustomViewPager;
import com.velridex.bupa.views.sliding_tab.SlidingTabLayout;
import com.velridex.bupa.views.sliding_tab.TabColorizer;
import com.velridex.com.constants.Constants;
import com.velridex.com.gdao.AppVersionCheck;
import com.velridex.com.gdao.BupaUser;
import com.velridex.com.gdao.CampaignInfo;
import com.velridex.com.gdao.NotificationsCounts;
import com.velridex.com.gdao.UserTeam;

import io.fabric.sdk.android.Fabric;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkNotNull;

/**
 * Declared final, so its lifecycle behaviour can only be changed here; BupaActivity supplies
 * getToolbar and the handleAsyncTaskResults callback the async tasks report to.
 */
public final class MainActivity extends BupaActivity
{
    /**
     * Set only in onCreate, when the launching intent carries the "OPEN_CONNECT_FRAGMENT" action;
     * other classes read it through isAppOpenedViaLPPush and may reset it with the setter.
     */
    private boolean appOpenedViaLPPush = false;

    private CustomViewPager mViewPager;
    private RelativeLayout notificationIndicator;
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    /**
     * Kept so onDestroy can call nullify on a task still in flight; it is cleared once a badge
     * count has been displayed.
     */
    private GetNotificationMessageCountAsyncTask mGetNotificationMessageCountAsyncTask;
    /**
     * Created anew on each onResume and unregistered in onPause, so it only receives connectivity
     * broadcasts while the screen is in the foreground.
     */
    private NetworkStateReceiver mNetworkStateReceiver;
    private GoogleCloudMessaging mGcm;
    /**
     * Holds the cached GCM id read in registerForGoogleCloudMessaging; registerInBackground
     * overwrites it from a worker thread.
     */
    private String mRegid;
    /**
     * Created with the instance rather than in onCreate, so it exists even when onCreate finishes
     * early and onDestroy can still unsubscribe it.
     */
    private final CompositeSubscription mCompositeSubscription = new CompositeSubscription();
    /**
     * Built in onCreate before setNavigationDrawer, which calls refreshUserTeams on it and uses it
     * in the toolbar click listener.
     */
    private TeamSwitchManager mTeamSwitchManager;

    private TabsPagerAdapter mTabsAdapter;

    /**
     * Any early exit calls finish() before setContentView, so none of the fields below are set in
     * that case; Android then goes straight to onDestroy without calling onResume.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Optional<String> idJwtToken = AppSingleton.getInstance().securePreferences.getIdJwtToken();
        FTUEManager ftueManager = new FTUEManager(MainActivity.this);

        // A missing token takes priority: the account-creation screen opens even when the
        // first-run flow is also unfinished, and doFTUE runs only when a token exists but the flow
        // is unfinished.
        if (!ftueManager.isFTUEFinished() || !idJwtToken.isPresent()) {

            if (!idJwtToken.isPresent()) {
                Intent intent = new Intent(MainActivity.this, ForceAccountCreationActivity.class);
                startActivity(intent);
            } else {
                ftueManager.doFTUE();
            }
            finish();
            return;
        }

        setContentView(R.layout.activity_main);

        mTeamSwitchManager = new TeamSwitchManager(this, mCompositeSubscription);

        // Session data is refreshed only when the social login that createSocialLogin returns is a
        // DefaultSocialLogin.
        if (AppSingleton.getInstance().bupaSession.createSocialLogin() instanceof DefaultSocialLogin) {
            AppSingleton.getInstance().bupaSession.refreshSessionData();
        }

        mViewPager = (CustomViewPager) findViewById(R.id.viewPager);
        SlidingTabLayout slidingTabLayout = (SlidingTabLayout) findViewById(R.id.slidingLayout);
        // The adapter must be attached before setSlidingTabLayout runs, because the tab view
        // factory reads icons from mTabsAdapter and setViewPager builds its tabs from the pager.
        mTabsAdapter = new TabsPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mTabsAdapter);

        setSlidingTabLayout(slidingTabLayout);

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // A colour drawable with value 0 is fully transparent, so the action bar logo takes no
            // visible space.
            actionBar.setLogo(new ColorDrawable(0));
        }
        setNavigationDrawer(actionBar);

        SyncManager.createSyncAccount(MainActivity.this);

        NotificationSchedulerManager.scheduleSyncJob(MainActivity.this);

        // Legacy GCM registration always runs; the InstanceID token path and EvdeDex setup run
        // only when live coach is enabled, and otherwise the received-message flag is cleared.
        registerForGoogleCloudMessaging();
        if (ConnectFragment.liveCoachEnabled()) {
            registerGcmViaObservable();
        } else {
            EvdeDexManager.setBoostCoachMessageReceivedFlag(this, false);
        }

        // Welcome-back events are fetched once per creation; the result arrives in
        // handleWelcomeBackAsyncTaskResult through handleAsyncTaskResults.
        new WelcomeBackAsyncTask(MainActivity.this, T5DBHelper.getBupaUser(MainActivity.this).getUserKey(), 15, 0L).execute();

        // With this action the pager jumps to index 2 with smooth scrolling and the flag is
        // recorded for isAppOpenedViaLPPush.
        if ("OPEN_CONNECT_FRAGMENT".equals(getIntent().getAction())) {
            mViewPager.setCurrentItem(2, true);
            setAppOpenedViaLPPush(true);
        }
        // Runs last; token presence is checked again inside, and the request is tied to
        // mCompositeSubscription.
        refreshJWTToken();
    }

    public boolean isAppOpenedViaLPPush() {
        return appOpenedViaLPPush;
    }

    public void setAppOpenedViaLPPush(boolean appOpenedViaLPPush) {
        this.appOpenedViaLPPush = appOpenedViaLPPush;
    }

    /**
     * Asks the adapter to rebuild its pages; used after team changes returned from other screens
     * in onActivityResult.
     */
    public void recreateCurrentFragments() {
        mTabsAdapter.notifyDataSetChanged();
    }

    /**
     * Wires the tab strip to the pager: custom icon tabs, a fixed indicator colour with
     * transparent dividers, and a page listener that refreshes one tab icon.
     */
    private void setSlidingTabLayout(SlidingTabLayout slidingTabLayout) {
        slidingTabLayout.setCustomTabView(
                position -> {
                    // Each tab is a CustomTabView whose icon comes from mTabsAdapter for that
                    // position; the context passed is the application context.
                    final CustomTabView tabView = new CustomTabView(this);

                    final ImageView iconView = (ImageView) tabView.findViewById(R.id.iconView);
                    iconView.setImageResource(mTabsAdapter.getIconForIndex(position, MainActivity.this.getApplicationContext()));

                    return tabView;
                });

        slidingTabLayout.setCustomTabColorizer(new TabColorizer() {

            @Override
            public int getIndicatorColor(int position) {
                // Each time the strip asks for the indicator colour the options menu is
                // invalidated, so onPrepareOptionsMenu re-evaluates settings visibility as tabs
                // change.
                MainActivity.this.invalidateOptionsMenu();
                return ContextCompat.getColor(MainActivity.this, R.color.slidingBarColor);
            }

            @Override
            public int getDividerColor(int position) {
                return Color.TRANSPARENT;
            }
        });

        slidingTabLayout.setViewPager(mViewPager);

        slidingTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // On every page selection only the tab at index 2 has its icon re-read from the
                // adapter, so that tab's icon can change while the user pages; the other tabs keep
                // the icon set when they were built.
                final CustomTabView customTabView = (CustomTabView) slidingTabLayout.getCustomViews().get(2);
                final ImageView iconView = (ImageView) customTabView.findViewById(R.id.iconView);
                iconView.setImageResource(mTabsAdapter.getIconForIndex(2, MainActivity.this.getApplicationContext()));
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Makes the toolbar's home icon a team-switch button instead of a drawer toggle; the drawer
     * still opens through the click listener below.
     */
    private void setNavigationDrawer(ActionBar actionBar) {
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_drawer);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Both drawer callbacks invalidate the options menu so onPrepareOptionsMenu hides the
        // notification item while the drawer is open and shows it again once it closes.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.drawer_open, R.string.drawer_close) {
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                //  To show option menu for toolbar
                MainActivity.this.invalidateOptionsMenu();
            }

            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                //  To hide option menu for toolbar
                MainActivity.this.invalidateOptionsMenu();
            }
        };
        // With the toggle's indicator off, the toolbar keeps the icon chosen by setTeamSwitchIcon
        // and taps are handled by the navigation listener set below.
        mDrawerToggle.setDrawerIndicatorEnabled(false);

        Toolbar toolbar = getToolbar();

        if (toolbar != null) {
            setTeamSwitchIcon();
            // The first tap shows the team switch onboarding instead of opening the drawer; once
            // teamSwitchOnboardingShown reports true, taps open the drawer at the start edge.
            toolbar.setNavigationOnClickListener(view -> {
                Analytics.getAnalytics().switchTeam();
                //  Is it the first time the TeamSwitchIcon is pressed?

                if (mTeamSwitchManager.teamSwitchOnboardingShown(MainActivity.this)) {
                    mDrawerLayout.openDrawer(GravityCompat.START);
                } else {
                    mTeamSwitchManager.showTeamSwitchOnboarding(MainActivity.this);
                }
            });
        }

        mDrawerLayout.addDrawerListener(mDrawerToggle);
        // Teams are refreshed here during creation and again on every onResume.
        mTeamSwitchManager.refreshUserTeams();
    }

    public void setTeamSwitchIcon() {
        final Toolbar toolbar = getToolbar();

        if (toolbar != null) {
            // A red-dot icon is used when any other team has unread messages; otherwise it is the
            // plain drawer icon.
            toolbar.setNavigationIcon((hasUnreadMessagesInOtherTeams()) ? R.drawable.ic_team_switch_with_red_dot : R.drawable.ic_drawer);
        }
    }

    /**
     * Returns true if at least one non-current team has a positive new message count; unread
     * messages in the current team never count, and an empty list gives false. Example: current
     * team with 4 unread and team B with 0 gives false; adding team C with 2 gives true.
     */
    private boolean hasUnreadMessagesInOtherTeams() {
        boolean hasUnreadMessagesInOtherTeams = false;
        List<UserTeam> userTeams = T5DBHelper.getUserTeams();

        for (UserTeam userTeam : userTeams) {
            if (userTeam.getNewMessageCount() > 0 && !userTeam.getIsCurrent()) {
                hasUnreadMessagesInOtherTeams = true;
            }
        }

        return hasUnreadMessagesInOtherTeams;
    }

    private void refreshJWTToken() {
        final Optional<String> idJwtToken = AppSingleton.getInstance().securePreferences.getIdJwtToken();

        if (idJwtToken.isPresent()) {
            // The request sends the user key and "Basic " plus the stored id token, runs on a new
            // thread and delivers on the main thread. doOnNext sits before onErrorReturn, so the
            // null fallback for an error never reaches the save step; the bare subscribe() gets no
            // error because onErrorReturn has already turned it into a value.
            final Subscription subscription = AppSingleton.getInstance().restClient
                    .refreshJWTToken(T5DBHelper.getBupaUser(this).getUserKey(), "Basic " + idJwtToken.get())
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(refreshJWTTokenOnNext())
                    .onErrorReturn(refreshJWTTokenOnErrorReturn())
                    .subscribe();
            // Added so onDestroy cancels the request if the activity goes away before it
            // completes.
            mCompositeSubscription.add(subscription);
        }
    }

    /**
     * Only the first stored CampaignInfo is consulted: a joined user goes to the challenge
     * details, anyone else to the join screen. REORDER_TO_FRONT brings an existing instance of
     * that screen forward instead of stacking a new one.
     */
    public void onJoinCampaignButtonPressed(View view) {
        final List<CampaignInfo> campaignInfoList = T5DBHelper.getCampaignInfo();

        // An empty list or a null first entry ends the method with no navigation.
        if (campaignInfoList.isEmpty() || campaignInfoList.get(0) == null) {
            return;
        }

        if (campaignInfoList.get(0).getUserJoined()) {
            Intent intent = new Intent(this, CorporateChallengeDetailsActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, JoinCorporateChallengeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
        }
    }

    private Func1<Throwable, String> refreshJWTTokenOnErrorReturn() {
        return e -> {
            Timber.d("An error has occurred refreshing JWT Token!", e);
            // Returning null ends the stream without an error; the exception is only logged at
            // debug level.
            return null;
        };
    }

    private Action1<String> refreshJWTTokenOnNext() {
        return s -> {
            // Only a non-empty token replaces the saved one, so a null or "" reply keeps the
            // previous JWT.
            if (!Strings.isNullOrEmpty(s)) {
                AppSingleton.getInstance().securePreferences.saveJWTToken(s);
            }
        };
    }

    private void registerNetworkBroadcastReceiver() {
        mNetworkStateReceiver = new NetworkStateReceiver();
        registerReceiver(mNetworkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private void unRegisterNetworkBroadcastReceiver() {
        // Guards the first onPause, before any receiver exists; the reference is not cleared, but
        // onResume always registers a fresh receiver before the next onPause.
        if (mNetworkStateReceiver != null) {
            unregisterReceiver(mNetworkStateReceiver);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        unRegisterNetworkBroadcastReceiver();
        // The same flag is written true in both onPause and onResume.
        SharedPrefsManager.saveKeyValuePairBoolean(MainActivity.this, "animationState", true);
    }

    /**
     * Starts two count sources: the async task, whose non-null result makes handleAsyncTaskResults
     * request the REST counts again, and a direct REST request for message and what's-new counts.
     */
    public void getNotificationsCounter() {
        final BupaUser user = T5DBHelper.getBupaUser(this);
        mGetNotificationMessageCountAsyncTask = new GetNotificationMessageCountAsyncTask(this, user.getUserKey());
        mGetNotificationMessageCountAsyncTask.execute();
        getNotificationsMessageAndWhatsNewCounts();
    }

    /**
     * Runs on every return to the screen, so every step here repeats on each resume; a user with
     * an empty key skips the analytics identity and the state report.
     */
    @Override
    protected void onResume() {
        super.onResume();

        mTeamSwitchManager.refreshUserTeams();
        setTeamTitle(T5DBHelper.getCurrentTeam());
        setTeamSwitchIcon();

        registerNetworkBroadcastReceiver();

        final BupaUser user = T5DBHelper.getBupaUser(this);

        if (!Strings.isNullOrEmpty(user.getUserKey())) {

            // Crashlytics calls are made only after Fabric has been initialised.
            if (Fabric.isInitialized()) {
                Crashlytics.setUserIdentifier(user.getUserKey());
                Crashlytics.setUserName(user.getName());
            }

            new SetCurrentStateAsyncTask(user.getUserKey(), 6).execute();
        }

        // this method will remove the notification from the tray when the user resumes the app from the HOME/Recent screen
        CancelNotification(MainActivity.this);

        // The version check, goals and pending challenge lookups all start background work whose
        // results come back through handleAsyncTaskResults or their own handlers.
        doAppVersionCheck();
        getPreDefinedGoalsList(false);

        // The two calls treat a missing user differently: the plain challenge lookup returns
        // quietly for a null user or empty key, while the corporate one throws from checkNotNull
        // for a null user.
        callGetPendingChallengeResult(user);
        callGetPendingCorporateChallengeResult(user);

        // The referral activity starts when InviteFriendsHelper decides the 24-hour popup is due,
        // which may happen on any resume.
        show24HourInviteFriendsPopUpIfNeeded();

        SharedPrefsManager.saveKeyValuePairBoolean(MainActivity.this, "animationState", true);
    }

    /**
     * Shows the current team's name, or the app name when no team is present; nothing happens when
     * there is no support action bar.
     */
    public void setTeamTitle(Optional<UserTeam> teamOptional) {
        if (getSupportActionBar() != null) {
            if (teamOptional.isPresent()) {
                getSupportActionBar().setTitle(teamOptional.get().getName());
            } else {
                //  Set the default title
                getSupportActionBar().setTitle(getString(R.string.app_name));
            }
        }
    }

    private void show24HourInviteFriendsPopUpIfNeeded() {
        final boolean shouldShow = InviteFriendsHelper.shouldShowInviteFriends(MainActivity.this, EmailInviteMessage.CALL_REFERENCE_ID.TWENTY_FOUR_HOUR_POPUP_ID, null);

        if (shouldShow) {
            startActivity(new Intent(MainActivity.this, UserReferral24HourActivity.class));
        }
    }

    /**
     * Passing true resets the user goals timer before both fetches; onResume passes false, so
     * cached timing rules apply there.
     */
    public void getPreDefinedGoalsList(boolean forceApiCall) {
        CachedGoalHandler cachedGoalHandler = new CachedGoalHandler(MainActivity.this);

        if (forceApiCall) {
            cachedGoalHandler.resetUserGoalsTimer();
        }

        cachedGoalHandler.getPredefinedGoalsList();
        cachedGoalHandler.getUserGoals();
    }

    private void callGetPendingCorporateChallengeResult(BupaUser bupaUser) {
        // Throws NullPointerException for a null user; the message text mentions a result, not a
        // user.
        checkNotNull(bupaUser, "Result cannot be null");

        new CorporateChallengeGetPendingResultsAsyncTask(this, bupaUser.getUserKey()).execute();
    }

    private void callGetPendingChallengeResult(BupaUser bupaUser) {
        if (bupaUser == null || Strings.isNullOrEmpty(bupaUser.getUserKey())) {
            return;
        }

        new ChallengeGetPendingResultsScreenAsyncTask(this, bupaUser.getUserKey()).execute();
    }

    /**
     * Settings is visible only when the pager is on index 3; the badge is then filled in after a
     * short delay.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_activity_actions, menu);
        final MenuItem notificationsMenuItem = menu.findItem(R.id.actionViewLayout_NotificationIndicator);
        final MenuItem settingsMenu = menu.findItem(R.id.action_settings);
        final View notificationIndicatorActionView = MenuItemCompat.getActionView(notificationsMenuItem);
        // The notification item uses a custom action view, which does not forward clicks to the
        // menu by itself, so its click is routed to onOptionsItemSelected by hand.
        notificationIndicatorActionView.setOnClickListener((view -> onOptionsItemSelected(notificationsMenuItem)));
        notificationIndicator = (RelativeLayout) notificationIndicatorActionView.findViewById(R.id.notification_indicator);
        if (mViewPager.getCurrentItem() != 3) {
            settingsMenu.setVisible(false);
        } else {
            settingsMenu.setVisible(true);
        }

        showNotificationCounterAfterAShortDelay();

        return true;
    }

    private void showNotificationCounterAfterAShortDelay() {
        // Runs on the main thread 100 ms after onCreateOptionsMenu returns, once the action view
        // is in place, and reads the badge counts stored in shared preferences.
        new Handler().postDelayed(() -> {
            try {
                final String notificationMessageCountString = SharedPrefsManager.getStringValueOfKey(
                        MainActivity.this,
                        "NumberOfNotifications");
                final String whatsNewCountString = SharedPrefsManager.getStringValueOfKey(
                        MainActivity.this,
                        "WhatsNewNotifications");

                // Missing or empty values count as 0, and tryParse also turns unparsable text into
                // 0. Example: "3" and "" give 3 + 0, so "3" is shown.
                final Integer notificationMessageCount = tryParse(Strings.isNullOrEmpty(notificationMessageCountString) ? "0" : notificationMessageCountString);
                final Integer whatsNewCount = tryParse(Strings.isNullOrEmpty(whatsNewCountString) ? "0" : whatsNewCountString);
                final String notificationCountToDisplayToUser = Integer.toString(notificationMessageCount + whatsNewCount);
                handleGetNotificationMessageCountAsyncTaskResults(notificationCountToDisplayToUser);

            } catch (final Exception e) {
                // Any failure is only logged, so a bad stored value cannot crash menu creation.
                Timber.e(e, "Error Updating Notification Icon from onCreateOptionsMenu!");
            }

        }, 100);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer toggle gets the first chance; if it consumes the item, nothing else runs.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        switch (item.getItemId()) {

            case R.id.actionViewLayout_NotificationIndicator:
                openNotifications();
                break;

            case R.id.action_settings:
                openSettings();
                break;
        }

        // Returns true for every item, including ones the switch does not handle.
        return true;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncs the toggle's indicator with the drawer state after the activity state has been
        // restored.
        mDrawerToggle.syncState();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean drawerOpen = mDrawerLayout.isDrawerOpen(GravityCompat.START);
        // The notification item is hidden while the drawer is open.
        menu.findItem(R.id.actionViewLayout_NotificationIndicator).setVisible(!drawerOpen);

        // Settings visibility is recomputed only on index 3; on other pages it keeps the hidden
        // state set in onCreateOptionsMenu.
        if (mViewPager.getCurrentItem() == 3) {
            menu.findItem(R.id.action_settings).setVisible(!drawerOpen);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        // An open drawer takes the back press; only when it is closed does the default back
        // behaviour run.
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawers();
        } else {
            super.onBackPressed();
        }
    }

    private void openNotifications() {
        Analytics.getAnalytics().NotificationRead();
        // The stored message count resets to "0" before the screen opens; request code 511 makes
        // onActivityResult recount when it closes.
        SharedPrefsManager.saveKeyValuePairString(MainActivity.this, "NumberOfNotifications", "0");
        // Any result from this screen triggers getNotificationsCounter, whatever its result code.
        startActivityForResult(new Intent(this, NewNotificationActivity.class), 511);
    }

    private void openSettings() {
        // Only a RESULT_OK reply to request 516 refreshes teams and rebuilds the pages.
        startActivityForResult(new Intent(this, NewSettingsActivity.class), 516);
    }

    /**
     * Forwards to the home fragment that the adapter finds through the pager.
     */
    public void onChartButtonPressed(View view) {
        mTabsAdapter.getHomeFragment(mViewPager).onChartButtonPressed(view);
    }

    public void onNotNowCampaignButtonPressed(View view) {
        mTabsAdapter.getHomeFragment(mViewPager).onNotNowCampaignButtonPressed(view);
    }

    /**
     * Dispatches on request code: 1717 moves to index 3 only when the result code is 123456; 123,
     * 555 and 41079 are forwarded to the friends fragment; 511 recounts notifications; 515 and 516
     * act only on RESULT_OK.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1717) {

            if (resultCode == 123456) {
                mViewPager.setCurrentItem(3);
            }
        } else if (requestCode == 123) {

            mTabsAdapter.getFriendsFragment(mViewPager).onActivityResult(requestCode, resultCode, data);

        } else if (requestCode == 555) {

            mTabsAdapter.getFriendsFragment(mViewPager).onActivityResult(requestCode, resultCode, data);

        } else if (requestCode == 41079) {
            mTabsAdapter.getFriendsFragment(mViewPager).onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == 511) {
            getNotificationsCounter();
        } else if (requestCode == 515 && resultCode == Activity.RESULT_OK) {

            // The tab is read from the returned data before the drawer closes and team onboarding
            // starts.
            SocialConnectTabs socialConnectTabs = getSocialConnectTabToOpen(data);

            //  Refresh the user teams and move on to the Team Invite Onboarding
            mTeamSwitchManager.refreshUserTeams();

            // The drawer is closed before the invite onboarding opens, and the pages are rebuilt
            // afterwards for the new team state.
            mDrawerLayout.closeDrawer(Gravity.LEFT);
            showTeamInviteOnboarding(socialConnectTabs);

            recreateCurrentFragments();

        } else if (requestCode == 516 && resultCode == Activity.RESULT_OK) {
            mTeamSwitchManager.refreshUserTeams();
            recreateCurrentFragments();
        }
    }

    /**
     * Returns SEARCH only when the INVITE_TYPE_TO_SHOW extra equals Constants.SEARCH, ignoring
     * case; null data, a missing extra or any other value gives INVITE.
     */
    private SocialConnectTabs getSocialConnectTabToOpen(Intent data) {
        SocialConnectTabs socialConnectTabToShow;
        if (data != null && data.hasExtra(Constants.INVITE_TYPE_TO_SHOW) && data.getStringExtra(Constants.INVITE_TYPE_TO_SHOW).equalsIgnoreCase(Constants.SEARCH)) {
            socialConnectTabToShow = SocialConnectTabs.SEARCH;
        } else {
            socialConnectTabToShow = SocialConnectTabs.INVITE;
        }
        return socialConnectTabToShow;
    }

    private void showTeamInviteOnboarding(SocialConnectTabs socialConnectTabs) {
        mTeamSwitchManager.showInviteTeamMembersOnboarding(this, socialConnectTabs);
    }

    /**
     * The onboarding buttons act only when the manager has an onboarding fragment and a view was
     * passed; otherwise the tap is ignored.
     */
    public void handleTeamSwitchOnboardingNext(View v) {
        if (mTeamSwitchManager.getTeamSwitchOnboardingFragment() != null && v != null) {
            mTeamSwitchManager.getTeamSwitchOnboardingFragment().handleNextButton();
        }
    }

    public void handleTeamSwitchOnboardingBack(View v) {
        if (mTeamSwitchManager.getTeamSwitchOnboardingFragment() != null && v != null) {
            mTeamSwitchManager.getTeamSwitchOnboardingFragment().handleBackButton();
        }
    }

    public void handleTeamSwitchOnboardingAddFriends(View view) {
        if (mTeamSwitchManager.getTeamSwitchOnboardingFragment() != null && view != null) {
            mTeamSwitchManager.getTeamSwitchOnboardingFragment().handleAddFriendsButton();
        }
    }

    /**
     * Shared by three paths: the delayed prefs read, the REST counts and, through them, the async
     * task. The argument must be non-null text; text that does not parse as a number counts as 0.
     */
    private void handleGetNotificationMessageCountAsyncTaskResults(String patreon) {
        checkNotNull(patreon, "patreon canot be null");

        // Dropping the task reference means onDestroy will not call nullify on it once a count has
        // been shown.
        mGetNotificationMessageCountAsyncTask = null;

        // The count is parsed before the text is shortened, so "12" gets the visible badge and is
        // displayed as "9+", while "9" is shown as is.
        final int nCountResult = tryParse(patreon);

        if (nCountResult > 0) {
            if (notificationIndicator != null) {
                notificationIndicator.setVisibility(View.VISIBLE);

                // Counts of 10 and above are shown as "9+" so the badge text stays short.
                if (nCountResult > 9) {
                    patreon = "9+";
                }

                ImageView notificationIndicatorIV = (ImageView) findViewById(R.id.notification_indicator_globe_IV);
                if (notificationIndicatorIV != null) {
                    notificationIndicatorIV.setImageResource(R.drawable.ic_tab_bar_notification_message);
                }

                TextView notificationIndicatorTV = (TextView) findViewById(R.id.notification_indicator_message_count_TV);

                if (notificationIndicatorTV != null) {
                    // The views are looked up on the whole window; each null check skips its own
                    // update when that view is not present.
                    notificationIndicatorTV.setText(patreon.toCharArray(), 0, patreon.length());
                }
            }

        } else {

            if (notificationIndicator != null) {
                // A count of 0 or less hides the badge and restores the plain notification icon; a
                // null indicator, before the menu exists, skips the update.
                notificationIndicator.setVisibility(View.INVISIBLE);

                ImageView notificationIndicatorIV = (ImageView) findViewById(R.id.notification_indicator_globe_IV);
                if (notificationIndicatorIV != null) {
                    notificationIndicatorIV.setImageResource(R.drawable.ic_tab_bar_notification);
                }
            }
        }
    }

    private void getNotificationsMessageAndWhatsNewCounts() {
        // Same thread setup as the token refresh; because the error fallback comes after doOnNext,
        // a failed call never reaches getValues.
        final Subscription subscription = AppSingleton.getInstance().restClient
                .getNotificationsCounts(T5DBHelper.getBupaUser(this).getUserKey())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(getNotiCounts())
                .onErrorReturn(handleOnErrorNotifications())
                .subscribe();
        mCompositeSubscription.add(subscription);

    }

    private Action1<NotificationsCounts> getNotiCounts() {
        return this::getValues;
    }

    /**
     * The what's-new count is stored only when positive, so a reply of 0 leaves any earlier stored
     * value in place; the message count is displayed but not stored here. Example: 7 messages and
     * 5 what's-new store "5" and show "9+".
     */
    private void getValues(NotificationsCounts notificationsCount) {

        if (notificationsCount.getWhatsNewCount() > 0) {
            SharedPrefsManager.saveKeyValuePairString(this,
                    "WhatsNewNotifications", Integer.toString(notificationsCount.getWhatsNewCount()));
        }

        String notificationCountToDisplayToUser = Integer.toString(notificationsCount.getMessageCount()
                + notificationsCount.getWhatsNewCount());

        handleGetNotificationMessageCountAsyncTaskResults(notificationCountToDisplayToUser);
    }

    private Func1<Throwable, NotificationsCounts> handleOnErrorNotifications() {
        return e -> {
            Timber.e(e, "Error getting Notifications Counts!");
            // Null ends the stream quietly, so the badge keeps its last state.
            return null;
        };
    }

    /**
     * Ints.tryParse gives null for non-numeric text or values outside int range, and that null
     * becomes 0; for example "42" gives 42 and "9+" gives 0.
     */
    private static int tryParse(final String integer) {
        return com.google.common.base.Optional.fromNullable(Ints.tryParse(integer)).or(0);
    }

    /**
     * The state report runs only for a non-empty user key; any exception while reading the user is
     * swallowed so teardown continues.
     */
    @Override
    protected void onDestroy() {
        try {
            final BupaUser user = T5DBHelper.getBupaUser(this);
            if (!Strings.isNullOrEmpty(user.getUserKey())) {
                new SetCurrentStateAsyncTask(user.getUserKey(), 7).execute();
            }
        } catch (Exception e) {
            //means user resolve to null
        }

        // Only a task still referenced is nullified;
        // handleGetNotificationMessageCountAsyncTaskResults drops the reference once a count is
        // shown.
        if (mGetNotificationMessageCountAsyncTask != null) {
            mGetNotificationMessageCountAsyncTask.nullify();
        }

        // Cancels every subscription added here and through getCompositeSubscription, including
        // those added by other classes.
        mCompositeSubscription.unsubscribe();

        super.onDestroy();
    }

    /**
     * Forwards to the friends fragment that the adapter finds through the pager.
     */
    public void onFriendsLeaderboardButtonPressed(View view) {
        mTabsAdapter.getFriendsFragment(mViewPager).onFriendsLeaderboardButtonPressed(view);
    }

    /**
     * Same routing as onJoinCampaignButtonPressed: only the first campaign decides between the
     * details and join screens.
     */
    public void onCampaignDetailsButtonPressed(View view) {
        final List<CampaignInfo> campaignInfoList = T5DBHelper.getCampaignInfo();

        if (campaignInfoList.isEmpty() || campaignInfoList.get(0) == null) {
            return;
        }

        if (campaignInfoList.get(0).getUserJoined()) {
            Intent intent = new Intent(this, CorporateChallengeDetailsActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, JoinCorporateChallengeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
        }
    }

    /**
     * Opened with request code 1717, so a 123456 result from the leaderboard moves the pager to
     * index 3; a null view is ignored.
     */
    public void onViewAllButtonPressed(View view) {
        if (view != null) {
            final Intent leaderboardIntent = new Intent(this, LeaderboardActivity.class);
            leaderboardIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivityForResult(leaderboardIntent, 1717);
        }
    }

    /**
     * Shares request code 1717 with the leaderboard, so the same result code also moves to index
     * 3.
     */
    public void onViewAllConnectionsButton(View view) {
        if (view != null) {
            final Intent connectionsIntent = new Intent(this, MyConnectionsActivity.class);
            connectionsIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivityForResult(connectionsIntent, 1717);
        }
    }

    /**
     * Started without a request code, so no result comes back here.
     */
    public void onAddChallengeButtonPressed(View view) {
        if (view != null) {
            final Intent challengeFriendIntent = new Intent(this, ChallengeFriendActivity.class);
            challengeFriendIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(challengeFriendIntent);
        }
    }

    public void handleGroupsChallengesTabs(View view) {
        if (view != null) {
            mTabsAdapter.getFriendsFragment(mViewPager).showActiveOrFinishedGroups(view);
        }
    }

    /**
     * Every async task started here reports through this one callback; except for the welcome-back
     * branch, a null result falls through and nothing happens.
     */
    @Override
    public void handleAsyncTaskResults(Constants.AsyncTasks asyncTask, Object result) {
        if (Constants.AsyncTasks.WelcomeBackAsyncTask == asyncTask) {
            handleWelcomeBackAsyncTaskResult(result);
        } else if (asyncTask == Constants.AsyncTasks.GetNotificationMessageCountAsyncTask &&
                result != null) {
            // A non-null task result starts a fresh REST count fetch rather than using the task's
            // own value.
            getNotificationsMessageAndWhatsNewCounts();
        } else if (asyncTask == Constants.AsyncTasks.AppVersionCheckAsyncTask &&
                result != null) {
            final AppVersionCheckUpgradeResponse appVersionCheckResponse = (AppVersionCheckUpgradeResponse) result;

            // Only a doUpgrade value of exactly 1 opens the upgrade screen, with the same five
            // extras doAppVersionCheck uses for its cached copy.
            if (appVersionCheckResponse.getDoUpgrade() == 1) {
                final Intent intent = new Intent(this, UpgradeActivity.class);
                final Bundle bundle = new Bundle();
                bundle.putString("title", appVersionCheckResponse.getTitle());
                bundle.putString("message", appVersionCheckResponse.getMessage());
                bundle.putString("buttonText", appVersionCheckResponse.getButtonText());
                bundle.putString("downloadLink", appVersionCheckResponse.getDownloadLink());
                bundle.putString("upgradeID", appVersionCheckResponse.getUpgradeID());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        } else if (asyncTask == Constants.AsyncTasks.ChallengeGetPendingResultsScreen && result != null) {
            handleGetChallengePendingResultsScreenAT(result);
        } else if (asyncTask == Constants.AsyncTasks.ChallengeGetResultScreenAsyncTask && result != null) {
            handleGetChallengeResultScreenAT(result);
        } else if (asyncTask == Constants.AsyncTasks.CorporateChallengeGetPendingResultsAsyncTask && result != null) {
            handleGetCorporateChallengePendingAT(result);
        } else if (asyncTask == Constants.AsyncTasks.CorporateChallengeGetResultAsyncTask && result != null) {
            handleGetCorporateChallengeResultAT(result);
        }
    }

    /**
     * Last step of the corporate chain: the result fragment is added over R.id.mainLayout with
     * fade animations, and nothing is shown once the activity is finishing.
     */
    private void handleGetCorporateChallengeResultAT(Object result) {
        if (!isFinishing()) {
            checkNotNull(result, "Result can't be null!");
            checkArgument(result instanceof CorporateChallengeResult, "Result must be CorporateChallengePending");

            CorporateChallengeResultFragment corporateChallengeResultFragment =
                    CorporateChallengeResultFragment.instantiate((CorporateChallengeResult) result);

            // commitAllowingStateLoss lets the transaction go through even if state has already
            // been saved, where a plain commit would throw.
            getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.fade_in_fragment, R.anim.fade_out_fragment)
                    .add(R.id.mainLayout, corporateChallengeResultFragment).commitAllowingStateLoss();
        }
    }

    /**
     * Expects an Integer array of pending corporate challenge ids, and only the first is used.
     * Example: [17, 3] fetches challenge 17, while [0, 42] or an empty array fetch nothing.
     */
    private void handleGetCorporateChallengePendingAT(Object result) {
        checkNotNull(result, "Result can't be null!");
        checkArgument(result instanceof Integer[], "Result must be Integer Array  ");

        Integer[] corporateChallenges = (Integer[]) result;

        if (corporateChallenges.length > 0 && corporateChallenges[0] > 0) {
            new CorporateChallengeGetResultAsyncTask(MainActivity.this,
                    T5DBHelper.getBupaUser(MainActivity.this).getUserKey(), corporateChallenges[0]).execute();
        }
    }

    /**
     * The result is cast to a raw ArrayList and handed to ChallengeResultHelper, which shows it in
     * R.id.mainLayout unless the activity is finishing.
     */
    private void handleGetChallengeResultScreenAT(Object result) {
        if (!isFinishing()) {
            checkNotNull(result, "result cannot be null");

            ChallengeResultHelper.showChallengeResults((ArrayList) result,
                    getSupportFragmentManager(), R.id.mainLayout);
        }
    }

    /**
     * Second step of the challenge chain: when the pending result lists at least one challenge id,
     * the result task runs and reports back as ChallengeGetResultScreenAsyncTask.
     */
    private void handleGetChallengePendingResultsScreenAT(Object result) {
        checkNotNull(result, "result cannot be null");
        checkNotNull(result instanceof ChallengePendingResult, "result must be ChallengePendingResult");

        ChallengePendingResult challengePendingResult = (ChallengePendingResult) result;

        if (challengePendingResult.getChallengeID() != null && challengePendingResult.getChallengeID().size() > 0) {
            new ChallengeGetResultScreenAsyncTask(MainActivity.this,
                    T5DBHelper.getBupaUser(MainActivity.this).getUserKey(), challengePendingResult).execute();
        }
    }

    /**
     * The result text is parsed as WelcomeBackEvents JSON.
     */
    private void handleWelcomeBackAsyncTaskResult(Object result) {
        if (result != null) {
            WelcomeBackEvents welcomeBackEvents = JSONHelper.fromJson(result.toString(), WelcomeBackEvents.class);

            // The welcome-back screen opens only when there is at least one event and the stored
            // int "WELCOMEBACKSHOWNMAXEVENTID" is above 0.
            if (welcomeBackEvents.events.size() > 0 && SharedPrefsManager.getIntValueOfKey(MainActivity.this, "WELCOMEBACKSHOWNMAXEVENTID") > 0) {
                Intent intent = new Intent(MainActivity.this, WelcomeBackActivity.class);
                Bundle bundle = new Bundle();

                // Events are always passed; campaigns are added only when the list is non-empty,
                // so the receiving screen may find no campaign extra.
                bundle.putParcelableArrayList(WelcomeBackEvents.PARCELABLE_ID, (ArrayList) welcomeBackEvents.events);

                if (welcomeBackEvents.campaigns.size() > 0) {
                    bundle.putParcelableArrayList(WelcomeBackCampaign.PARCELABLE_ID, (ArrayList) welcomeBackEvents.campaigns);
                }

                intent.putExtras(bundle);
                MainActivity.this.startActivity(intent);
            }
        }
    }

    /**
     * Registers in the background only when no valid cached id exists; without Play Services
     * nothing is registered.
     */
    private void registerForGoogleCloudMessaging() {
        // Check device for Play Services APK.
        if (checkPlayServices()) {
            mGcm = GoogleCloudMessaging.getInstance(MainActivity.this);
            mRegid = getRegistrationId(MainActivity.this);

            if (mRegid.isEmpty()) {
                registerInBackground();
            }
        } else {
            Timber.i("No valid Google Play Services APK found.");
        }
    }

    /**
     * Returns false whenever Play Services is unavailable: a recoverable error shows the Play
     * Services dialog with request code 9000, and an unrecoverable one finishes this activity.
     */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this,
                        9000).show();
            } else {
                finish();
            }
            return false;
        }
        return true;
    }

    /**
     * Returns "" when no id is stored or when it was stored under a different app version code.
     * Example: stored with version 41 and running 42 gives "", which makes the caller register
     * again.
     */
    public static String getRegistrationId(Activity context) {
        final String registrationId = SharedPrefsManager.getStringValueOfKey(context, "registration_id");
        if (Strings.isNullOrEmpty(registrationId)) {
            return "";
        }

        final int registeredVersion = SharedPrefsManager.getIntValueOfKey(context, "appVersion");
        int currentVersion = getAppVersion(context);
        if (registeredVersion != currentVersion) {
            return "";
        }
        return registrationId;
    }

    private SharedPreferences getGCMPreferences() {
        return getSharedPreferences(MainActivity.class.getSimpleName(),
                Context.MODE_PRIVATE);
    }

    /**
     * The app's own package is looked up, so a NameNotFoundException is rethrown as a
     * RuntimeException instead of being handled.
     */
    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    private void registerGcmViaObservable() {

        // defer() makes the token request run only when subscribed, on the computation scheduler.
        // An IOException is not passed on as an error: the token is emitted as null.
        // evdeDexInit then receives that null.
        Observable.defer(() -> {
            GoogleCloudMessaging.getInstance(MainActivity.this);
            InstanceID instanceID = InstanceID.getInstance(MainActivity.this);

            String gcmToken = null;

            try {
                gcmToken = instanceID.getToken("GCM_SENDER_ID_PLACEHOLDER", "GCM");
            } catch (IOException e) {
                e.printStackTrace();
            }

            return Observable.just(gcmToken);
        }).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(String gcmToken) {
                        evdeDexInit(gcmToken);
                    }
                });
    }

    /**
     * Runs registration on an AsyncTask worker: it gets the id, sends it with the user's first
     * name, last name, key and "android" to the backend, then stores it. An IOException is logged
     * and nothing is stored, so the next launch tries again.
     */
    private void registerInBackground() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {

                String msg = "";
                try {

                    if (mGcm == null) {
                        mGcm = GoogleCloudMessaging.getInstance(MainActivity.this);
                    }
                    mRegid = mGcm.register("GCM_SENDER_ID_PLACEHOLDER");

                    final BupaUser bupaUser = T5DBHelper.getBupaUser(MainActivity.this);
                    final String info = bupaUser.getFirstName() + " " +
                            bupaUser.getLastName() + " " +
                            bupaUser.getUserKey() + " " +
                            "android";

                    // The backend send is started before the id is stored locally; storing records
                    // the current version code along with the id.
                    new SendGCMRegistrationIdToBackendAsyncTask(MainActivity.this, mRegid, info, bupaUser.getUserKey()).execute();
                    // Persist the regID - no need to register again.
                    storeRegistrationId(MainActivity.this, mRegid);
                } catch (IOException ex) {
                    Timber.e(ex, msg);
                }
                return msg;
            }

            @Override
            protected void onPostExecute(String msg) {
            }
        }.execute(null, null, null);
    }

    /**
     * EvdeDexManager's flag is checked first, so initialize is skipped when an earlier call has
     * already set it.
     */
    private void evdeDexInit(String gcmToken) {

        if (!EvdeDexManager.isEvdeDexInitCalled()) {
            EvdeDex.initialize(MainActivity.this, new InitEvdeDexProperties("LP_BRAND_ID_PLACEHOLDER", "com.bupa.boost", new InitEvdeDexCallBack() {
                @Override
                public void onInitSucceed() {
                    // Success sets the flag and registers the pusher with the token handed in from
                    // registerGcmViaObservable.
                    EvdeDexManager.setEvdeDexInitCalled(true);

                    EvdeDex.registerLPPusher("LP_BRAND_ID_PLACEHOLDER", "com.bupa.boost", gcmToken);
                }

                @Override
                public void onInitFailed(Exception e) {
                    // Failure clears the flag so a later call can try again, logs the message and
                    // shows an error dialog.
                    EvdeDexManager.setEvdeDexInitCalled(false);

                    Timber.e("Live Person initialisation failed! Exception: " + e.getMessage());
                    DialogHelper.showErrorDialog(MainActivity.this, "An error has occurred!", "Please try again later!");
                }
            }));
        }
    }

    /**
     * Writes the id together with the current version code, which is how getRegistrationId later
     * detects an id from an older app version.
     */
    private void storeRegistrationId(Context context, String regId) {
        final SharedPreferences prefs = SharedPrefsManager.getAppPrefs(context);
        int appVersion = getAppVersion(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("registration_id", regId);
        editor.putInt("appVersion", appVersion);
        editor.apply();
    }

    private static void CancelNotification(Context context) {
        final NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);

        // Only the notification posted with id 1 and no tag is removed.
        notificationManager.cancel(1);
    }

    /**
     * A stored check with doUpgrade 1 opens the upgrade screen at once; otherwise the server is
     * asked again once the stored check has expired, or when nothing is stored yet.
     */
    private void doAppVersionCheck() {
        final AppVersionCheck appVersionCheck = AppVersionCheckDB.getAppVersionCheck();

        if (appVersionCheck != null) {

            if (appVersionCheck.getDoUpgrade() == 1) {
                final Intent intent = new Intent(this, UpgradeActivity.class);
                final Bundle bundle = new Bundle();
                bundle.putString("title", appVersionCheck.getTitle());
                bundle.putString("message", appVersionCheck.getMessage());
                bundle.putString("buttonText", appVersionCheck.getButtonText());
                bundle.putString("downloadLink", appVersionCheck.getDownloadLink());
                bundle.putString("upgradeID", appVersionCheck.getUpgradeID());
                intent.putExtras(bundle);
                startActivity(intent);
            } else {
                //Check to see if expires and recall if so
                long expires = appVersionCheck.getExpiryInSeconds() * 1000L;

                // Expired means the stored date plus the expiry has passed. Example: an expiry of
                // 3600 seconds is 3,600,000 ms, so a check stored more than one hour ago is
                // fetched again.
                if (appVersionCheck.getDate().getTime() + expires < new Date().getTime()) {
                    new AppVersionCheckAsyncTask(this).execute();
                }
            }
        } else {
            //we have no values yet
            new AppVersionCheckAsyncTask(this).execute();
        }
    }

    public void selectTab(int position) {
        mViewPager.setCurrentItem(position);
    }

    /**
     * Shared with other classes; anything added through it is unsubscribed when this activity is
     * destroyed.
     */
    public CompositeSubscription getCompositeSubscription() {
        return mCompositeSubscription;
    }

    public TeamSwitchManager getTeamSwitchManager() {
        return mTeamSwitchManager;
    }

    /**
     * Opens the same drawer that the team-switch icon opens.
     */
    public void showTeamDrawer() {
        mDrawerLayout.openDrawer(Gravity.LEFT);
    }
}
