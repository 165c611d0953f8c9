/*
 * Runs the home tab: a feed list whose header holds level progress, a points chart with weekly,
 * monthly and all-time tabs, a goals table for one selected day, and campaign and invite banners.
 * onCreateView builds the header and fills it from the local database through T5DBHelper. onResume
 * then starts the background tasks, and each task reports back through handleAsyncTaskResults,
 * which routes the result by its Constants.AsyncTasks value to a handler that redraws one part of
 * the screen. Shared state ties these steps together: mDate picks the day whose goals are shown,
 * mLastShownEventID is the paging cursor for older feed items, and the chart buttons' tags record
 * the tab that incoming chart data is drawn for. Activities started with request codes 501 and 512
 * return through onActivityResult, which rebuilds the goal table.
 */
package com.velridex.bupa.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.bupa.boost.R;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.velridex.bupa.GoalCategorySelectorActivity;
import com.velridex.bupa.MainActivity;
import com.velridex.bupa.activities.corporate_challenge.CorporateChallengeDetailsActivity;
import com.velridex.bupa.activities.corporate_challenge.JoinCorporateChallengeActivity;
import com.velridex.bupa.activities.social_connect.SocialConnectActivity;
import com.velridex.bupa.analytics.Analytics;
import com.velridex.bupa.asyncTasks.GetBarChartAsyncTask;
import com.velridex.bupa.asyncTasks.GetCampaignInfoAsyncTask;
import com.velridex.bupa.asyncTasks.GetEventFeedAsyncTask;
import com.velridex.bupa.asyncTasks.GetEventFeedMoreAsyncTask;
import com.velridex.bupa.asyncTasks.GetGoalBannerAsyncTask;
import com.velridex.bupa.asyncTasks.GetUserGoalAsyncTask;
import com.velridex.bupa.asyncTasks.GetUserProfileAsyncTask;
import com.velridex.bupa.constants.SocialConnectTabs;
import com.velridex.bupa.core.BarChartResponse;
import com.velridex.bupa.core.BarChartStrings;
import com.velridex.bupa.core.BupaEventFeed;
import com.velridex.bupa.core.EmailInviteMessage;
import com.velridex.bupa.core.GoalBanner;
import com.velridex.bupa.models.APICallManager;
import com.velridex.bupa.models.CachedGoalHandler;
import com.velridex.bupa.models.GoalCategroyAssetHelper;
import com.velridex.bupa.models.GoalTableManagement;
import com.velridex.bupa.models.GoalTutorialManager;
import com.velridex.bupa.models.InviteFriendsHelper;
import com.velridex.bupa.utility.ConnectionCheck;
import com.velridex.bupa.utility.DeviceHelper;
import com.velridex.bupa.utility.NetworkHelper;
import com.velridex.bupa.utility.PopUpManager;
import com.velridex.bupa.utility.SharedPrefsManager;
import com.velridex.bupa.utility.T5DBHelper;
import com.velridex.bupa.views.barchart.HomePageLineChart;
import com.velridex.bupa.views.listadapter.EventFeedList;
import com.velridex.bupa.views.listadapter.EventFeedScrollListener;
import com.velridex.bupa.views.listadapter.MyFeedListAdapter;
import com.velridex.bupa.views.pointsprogress.LevelProgressDisplayManager;
import com.velridex.com.constants.Constants;
import com.velridex.com.gdao.BupaUser;
import com.velridex.com.gdao.CampaignInfo;
import com.velridex.com.gdao.UserGoal;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.Days;

import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

/**
 * A simple {@link Fragment} subclass.
 */
public final class HomeFragment extends BupaFragment {

    private EventFeedList mEventFeedList;
    /**
     * Each task field holds the task last started for that call and is set back to absent when its
     * result is handled.
     */
    private Optional<GetUserProfileAsyncTask> mGetUserProfileAsyncTask = Optional.absent();
    private Optional<GetEventFeedAsyncTask> mGetEventFeedAsyncTask = Optional.absent();
    private Optional<GetEventFeedMoreAsyncTask> mGetEventFeedMoreAsyncTask = Optional.absent();
    private ProgressBar mProgressBar;
    private MyFeedListAdapter mMyFeedListAdapter;
    private TextView mDateDropdown;
    private View mHeaderView;
    /**
     * List given to MyFeedListAdapter in onCreateView; its last element is what mLastShownEventID
     * is read from after every feed load.
     */
    private final List<BupaEventFeed> mBupaEventFeedsArray = new ArrayList<>();
    /**
     * Id of the last item in mBupaEventFeedsArray, passed to GetEventFeedMoreAsyncTask as the
     * paging cursor; it is absent while that list is empty, and then callGetMoreEvents starts no
     * request.
     */
    private Optional<Long> mLastShownEventID = Optional.absent();
    /**
     * Goals table inside the header; every goal handler clears it with removeAllViews before it is
     * rebuilt, so rows are never appended to old ones.
     */
    private TableLayout mTableLayoutTest;

    private ProgressBar mBarCharProgressBar;
    private LinearLayout mLinearLayout;
    /**
     * Each button's tag holds a Boolean set by setChartButtonSelected; handleGetBarChartAsyncTask
     * reads these tags to decide which series to draw.
     */
    private Button mWeeklyButton, mMonthlyButton, mAllTimeButton;
    private TextView mTextView;
    private RelativeLayout mPointsChartLayout;
    private RelativeLayout mCampaignBar;
    private RelativeLayout mInviteFriendsBannerLayout;
    /**
     * Also used as a placeholder: onActivityResult puts this bar into the emptied table while
     * goals for a new date are loading.
     */
    private ProgressBar mGoalProgressBar;
    /**
     * Day whose goals are shown; it starts as the current time and is replaced when a child
     * activity returns result code 500.
     */
    private Date mDate = new Date();
    private final CompositeSubscription mCompositeSubscription = new CompositeSubscription();

    public TableLayout getTableLayout()
    {
        return mTableLayoutTest;
    }

    public View getmHeaderView() {
        return mHeaderView;
    }

    /**
     * Returns the field itself, so a caller keeps the Date instance that was current at that
     * moment; onActivityResult assigns a new instance rather than changing this one.
     */
    public Date getDate() {
        return mDate;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
    }

    @Override
    @SuppressLint("InflateParams")
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        ConnectionCheck.addNoConnectionView(getActivity());
        super.onCreateView(layoutInflater, viewGroup, savedInstanceState);
        final View rootView = layoutInflater.inflate(R.layout.fragment_home_list, viewGroup, false);
        mEventFeedList =  rootView.findViewById(R.id.feedListView);
        mProgressBar =  rootView.findViewById(R.id.feedListView_progress_bar);
        // The header is inflated with the list as parent only for layout parameters (attachToRoot
        // is false); it is attached later through addHeaderView.
        mHeaderView = layoutInflater.inflate(R.layout.fragment_home_header, mEventFeedList, false);
        mTableLayoutTest =  mHeaderView.findViewById(R.id.tableLayoutTest);
        final Button joinButton =  mHeaderView.findViewById(R.id.JoinButton);
        joinButton.setOnClickListener(view1 -> onJoinCampaignButtonPressed(view1));

        mBarCharProgressBar = mHeaderView.findViewById(R.id.bar_chart_progress_bar);

        mPointsChartLayout = mHeaderView.findViewById(R.id.pointsChartLayout);
        mLinearLayout = mHeaderView.findViewById(R.id.buttonsLayout);
        mWeeklyButton = mHeaderView.findViewById(R.id.buttonWeeklyChart);
        mMonthlyButton = mHeaderView.findViewById(R.id.buttonMonthlyChart);
        mAllTimeButton = mHeaderView.findViewById(R.id.buttonAllTimeChart);
        mTextView = mHeaderView.findViewById(R.id.edit);
        mDateDropdown = mHeaderView.findViewById(R.id.dateDropdown);
        mGoalProgressBar = mHeaderView.findViewById(R.id.goalTableProgress);
        mCampaignBar = mHeaderView.findViewById(R.id.campaignBanner);
        mInviteFriendsBannerLayout = mHeaderView.findViewById(R.id.inviteFriendsBanner);
        Button inviteButton = mInviteFriendsBannerLayout.findViewById(R.id.inviteButton);
        inviteButton.setOnClickListener(inviteButtonOnClick());

        mEventFeedList.addHeaderView(mHeaderView);
        mMyFeedListAdapter = new MyFeedListAdapter(getActivity(), mBupaEventFeedsArray);
        mEventFeedList.setAdapter(mMyFeedListAdapter);
        mEventFeedList.setOnDetectScrollListener(new EventFeedScrollListener(getActivity(), Constants.EventFeedKey.HOMEEVENTFEEDCALL, this));

        // Fills the header and feed from cached database data so the screen has content before the
        // network tasks started in onResume return.
        setUpHomePageViews(T5DBHelper.getBupaUser(getActivity()));
        super.onCreateView(layoutInflater, viewGroup, savedInstanceState);
        return rootView;
    }

    private View.OnClickListener inviteButtonOnClick() {
        return view -> {
            // Marks the invite step as done for the home page before the social connect screen
            // opens on its invite tab.
            InviteFriendsHelper.setInviteFriendDone(null, HomeFragment.this, null, EmailInviteMessage.CALL_REFERENCE_ID.HOME_PAGE_ID);
            SocialConnectActivity.initialise(getActivity(), Optional.of(SocialConnectTabs.INVITE));

        };
    }

    @Override
    public void onDestroy() {
        mCompositeSubscription.unsubscribe();
        super.onDestroy();
    }

    private void onJoinCampaignButtonPressed(final View view) {
        // Only the first cached campaign is considered; an empty list or a null first entry makes
        // the button do nothing.
        final List<CampaignInfo> greenDaoCampaignInfoArrayList = T5DBHelper.getCampaignInfo();

        if (!greenDaoCampaignInfoArrayList.isEmpty() && greenDaoCampaignInfoArrayList.get(0) != null) {
            if (greenDaoCampaignInfoArrayList.get(0).getUserJoined()) {
                final Intent intent = new Intent(getActivity(), CorporateChallengeDetailsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            } else {
                final Intent intent = new Intent(getActivity(), JoinCorporateChallengeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                // Request code 512 is one of the codes onActivityResult handles by reloading the
                // user's goals and rebuilding the goal table after the join screen closes.
                startActivityForResult(intent, 512);
            }
        }
    }

    /*
    INITIALISE THE HOME PAGE VIEWS FROM THE CACHED DATA.
     */
    private void setUpHomePageViews(BupaUser bupaUser) {
        // Draws the level progress into the feed list for the cached user.
        LevelProgressDisplayManager.setUpLevelProcess(mEventFeedList, bupaUser, getActivity(), 1, false);
        setUpBarChart();
        // The feed is loaded from the database only when the user has a key; with a null or empty
        // key the list keeps its current items.
        if (!Strings.isNullOrEmpty(bupaUser.getUserKey())) {
            final List<BupaEventFeed> bupaEventFeeds = T5DBHelper.getEventFeedObject(Constants.EventFeedSelects.NoSelect);
            mBupaEventFeedsArray.clear();
            mBupaEventFeedsArray.addAll(bupaEventFeeds);
            // Iterables.getLast with a null default returns null for an empty list, so the cursor
            // becomes absent rather than throwing.
            mLastShownEventID = Optional.fromNullable(Iterables.getLast(mBupaEventFeedsArray, null))
                    .transform(BupaEventFeed::getId);
            mMyFeedListAdapter.notifyDataSetChanged();
        }
        // The cast requires T5DBHelper.getUserGoal to return an ArrayList; any other List type
        // would throw ClassCastException here.
        final ArrayList<UserGoal> userGoalsArr = (ArrayList<UserGoal>) T5DBHelper.getUserGoal(mDate);
        GoalTableManagement.setUpGoalsTableDetails(mHeaderView, getActivity(), bupaUser, this, mDate, mTableLayoutTest, userGoalsArr);
    }

    /*
            CALL ASYNC TASKS FOR SETTING UP HOME PAGE.
                1.GetUserProfileAsyncTask
                2.GetEventFeedAsyncTask
                3.GetUserGoalAsyncTask
                4.GetBarChartAsyncTask
         */
    private void homePageAsyncCalls(final BupaUser bupaUser) {
        // Profile and feed tasks are stored in fields; the bar chart task at the end of this
        // method is started without being kept.
        mGetUserProfileAsyncTask = Optional.of(new GetUserProfileAsyncTask(this, bupaUser.getUserKey()));
        mGetUserProfileAsyncTask.get().execute();
        mGetEventFeedAsyncTask = Optional.of(new GetEventFeedAsyncTask(this, bupaUser.getUserKey(), Constants.EventFeedActions.home.name()));
        mGetEventFeedAsyncTask.get().execute();

        getGoals(bupaUser);

        new GetBarChartAsyncTask(this, bupaUser.getUserKey()).execute();
    }

    private void getGoals(BupaUser bupaUser) {
        // Online, a GetUserGoalAsyncTask fetches the goals. Offline, the goals cached for mDate go
        // straight to handleGetUserGoalAsyncTask, skipping the attachment check in
        // handleAsyncTaskResults. A null cache result is skipped because that handler rejects null
        // with checkNotNull.
        if (NetworkHelper.isOnline(getActivity())) {
            new GetUserGoalAsyncTask(this, bupaUser.getUserKey(), mDate).execute();
        } else {

            UserGoal[] results = T5DBHelper.getCachedGoalsForADate(mDate);
            if (results != null) {
                handleGetUserGoalAsyncTask(results);
            }
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

        // Result code 500 is tested before any request code, so any child activity that returns
        // 500 changes the selected date, whatever request started it.
        if (resultCode == 500) {

            T5DBHelper.getBupaUser(getActivity());

            if (!isDetached()) {
                // A missing extra gives -1, which becomes one millisecond before the epoch, so the
                // caller is expected to always send selectedDate.
                final long selectedDate = data.getLongExtra("selectedDate", -1);
                final Date newDate = new Date(selectedDate);
                mDate = new Date(newDate.getTime());
                // Only the spinner is left in the table. Android delivers activity results before
                // onResume, so the goal loading started in onResume then runs with the new mDate.
                mTableLayoutTest.removeAllViews();
                mGoalProgressBar.setVisibility(View.VISIBLE);
                mTableLayoutTest.addView(mGoalProgressBar);
            }
        } else if (requestCode == 501
                || requestCode == 502
                || requestCode == 512) {

            // The cast requires the host activity to be a MainActivity; the goals timer is reset
            // before getUserGoals is called.
            final CachedGoalHandler goalHandler = new CachedGoalHandler((MainActivity) getActivity());
            goalHandler.resetUserGoalsTimer();
            goalHandler.getUserGoals();
            BupaUser bupaUser = T5DBHelper.getBupaUser(getActivity());

            mTableLayoutTest.removeAllViews();
            refreshGoalTable(bupaUser);

        }
    }

    /**
     * Online, the table is built from goals in the local database. Offline, the goals cached for
     * mDate are used; when there are none, an empty table is shown and the predefined goals list
     * is requested from MainActivity.
     */
    private void refreshGoalTable(final BupaUser bupaUser) {

        if (DeviceHelper.isNetworkAvailable(getActivity())) {
            GoalTableManagement.setUpGoalsTableDetails(getView(), getActivity(), bupaUser, HomeFragment.this, mDate, mTableLayoutTest, (ArrayList<UserGoal>) T5DBHelper.getUserGoal(mDate));
        } else {
            final UserGoal[] userGoals = T5DBHelper.getCachedGoalsForADate(mDate);
            if (userGoals != null && userGoals.length > 0) {
                GoalTableManagement.setUpGoalsTableDetails(getView(), getActivity(), bupaUser, HomeFragment.this, mDate, mTableLayoutTest, Lists.newArrayList(userGoals));
            } else {
                GoalTableManagement.setUpGoalsTableDetails(getView(), getActivity(), bupaUser, HomeFragment.this, mDate, mTableLayoutTest, new ArrayList<>());
                getPredefinedUserGoals();
            }
        }
    }

    /*
    DRAW THE BAR CHART.
     */

    private void setUpBarChart() {
        // Draws the weekly chart from the database and then marks the weekly tab; the tags set
        // here decide which series later network results are drawn for.
        drawBarChart(Constants.HistoryContext.WEEKLY);
        setChartButtonSelected(Constants.HistoryContext.WEEKLY);
    }

    /**
     * Picks the series matching the tab from a fresh network result; any context other than the
     * three listed falls back to weekly.
     */
    private void drawBarChart(final Constants.HistoryContext context, final BarChartStrings barChartStrings) {
        Preconditions.checkNotNull(context, "HistoryContext cannot be null");
        Preconditions.checkNotNull(barChartStrings, "barChartStrings cannot be null");
        final BarChartResponse barChartResponse;

        switch (context) {
            case WEEKLY:
                barChartResponse = barChartStrings.getWeekly().get();
                break;

            case MONTHLY:
                barChartResponse = barChartStrings.getMonthly().get();
                break;

            case ALLTIME:
                barChartResponse = barChartStrings.getAllTime().get();
                break;

            default:
                barChartResponse = barChartStrings.getWeekly().get();
        }

        drawBarChart(barChartResponse);
    }

    private void drawBarChart(final Constants.HistoryContext context) {
        Preconditions.checkNotNull(context, "HistoryContext cannot be null");
        // Draws whatever chart the database holds for this tab; a null result leaves the old chart
        // in place and shows the spinner.
        drawBarChart(T5DBHelper.getBarChart(context));
    }

    private void drawBarChart(final BarChartResponse barChartResponse) {
        // The new chart replaces the child at index 0 of mPointsChartLayout, so that layout must
        // always keep a chart or placeholder view at index 0.
        if (barChartResponse != null) {
            hideBarChartProgressBar();

            final HomePageLineChart barChart = new HomePageLineChart(getActivity(), barChartResponse.getSeries(), barChartResponse.getCategories());
            mPointsChartLayout.removeViewAt(0);
            mPointsChartLayout.addView(barChart.getChartView(), 0);
        } else {
            showBarChartProgressBar();
        }
    }

    private void showBarChartProgressBar() {
        mBarCharProgressBar.setVisibility(View.VISIBLE);
    }

    private void hideBarChartProgressBar() {
        mBarCharProgressBar.setVisibility(View.GONE);
    }


    /*******************************************
     * ON CHART BUTTON CLICKED.
     *
     * @param view
     */
    public void onChartButtonPressed(final View view) {
        // The tab is marked before the chart is drawn; ids other than the three chart buttons are
        // ignored.
        if (view != null) {

            if (view.getId() == R.id.buttonWeeklyChart) {
                setChartButtonSelected(Constants.HistoryContext.WEEKLY);
                drawBarChart(Constants.HistoryContext.WEEKLY);

            } else if (view.getId() == R.id.buttonMonthlyChart) {
                setChartButtonSelected(Constants.HistoryContext.MONTHLY);
                drawBarChart(Constants.HistoryContext.MONTHLY);

            } else if (view.getId() == R.id.buttonAllTimeChart) {
                setChartButtonSelected(Constants.HistoryContext.ALLTIME);
                drawBarChart(Constants.HistoryContext.ALLTIME);

            }
        }
    }

    /**************************************************************************************
     * SET THE CHART BUTTON SELECTED
     *
     * @param historyContext
     */
    @SuppressLint("NewApi")
    private void setChartButtonSelected(final Constants.HistoryContext historyContext) {

        // Each tab gets its own background drawable for the button strip (left, middle or right
        // selected) and the selected text colour. The SDK check is needed because setBackground
        // exists only from API 16; older devices use setBackgroundDrawable. Exactly one tag is set
        // to true in each branch.
        if (historyContext == Constants.HistoryContext.WEEKLY) {
            if (DeviceHelper.getDeviceSDKVersion() >= 16) {
                mLinearLayout.setBackground(getActivity().getResources().getDrawable(R.drawable.ic_leaderboard_left_tab_selected));
            } else {
                mLinearLayout.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.ic_leaderboard_left_tab_selected));
            }
            mWeeklyButton.setTextColor(getActivity().getResources().getColor(R.color.bupaMotivationMenuButtonTextSelected));
            mMonthlyButton.setTextColor(getActivity().getResources().getColor(R.color.leaderboardMenuNotSelected));
            mAllTimeButton.setTextColor(getActivity().getResources().getColor(R.color.leaderboardMenuNotSelected));

            mWeeklyButton.setTag(true);
            mMonthlyButton.setTag(false);
            mAllTimeButton.setTag(false);
        } else if (historyContext == Constants.HistoryContext.MONTHLY) {
            if (DeviceHelper.getDeviceSDKVersion() >= 16) {
                mLinearLayout.setBackground(getActivity().getResources().getDrawable(R.drawable.ic_leaderboard_middle_tab_selected));
            } else {
                mLinearLayout.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.ic_leaderboard_middle_tab_selected));
            }
            mWeeklyButton.setTextColor(getActivity().getResources().getColor(R.color.leaderboardMenuNotSelected));
            mMonthlyButton.setTextColor(getActivity().getResources().getColor(R.color.bupaMotivationMenuButtonTextSelected));
            mAllTimeButton.setTextColor(getActivity().getResources().getColor(R.color.leaderboardMenuNotSelected));
            mWeeklyButton.setTag(false);
            mMonthlyButton.setTag(true);
            mAllTimeButton.setTag(false);
        } else if (historyContext == Constants.HistoryContext.ALLTIME) {
            if (DeviceHelper.getDeviceSDKVersion() >= 16) {
                mLinearLayout.setBackground(getActivity().getResources().getDrawable(R.drawable.ic_leaderboard_right_tab_selected));
            } else {
                mLinearLayout.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.ic_leaderboard_right_tab_selected));
            }
            mWeeklyButton.setTextColor(getActivity().getResources().getColor(R.color.leaderboardMenuNotSelected));
            mMonthlyButton.setTextColor(getActivity().getResources().getColor(R.color.leaderboardMenuNotSelected));
            mAllTimeButton.setTextColor(getActivity().getResources().getColor(R.color.bupaMotivationMenuButtonTextSelected));
            mWeeklyButton.setTag(false);
            mMonthlyButton.setTag(false);
            mAllTimeButton.setTag(true);
        }
    }

    /**********************************************************************
     * CALL BACK AFTER API CALL TO GET MORE EVENT FEEDS
     * (15 at a time).
     */
    @Override
    public void callGetMoreEvents() {
        final BupaUser bupaUser = T5DBHelper.getBupaUser(getActivity());
        // The task is created only when a cursor exists; an empty feed leaves the Optional absent
        // and nothing is executed.
        final Optional<GetEventFeedMoreAsyncTask> optionalGetEventFeedMoreAsyncTask = mLastShownEventID.transform(lastShownEventID -> new GetEventFeedMoreAsyncTask(HomeFragment.this, bupaUser.getUserKey(), Constants.EventFeedActions.home.name(), lastShownEventID));

        if (optionalGetEventFeedMoreAsyncTask.isPresent()) {
            mGetEventFeedMoreAsyncTask = optionalGetEventFeedMoreAsyncTask;
            mGetEventFeedMoreAsyncTask.get().execute();
        }
    }


    /**********************************************************************************
     * HANDLE THE ASYNC TASK RESULT SENT BY API CALLS
     *
     * @param whichAsyncTask
     * @param result
     */
    @Override
    public void handleAsyncTaskResults(final Constants.AsyncTasks whichAsyncTask, final Object result) {
        // Null results are dropped for every task except GoalCompleteAsyncTask, which carries no
        // payload. Results are also ignored unless isFragmentAttachedAndViewCreated returns true,
        // so handlers never touch views after the fragment has left the screen.
        if (result != null || whichAsyncTask == Constants.AsyncTasks.GoalCompleteAsyncTask) {

            if (isFragmentAttachedAndViewCreated()) {
                if (Constants.AsyncTasks.GetUserProfileAsyncTask == whichAsyncTask) {
                    handleGetUserProfileAsyncTask(result);

                } else if (Constants.AsyncTasks.GetEventFeedAsyncTask == whichAsyncTask) {
                    handleGetEventFeedAsyncTask(result);


                } else if (Constants.AsyncTasks.GetEventFeedMoreAsyncTask == whichAsyncTask) {
                    handleGetEventFeedMoreAsyncTask(result);

                } else if (Constants.AsyncTasks.GetBarChartAsyncTask == whichAsyncTask) {
                    handleGetBarChartAsyncTask(result);
                } else if (Constants.AsyncTasks.GetUserGoalAsyncTask == whichAsyncTask) {
                    handleGetUserGoalAsyncTask(result);

                } else if (whichAsyncTask == Constants.AsyncTasks.GetCampaignInfo) {
                    handleGetCampaignInfoAsyncTask(result);

                } else if (Constants.AsyncTasks.GoalCompleteAsyncTask == whichAsyncTask) {

                    handleGoalCompleteAsyncTask();

                } else if (whichAsyncTask == Constants.AsyncTasks.GetGoalBannerAsyncTask) {
                    handleGetGoalBannerResult(result);

                }
            }

        }

    }

    /**
     * After a goal is completed, the friends tab is rebuilt. With a user key, the goal table is
     * redrawn from the database and the feed, profile and chart are fetched again. The goal banner
     * and the predefined goals are requested in every case.
     */
    private void handleGoalCompleteAsyncTask() {
        reloadFriendsFragment();
        BupaUser bupaUser = T5DBHelper.getBupaUser(getActivity());
        if (!Strings.isNullOrEmpty(bupaUser.getUserKey())) {
            GoalTableManagement.setUpGoalsTableDetails(getView(), getActivity(), bupaUser, HomeFragment.this, mDate, mTableLayoutTest, (ArrayList<UserGoal>) T5DBHelper.getUserGoal(mDate));
            mGetEventFeedAsyncTask = Optional.of(new GetEventFeedAsyncTask(this, bupaUser.getUserKey(), Constants.EventFeedActions.home.name()));
            mGetEventFeedAsyncTask.get().execute();

            mGetUserProfileAsyncTask = Optional.of(new GetUserProfileAsyncTask(this, bupaUser.getUserKey()));
            mGetUserProfileAsyncTask.get().execute();

            new GetBarChartAsyncTask(this, bupaUser.getUserKey()).execute();
        }
        getGoalBanner();
        getPredefinedUserGoals();
    }

    /**
     * Unlike handleGoalCompleteAsyncTask, this path does not check the user key and neither
     * redraws the goal table nor requests the goal banner.
     */
    public void handleExampleGoalcomplete() {
        final BupaUser bupaUser = T5DBHelper.getBupaUser(getActivity());
        // Reset the API call times.
        APICallManager.setAPICallTime(getContext(), Constants.AsyncTasks.GetUserProfileAsyncTask, null, null);
        APICallManager.setAPICallTime(getContext(), Constants.AsyncTasks.GetUserProfileAsyncTask, null, Constants.EventFeedActions.home.name());
        APICallManager.setAPICallTime(getContext(), Constants.AsyncTasks.GetUserProfileAsyncTask, null, Constants.EventFeedActions.profile.name());
        APICallManager.setAPICallTime(getContext(), Constants.AsyncTasks.GetEventFeedAsyncTask, null, Constants.EventFeedActions.home.name());
        APICallManager.setAPICallTime(getContext(), Constants.AsyncTasks.GetEventFeedAsyncTask, null, Constants.EventFeedActions.friends.name());
        APICallManager.setAPICallTime(getContext(), Constants.AsyncTasks.GetEventFeedAsyncTask, null, Constants.EventFeedActions.profile.name());
        APICallManager.setAPICallTime(getContext(), Constants.AsyncTasks.GetBarChartAsyncTask, null, null);
        APICallManager.setAPICallTime(getContext(), Constants.AsyncTasks.GetUserGoalAsyncTask, null, null);
        APICallManager.setAPICallTime(getContext(), Constants.AsyncTasks.GetFriendsLeaderBoardInfo, null, null);
        APICallManager.setAPICallTime(getContext(), Constants.AsyncTasks.GetUserBadgesAsyncTasks, null, null);

        // The friends tab is rebuilt before the feed, profile and chart tasks start again for the
        // home tab.
        reloadFriendsFragment();

        mGetEventFeedAsyncTask = Optional.of(new GetEventFeedAsyncTask(HomeFragment.this, bupaUser.getUserKey(), Constants.EventFeedActions.home.name()));
        mGetEventFeedAsyncTask.get().execute();

        mGetUserProfileAsyncTask = Optional.of(new GetUserProfileAsyncTask(HomeFragment.this, bupaUser.getUserKey()));
        mGetUserProfileAsyncTask.get().execute();

        new GetBarChartAsyncTask(this, bupaUser.getUserKey()).execute();
    }

    /**
     * Detaching and then attaching a fragment in one transaction makes the fragment manager tear
     * down and recreate its view, so every FriendsFragment found redraws with new data. Any
     * exception is logged and not rethrown, so a failure here never stops the caller.
     */
    private void reloadFriendsFragment() {
        try {
            final List<Fragment> fragments = getFragmentManager().getFragments();
            if (fragments != null && !fragments.isEmpty()) {

                for (int i = 0; i < fragments.size(); i++) {

                    if (fragments.get(i) instanceof FriendsFragment) {

                        getFragmentManager()
                                .beginTransaction()
                                .detach(fragments.get(i))
                                .attach(fragments.get(i))
                                .commit();

                    }
                }
            }
        } catch (Exception ex) {
            Timber.e(ex, "Can't reload friends fragment after goal complete!");
        }
    }

    /**
     * Get the predefined goals in the background.
     */
    private void getPredefinedUserGoals() {
        // Does nothing when the host is not a MainActivity.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).getPreDefinedGoalsList(true);
        }
    }

    /*************************************************************************************************************
     * HANDLE THE GET CAMPAIGN INFO ASYNC TASK DETAILS.
     *
     * @param result
     */
    private void handleGetCampaignInfoAsyncTask(final Object result) {
        Preconditions.checkNotNull(result, "Result cannot be null");

        // Only the banner decision runs here; showCampaignBanner chooses between the campaign
        // banner and the invite banner.
        if (isFragmentAttachedAndViewCreated()) {
            final CampaignInfo greenDaoCampaignInfo = (CampaignInfo) result;
            showCampaignBanner(greenDaoCampaignInfo);
        }
    }

    /*****************************************************************************
     * HANDLE RESPONSE FROM GET USER GOAL ASYNC TASK
     *
     * @param result
     */
    private void handleGetUserGoalAsyncTask(final Object result) {
        // The table is cleared and the date controls are shown again at the start, because the
        // empty-goals branch below may have hidden them.
        Preconditions.checkNotNull(result, "Result cannot be null");
        mTableLayoutTest.removeAllViews();
        mTextView.setVisibility(View.VISIBLE);
        mDateDropdown.setVisibility(View.VISIBLE);
        mDateDropdown.setEnabled(true);
        // The goals timer is always reset, but getUserGoals is called only when the device has a
        // network.
        final CachedGoalHandler goalHandler = new CachedGoalHandler((MainActivity) getActivity());
        goalHandler.resetUserGoalsTimer();
        if (DeviceHelper.isNetworkAvailable(getActivity())) {
            goalHandler.getUserGoals();
        }
        final BupaUser bupaUser = T5DBHelper.getBupaUser(getActivity());

        if (!Strings.isNullOrEmpty(bupaUser.getUserKey())) {

            // Formatting and then parsing with yyyy-MM-dd drops the time of day: 14:30 on a given
            // day becomes midnight of that day in the default time zone. This makes the preference
            // key the same for every call on that day. If parsing fails, the full time is kept and
            // the failure is logged.
            Date selectedDate = mDate;
            final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            try {
                selectedDate = simpleDateFormat.parse(simpleDateFormat.format(selectedDate));
            } catch (ParseException e) {
                Timber.e(e, "handleGetUserGoalAsyncTask");
            }
            SharedPrefsManager.saveKeyValuePairBoolean(getActivity(), "USERGOALSCALL" + selectedDate.toString(), true);
            mTableLayoutTest.removeAllViews();
            // The cast requires the result to be a UserGoal array; both the network task and the
            // offline path in getGoals supply one.
            UserGoal[] userGoals = (UserGoal[]) result;

            ArrayList<UserGoal> userGoalArrayList = new ArrayList<>();
            userGoalArrayList.addAll(Arrays.asList(userGoals));
            if(!userGoalArrayList.isEmpty()){
                {

                    // Goals are sorted by order, and ties are broken by usgid. Example: (order 2,
                    // usgid 7), (order 1, usgid 9), (order 2, usgid 3) sort to (1, 9), (2, 3), (2,
                    // 7).
                    Collections.sort(userGoalArrayList, (goal1, goal2) -> {
                        if (goal1.getOrder().intValue() == goal2.getOrder().intValue()) {
                            return goal1.getUsgid().intValue() - goal2.getUsgid().intValue();
                        }
                        return goal1.getOrder().intValue() - goal2.getOrder().intValue();
                    });

                }
            }

            GoalTableManagement.setUpGoalsTableDetails(getView(), getActivity(), bupaUser, HomeFragment.this, mDate, mTableLayoutTest, userGoalArrayList);

            // With at least one goal, the spinner is hidden. With none, the no-goal view replaces
            // the table, but only once onboarding is complete and no pillar goals prompt is
            // needed.
            if (userGoalArrayList.size() > 0) {
                mGoalProgressBar.setVisibility(View.INVISIBLE);
            } else {

                if (SharedPrefsManager.getBooleanValueOfKey(getContext(), "GOAL_ONBOARDING_COMPLETED") && !GoalTableManagement.pillarGoalsPromptNeeded(getActivity())) {
                    mTableLayoutTest.removeAllViews();
                    mDateDropdown.setVisibility(View.INVISIBLE);
                    mDateDropdown.setEnabled(false);
                    mTextView.setVisibility(View.INVISIBLE);

                    View view = getActivity().getLayoutInflater().inflate(R.layout.home_goal_view_details_nogoal, null);
                    // Users who have created a first goal go to the category selector with request
                    // code 501, which onActivityResult answers by rebuilding the table; others
                    // enter the popular goal flow.
                    final View.OnClickListener clickListener = view1 -> {
                        if (GoalTutorialManager.hasCreatedFirstGoal(getActivity())) {
                            startActivityForResult(new Intent(getActivity(), GoalCategorySelectorActivity.class), 501);
                        } else {
                            GoalTutorialManager.startPopularGoalActivity(getActivity());
                        }
                    };
                    view.setOnClickListener(clickListener);
                    mTableLayoutTest.addView(view);
                }
            }

        }
    }

    /**
     * The chart is drawn for whichever tab's tag is true, checked in the order weekly, monthly,
     * all time; setUpBarChart in onCreateView sets these tags before any result arrives.
     */
    public void handleGetBarChartAsyncTask(final Object result) {

        final BarChartStrings barChartStrings = (BarChartStrings) result;
        if (mWeeklyButton.getTag() != null && (boolean) mWeeklyButton.getTag()) {

            drawBarChart(Constants.HistoryContext.WEEKLY, barChartStrings);

        } else if (mMonthlyButton.getTag() != null && (boolean) mMonthlyButton.getTag()) {

            drawBarChart(Constants.HistoryContext.MONTHLY, barChartStrings);

        } else if (mAllTimeButton != null && (boolean) mAllTimeButton.getTag()) {

            drawBarChart(Constants.HistoryContext.ALLTIME, barChartStrings);
        }
    }

    /**********************************************************************************
     * HANDLE GET MORE EVENT FEED ASYNC TASK RESULTS.
     *
     * @param result
     */
    private void handleGetEventFeedMoreAsyncTask(final Object result) {
        // The flag is first set to false; it becomes true only when the page has fewer than 15
        // items. For example, a full page of 15 leaves it false, while a page of 9 sets it true
        // and hides the feed spinner.
        Preconditions.checkNotNull(result, "result cannot be null");
        mGetEventFeedMoreAsyncTask = Optional.absent();
        final BupaEventFeed[] eventFeedArrayTemp = (BupaEventFeed[]) result;
        SharedPrefsManager.saveKeyValuePairBoolean(getActivity(), "HOMEEVENTFEEDCALL", false);

        if (eventFeedArrayTemp.length < 15) {
            SharedPrefsManager.saveKeyValuePairBoolean(getActivity(), "HOMEEVENTFEEDCALL", true);
            mProgressBar.setVisibility(View.INVISIBLE);
        }

        ArrayList<BupaEventFeed> arrEventFeed = new ArrayList<>();
        arrEventFeed.addAll(Arrays.asList(eventFeedArrayTemp));
        final BupaUser bupaUser = T5DBHelper.getBupaUser(getActivity());
        if (!Strings.isNullOrEmpty(bupaUser.getUserKey())) {
            // When the server returns nothing, older events come from the database instead: those
            // with an id below the cursor, or below 0 when the cursor is absent.
            if (arrEventFeed.isEmpty()) {
                arrEventFeed = (ArrayList<BupaEventFeed>) T5DBHelper.getEventFeedObjectWithLessThanID(Constants.EventFeedSelects.NoSelect, mLastShownEventID.or(0L));
            }
            mMyFeedListAdapter.addAll(arrEventFeed);
            mMyFeedListAdapter.notifyDataSetChanged();
            // The cursor moves to the last item now in mBupaEventFeedsArray, ready for the next
            // page.
            mLastShownEventID = Optional.fromNullable(Iterables.getLast(mBupaEventFeedsArray, null))
                    .transform(BupaEventFeed::getId);
        }
    }

    /*****************************************************************************************
     * HANDLE THE RESPONSE OF GET EVENT FEED ASYNC TASK.
     *
     * @param result
     */
    private void handleGetEventFeedAsyncTask(final Object result) {
        // A first page shorter than 15 hides the spinner. The adapter is cleared and then refilled
        // with the server items, or with every cached event when the server returned an empty
        // array.
        mGetEventFeedAsyncTask = Optional.absent();
        Preconditions.checkNotNull(result, "Result cannot be null");
        final BupaEventFeed[] eventFeedArrayTemp = (BupaEventFeed[]) result;
        if (Integer.valueOf(eventFeedArrayTemp.length) < 15) {
            mProgressBar.setVisibility(View.INVISIBLE);
        }

        mMyFeedListAdapter.clear();
        ArrayList<BupaEventFeed> arrEventFeed = new ArrayList<>();

        if (eventFeedArrayTemp.length > 0) {
            arrEventFeed.addAll(Arrays.asList(eventFeedArrayTemp));
        } else {
            arrEventFeed = (ArrayList<BupaEventFeed>) T5DBHelper.getEventFeedObject(Constants.EventFeedSelects.NoSelect);
        }

        if (arrEventFeed != null) {
            if (arrEventFeed.size() > 0) {
                mMyFeedListAdapter.addAll(arrEventFeed);

            }

            // The cursor is updated only when the adapter holds items, so an empty refresh keeps
            // the previous cursor.
            if (mMyFeedListAdapter.getCount() > 0) {
                mLastShownEventID = Optional.fromNullable(Iterables.getLast(mBupaEventFeedsArray, null))
                        .transform(BupaEventFeed::getId);
            }
        }
    }


    /*******************************************************************
     * HANDLE THE GET USER PROFILE ASYNC TASK RESULT.
     */
    private void handleGetUserProfileAsyncTask(final Object result) {
        Preconditions.checkNotNull(result, "Result cannot be null");
        mGetUserProfileAsyncTask = Optional.absent();
        final BupaUser bupaUser = (BupaUser) result;
        // Pop-ups are skipped when the user has no key or the activity is finishing, because they
        // are added through its fragment manager.
        if (!Strings.isNullOrEmpty(bupaUser.getUserKey()) && getActivity() != null && !getActivity().isFinishing()) {

            //Show level up activity here
            PopUpManager.showLevelPopUpWhenRequired(getActivity(), R.id.mainLayout, getFragmentManager(), bupaUser);

            //Show badge activity popup here
            PopUpManager.showBadgePopUpWhenRequired(R.id.mainLayout, getFragmentManager(), bupaUser);

            LevelProgressDisplayManager.setUpLevelProcess(getView(), bupaUser, getActivity(), 1, false);
        }
    }

    private void handleGetGoalBannerResult(final Object result) {

        Preconditions.checkNotNull(result, "Result cannot be null");

        if (isFragmentAttachedAndViewCreated()) {
            final GoalBanner goalBanner = (GoalBanner) result;

            if (isAdded() && !isDetached()) {

                // With xp of 0 or less, the first banner ever (isGoalPillarPopupShown not yet
                // true) is shown as a popup. After that, the inline banner is shown once per goal
                // category and date, recorded through setGoalCapBannerShown before showing. With
                // positive xp, the inline banner is shown on every result.
                if (goalBanner.getXp() <= 0) {
                    final boolean ignorePillarPopupShown = SharedPrefsManager.getBooleanValueOfKey(getActivity(), "isGoalPillarPopupShown");

                    if (!ignorePillarPopupShown) {
                        // If this is the first time. show this as popup instead.
                        T5DBHelper.setGoalCapBannerShown(goalBanner.getGoalCategoryID(), getDate());
                        showGoalBanner(goalBanner, true);
                    } else if (!T5DBHelper.isGoalCapBannerShown(goalBanner.getGoalCategoryID(), getDate())) {
                        T5DBHelper.setGoalCapBannerShown(goalBanner.getGoalCategoryID(), getDate());
                        showGoalBanner(goalBanner, false);
                    }

                } else {
                    showGoalBanner(goalBanner, false);
                }
            }
        }
    }

    /**
     * The popup or the inline banner fragment is added over R.id.mainLayout with a slide-down
     * animation. commitAllowingStateLoss lets this run even when a result arrives after the
     * activity has saved its state.
     */
    private void showGoalBanner(final GoalBanner goalBanner, final boolean ignorePillarPopup) {
        final BupaFragment fragment;
        if (ignorePillarPopup) {

            fragment = GoalBannerPopupFragment.instantiate(goalBanner);
        } else {

            fragment = GoalBannerFragment.instantiate(goalBanner);
        }

        getActivity().getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_down, R.anim.slide_down)
                .add(R.id.mainLayout, fragment)
                .commitAllowingStateLoss();
    }


    private void getGoalBanner() {

        new GetGoalBannerAsyncTask(this).execute();
    }

    /***********************************************************************
     * Show the campaign banner or the invite friends banner, as applicable.
     */
    private void showCampaignBanner(final CampaignInfo campaignInfo) {
        Preconditions.checkNotNull(campaignInfo, "greenDaoCampaignInfo cannot be null");
        final Boolean isCampaignUserJoined = campaignInfo.getUserJoined();

        // The hide key is built per campaign id, so dismissing one campaign does not hide a later
        // one.
        final String notNowCampaignKey = "HIDECAMPAIGNBANNER_" + campaignInfo.getId();


        final DateTime currentDate = new DateTime();
        final DateTime campaignEndDate = new DateTime(campaignInfo.getEndDate());
        // Whole calendar days between today and the campaign end date. Example: an end date of
        // tomorrow gives 1, so the banner can show; an end date of today gives 0 and a past date
        // gives a negative number, which both hide it.
        final int daysTillCampaignEnds = Days.daysBetween(currentDate.toLocalDate(), campaignEndDate.toLocalDate()).getDays();

        // The checks run in order: dismissed, ended, not joined. Only a live campaign the user has
        // not joined shows the campaign banner, and then the invite banner is hidden. Every other
        // case hides the campaign banner and leaves the invite banner to its own rules.
        if (SharedPrefsManager.getBooleanValueOfKey(getActivity(), notNowCampaignKey)) {
            mCampaignBar.setVisibility(View.GONE);
            showInviteFriendsBannerIfNeeded();
        } else if (daysTillCampaignEnds <= 0) {
            mCampaignBar.setVisibility(View.GONE);
            showInviteFriendsBannerIfNeeded();
        } else if (!isCampaignUserJoined) {
            mCampaignBar.setVisibility(View.VISIBLE);
            mInviteFriendsBannerLayout.setVisibility(View.GONE);
        } else {
            mCampaignBar.setVisibility(View.GONE);
            showInviteFriendsBannerIfNeeded();
        }
    }

    // Show the pillars banner if needed.
    private void showPillarGoalsBannerIfNeeded(final CampaignInfo campaignInfo) {
        // One key per goal category and campaign pair. The banner shows only when that key already
        // exists, its value is false, and the goals for mDate include the campaign's category.
        final String sharedPrefsKey = "PILLAR_CHALLENGE_HEADER_SHOWN_CAT_" + campaignInfo.getGoalCategoryID() + "_CAMPAIGN_ID_" + campaignInfo.getId();

        if (SharedPrefsManager.keyExists(getContext(), sharedPrefsKey)
                && !SharedPrefsManager.getBooleanValueOfKey(getContext(), sharedPrefsKey)
                && hasGoalsFromPillar(campaignInfo)) {

            showPillarChallengeBanner(campaignInfo, sharedPrefsKey);
        }
    }

    private void showPillarChallengeBanner(final CampaignInfo campaignInfo, final String sharedPrefsKey) {
        final GoalBanner goalBanner = new GoalBanner();
        goalBanner.setGoalCategoryID(campaignInfo.getGoalCategoryID());
        goalBanner.setCampaignEventTypeID(campaignInfo.getCampaignEventTypeID());
        goalBanner.setGoalCategory(GoalCategroyAssetHelper.getStringCategory(campaignInfo.getGoalCategoryID()));
        goalBanner.setGoalDescription(getString(R.string.param_goals, GoalCategroyAssetHelper.getStringCategory(campaignInfo.getGoalCategoryID().intValue())));
        goalBanner.setGoalBannerText(getString(R.string.complete_your_challenge_goals, GoalCategroyAssetHelper.getStringCategory(campaignInfo.getGoalCategoryID().intValue())).toLowerCase());
        showGoalBanner(goalBanner, false);

        // The key is set to true after showing, so this banner appears at most once per category
        // and campaign.
        SharedPrefsManager.saveKeyValuePairBoolean(getContext(), sharedPrefsKey, true);
    }

    private boolean hasGoalsFromPillar(final CampaignInfo campaignInfo) {
        // True when at least one goal for mDate has the campaign's goal category id.
        return FluentIterable.from((ArrayList<UserGoal>) T5DBHelper.getUserGoal(mDate))   // get goals for a date
                .anyMatch(userGoal -> campaignInfo.getGoalCategoryID().equals(userGoal.getGoalCategoryId()));
    }

    // If the invite friend is applicable under the rules, show it.
    private void showInviteFriendsBannerIfNeeded() {
        // Both branches check the layout for null, so this method does nothing to the invite
        // banner before the header has been inflated.
        if (InviteFriendsHelper.shouldShowInviteFriends(getActivity(), EmailInviteMessage.CALL_REFERENCE_ID.HOME_PAGE_ID, null)) {
            if (mInviteFriendsBannerLayout != null) {
                mInviteFriendsBannerLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (mInviteFriendsBannerLayout != null) {
                mInviteFriendsBannerLayout.setVisibility(View.GONE);
            }
        }
    }


    /************************************************************
     * HOME PAGE ON RESUME
     */
    @Override
    public void onResume() {
        super.onResume();
        Analytics.getAnalytics().HomeTab();
        final BupaUser bupaUser = T5DBHelper.getBupaUser(getActivity());

        // For a logged in user, we check if they are still going through the new user flow.
        final ArrayList<UserGoal> userGoals = (ArrayList<UserGoal>) T5DBHelper.getUserGoal(mDate);

        // Once the user has goals for mDate and canITriggerOnboardingGoals returns false,
        // onboarding is marked complete; nothing in this class sets the flag back to false.
        if (userGoals != null && userGoals.size() > 0) {
            if (!GoalTableManagement.canITriggerOnboardingGoals(userGoals)) {
                SharedPrefsManager.saveKeyValuePairBoolean(getContext(), "GOAL_ONBOARDING_COMPLETED", true);
            }
        }

        // The campaign task runs first and its result redraws the banner later;
        // initialiseCampaignBanner shows the cached campaign in the meantime.
        new GetCampaignInfoAsyncTask(this, bupaUser.getUserKey(), getClass().getSimpleName()).execute();

        initialiseCampaignBanner();


        setUpBarChart();

        // Cleared on every resume so paging starts with the flag false;
        // handleGetEventFeedMoreAsyncTask sets it to true when a short page arrives.
        SharedPrefsManager.saveKeyValuePairBoolean(getActivity(), "HOMEEVENTFEEDCALL", false);

        // Network refreshes start first, then the goal table is rebuilt from local or cached data
        // for mDate.
        homePageAsyncCalls(bupaUser);
        refreshGoalTable(bupaUser);
    }

    /**
     * Shows the banner for the first cached campaign; with no campaigns, the campaign banner is
     * hidden and the invite banner follows its own rules.
     */
    private void initialiseCampaignBanner() {
        final List<CampaignInfo> greenDaoCampaignInfoList = T5DBHelper.getCampaignInfo();
        if (greenDaoCampaignInfoList.size() > 0) {

            showCampaignBanner(greenDaoCampaignInfoList.get(0));

        } else {
            if (mCampaignBar != null) {
                mCampaignBar.setVisibility(View.GONE);
                showInviteFriendsBannerIfNeeded();
            }
        }
    }


    /**
     * Saves the hide key for the first campaign and then runs showCampaignBanner again, which now
     * takes its dismissed branch and hides the banner.
     */
    public void onNotNowCampaignButtonPressed(final View view) {
        final List<CampaignInfo> campaignInfoList = T5DBHelper.getCampaignInfo();

        if (campaignInfoList.size() > 0) {
            final String ignoredCampaignKey = "HIDECAMPAIGNBANNER_" + campaignInfoList.get(0).getId();

            SharedPrefsManager.saveKeyValuePairBoolean(getActivity(), ignoredCampaignKey, true);
            showCampaignBanner(campaignInfoList.get(0));
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        final MenuItem settingsItem = menu.findItem(R.id.action_settings);
        settingsItem.setVisible(false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // This callback can run before the fragment is attached, so getContext is checked before
        // the database and preferences are read. The pillar banner is considered only for the
        // first cached campaign, each time the tab becomes visible.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (getContext() != null) {
                final List<CampaignInfo> campaignInfos = T5DBHelper.getCampaignInfo();
                if (campaignInfos.size() > 0) {
                    showPillarGoalsBannerIfNeeded(campaignInfos.get(0));
                }
            }
        }
    }
}
