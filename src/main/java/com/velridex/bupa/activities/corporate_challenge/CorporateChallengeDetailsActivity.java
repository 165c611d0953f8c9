/*
 * Shows one corporate challenge campaign: a header, a chart, summary stats and a list that
 * switches between a team leaderboard and a member leaderboard through a radio group. Screens are
 * drawn first from data cached through T5DBHelper. onResume then requests the chart, the top teams
 * and, once the top-teams request ends, the members. Each response is written to the database and
 * redrawn only if its tab is still selected. mCampaignInfo must be loaded in onResume before any
 * page method runs, and every network subscription lives in one CompositeSubscription that
 * onDestroy cancels.
 */
package com.velridex.bupa.activities.corporate_challenge;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bupa.boost.R;
import com.google.common.base.Optional;
import com.velridex.bupa.AppSingleton;
import com.velridex.bupa.BupaActivity;
import com.velridex.bupa.activities.referral.CorporateChallengeInviteFriendsPopUp;
import com.velridex.bupa.activities.social_connect.SocialConnectActivity;
import com.velridex.bupa.analytics.Analytics;
import com.velridex.bupa.constants.SocialConnectTabs;
import com.velridex.bupa.core.BupaCampaignTeam;
import com.velridex.bupa.core.BupaCampaignTeamMemberLeaderboard;
import com.velridex.bupa.core.CampaignChartResponse;
import com.velridex.bupa.core.EmailInviteMessage;
import com.velridex.bupa.models.FriendsHelper;
import com.velridex.bupa.models.InviteFriendsHelper;
import com.velridex.bupa.utility.T5DBHelper;
import com.velridex.bupa.views.barchart.LineChart;
import com.velridex.bupa.views.corporate_challenge.CorporateChallengeHeader;
import com.velridex.bupa.views.listadapter.CorporateChallengeTeamMembersList;
import com.velridex.bupa.views.listadapter.corporatechallenge.CorporateChallengeMembersAdapter;
import com.velridex.bupa.views.listadapter.corporatechallenge.CorporateChallengeTopTeamsAdapter;
import com.velridex.bupa.views.listadapter.corporatechallengedetails.CampaignTeamMemberLeaderbordScrollListener;
import com.velridex.bupa.views.listener.CorporateChallengeTeamMembersOnItemClickListener;
import com.velridex.bupa.views.listener.CorporateChallengeTeamOnItemClickListener;
import com.velridex.com.gdao.CampaignInfo;
import com.velridex.com.gdao.CampaignLeaderboard;
import com.velridex.com.gdao.CampaignMyTeam;
import com.velridex.com.gdao.CampaignTeamMemberLeaderboard;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Days;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

/**
 * The list view carries a fixed header (campaign info, chart, stats, radio group) and a spacer
 * footer. Its wrapped adapter is swapped between a teams adapter and a members adapter depending
 * on which tab is shown.
 */
@SuppressWarnings("deprecation")
public class CorporateChallengeDetailsActivity extends BupaActivity
{

    /**
     * Header and footer views are added to this list, so once an adapter is set, getAdapter
     * returns a HeaderViewListAdapter. The show methods unwrap it to find the current adapter;
     * before the first setAdapter it returns null.
     */
    private CorporateChallengeTeamMembersList mListView;
    /**
     * Stays null until setCampaignInfo finds a cached row, and onResume finishes the activity in
     * that case. Every page-building and API method dereferences it without a null check.
     */
    private CampaignInfo mCampaignInfo = null;
    /**
     * Holds every network subscription, including those handed to adapters, the scroll listener
     * and FriendsHelper. Because onDestroy unsubscribes it, responses arriving later do not update
     * views that are gone.
     */
    private final CompositeSubscription mCompositeSubscription = new CompositeSubscription();
    /**
     * Null until setRadioButtons runs in onResume. The API callbacks check it, and the selected
     * tab, before redrawing the list.
     */
    private RadioGroup radioGroup;
    /**
     * Created only when the invite pop-up is shown. It is kept so that onDestroy can clear the
     * callbacks it still has queued.
     */
    private Handler handler;
    private boolean startedFromJoinActivity = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Read before the layout is set, so the flag is ready when onResume decides whether to
        // show the invite pop-up.
        getIntentBoolean();

        setContentView(R.layout.activity_corporate_challenge_details_list_view);

        Analytics.getAnalytics().CorporateChallengeDetailsPage();

        mListView = (CorporateChallengeTeamMembersList) findViewById(R.id.corporateChallengeListView);

        // add header
        View header = getLayoutInflater().inflate(R.layout.activity_corporate_challenge_details_header, mListView, false);

        // add footer
        View footer = getLayoutInflater().inflate(R.layout.listview_space_footer, mListView, false);

        // Both views are added with null data and isSelectable false, so list clicks on them are
        // not treated as item selections. Adding them before the first setAdapter is what makes
        // the adapter come back wrapped.
        mListView.addHeaderView(header, null, false);
        mListView.addFooterView(footer, null, false);

        Optional<CampaignMyTeam> myTeam = T5DBHelper.getCampaignMyTeam();
        // These default to 0 when no team is cached. Position 0 is not above 5, so no pinned team
        // row is shown.
        int myTeamId = 0;
        int myTeamPosition = 0;
        if (myTeam.isPresent())
        {
            myTeamId = myTeam.get().getId().intValue();
            myTeamPosition = myTeam.get().getLeaderboardPosition().intValue();
        }

        // show the cached top teams until the API responds
        showTopTeams(T5DBHelper.getCampaignTopTeamsByPosition(), myTeamId, myTeamPosition);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setIcon(android.R.color.transparent);

    }

    private void getIntentBoolean()
    {
        Intent intent = getIntent();
        // A missing intent or a missing extra both leave the flag false.
        startedFromJoinActivity = intent != null && intent.getBooleanExtra("STARTED_FROM_JOIN_CORPORATE", false);
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // This runs on every resume so the page picks up the latest cached campaign. If the cache
        // is empty, the value from the previous resume is kept.
        setCampaignInfo();

        if (mCampaignInfo == null)
        {
            finish();
        }
        else
        {
            // Page contents come from the cache and also create the radio group's listener before
            // the API calls start. The responses later overwrite the cache and redraw from it.
            setPageContents();
            showInviteFriendsPopUpIfNeeded();
            showInviteFriendsBannerIfNeeded();
            callAPIs();
        }

    }

    private void showInviteFriendsBannerIfNeeded()
    {
        final View inviteFriendsWidget = findViewById(R.id.inviteFriendsBanner);
        final Button inviteButton = (Button) findViewById(R.id.inviteButton);
        final DateTime now = new DateTime();
        final DateTime endDate = new DateTime(mCampaignInfo.getEndDate());
        // Counts calendar days between the two local dates. An end date of tomorrow gives 1 and
        // the banner can show; an end date of today gives 0 and the banner is hidden.
        final int remainingDays = Days.daysBetween(now.toLocalDate(), endDate.toLocalDate()).getDays();

        // The status is compared without regard to case, so "complete" and "COMPLETE" also hide
        // the banner.
        if (!mCampaignInfo.getStatus().equalsIgnoreCase("Complete") && remainingDays > 0)
        {

            // The banner is shown only when InviteFriendsHelper allows it for the sign-up
            // reference id and this campaign, and both the banner and its button exist in the
            // layout.
            if (InviteFriendsHelper.shouldShowInviteFriends(this, EmailInviteMessage.CALL_REFERENCE_ID.CAMPAIGN_SIGN_UP_ID,
                    mCampaignInfo.getId().intValue()) && (inviteFriendsWidget != null && inviteButton != null))
            {
                inviteFriendsWidget.setVisibility(View.VISIBLE);
                inviteButton.setOnClickListener(inviteFriendButtonOnClick());
            }
            else
            {
                if (inviteFriendsWidget != null)
                {
                    inviteFriendsWidget.setVisibility(View.GONE);
                }
            }

        }
        else
        {
            inviteFriendsWidget.setVisibility(View.GONE);
        }
    }

    private View.OnClickListener inviteFriendButtonOnClick()
    {
        return v -> {
            // Records the invite for this campaign under the sign-up reference id, passing null as
            // the second argument, and then opens the social screen on its invite tab.
            InviteFriendsHelper.setInviteFriendDone(CorporateChallengeDetailsActivity.this, null, mCampaignInfo.getId().intValue(),
                    EmailInviteMessage.CALL_REFERENCE_ID.CAMPAIGN_SIGN_UP_ID);
            SocialConnectActivity.initialise(CorporateChallengeDetailsActivity.this, Optional.of(SocialConnectTabs.INVITE));
        };
    }

    private void showInviteFriendsPopUpIfNeeded()
    {
        // Only reached when the screen was opened from the join flow. It checks the post-sign-up
        // reference id, while the banner checks the sign-up id.
        if (startedFromJoinActivity && InviteFriendsHelper.shouldShowInviteFriends(this, EmailInviteMessage.CALL_REFERENCE_ID
                .CAMPAIGN_POST_SIGN_UP_ID, mCampaignInfo.getId().intValue()))
        {
            handler = new Handler();
            // The pop-up receives the handler, which is kept in the field so that onDestroy can
            // remove what the pop-up posts.
            new CorporateChallengeInviteFriendsPopUp(handler, mCampaignInfo.getId()).show(CorporateChallengeDetailsActivity.this);
        }
    }

    private void callAPIs()
    {
        // Members are not requested here, because getTopTeamsAPI starts getMembersAPI when its own
        // stream completes.
        getCampaignChartAPI();
        getTopTeamsAPI();
        refreshPendingFriends();
    }

    private void refreshPendingFriends()
    {
        FriendsHelper.refreshPendingFriends(this, mCompositeSubscription);
    }

    private void getMembersAPI()
    {
        // The request runs on a new thread and its result is handled on the main thread. The
        // arguments 0 and 50 are passed along with the campaign id and the user key.
        final Subscription sub = AppSingleton.getInstance().restClient.getCorporateChallengeMembers(mCampaignInfo.getId().intValue(),
                T5DBHelper.getBupaUser(this).getUserKey(), 0, 50).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .doOnNext(response -> {
                    ArrayList<BupaCampaignTeamMemberLeaderboard> teams = new ArrayList<>(Arrays.asList(response.getUserLeaderboard()));
                    BupaCampaignTeamMemberLeaderboard myTeamMember = response.getMe();
                    // The server records are converted to greenDAO entities and stored before any
                    // redraw, so a later switch to the members tab reads them from the database.
                    List<CampaignTeamMemberLeaderboard> greenDTeams = BupaCampaignTeamMemberLeaderboard.ConvertToGreenDao(teams
                            .toArray(new BupaCampaignTeamMemberLeaderboard[teams.size()]));
                    T5DBHelper.insertOrReplaceCampaignTeamMemberLeaderboard(greenDTeams);
                    // The current user's own entry is stored only when the response includes one.
                    if (myTeamMember != null)
                    {
                        T5DBHelper.insertOrReplaceCampaignTeamLeaderboard(BupaCampaignTeamMemberLeaderboard.ConvertToGreenDao(myTeamMember));
                    }

                    // The list is redrawn only while the members tab is selected; otherwise the
                    // stored data waits for a tab switch.
                    if (radioGroup != null)
                    {
                        if (radioGroup.getCheckedRadioButtonId() == R.id.TopUsersButtonRadio)
                        {
                            showMembers(greenDTeams);
                        }
                    }
                }).onErrorReturn(error -> {
                    // The error is logged and replaced by a null item after doOnNext, so doOnNext
                    // never sees the null. subscribe() with no error handler therefore receives no
                    // error.
                    Timber.e(error, "Can't get Corporate Challenge Members!");
                    return null;
                }).subscribe();

        mCompositeSubscription.add(sub);
    }

    @SuppressLint("NewApi")
    private void showMembers(List<CampaignTeamMemberLeaderboard> members)
    {

        View myUserRow = findViewById(R.id.myUserRow);
        View spaceView = findViewById(R.id.myTopTeamRowSpace);
        View myTeamRow = findViewById(R.id.myTopTeamRow);
        // The pinned team row belongs to the teams tab, so it is hidden whenever members are
        // shown.
        myTeamRow.setVisibility(View.GONE);

        // Uses the member flagged as the current user in this list. If none is flagged, it falls
        // back to the stored user row.
        CampaignTeamMemberLeaderboard me = getMyUserPosition(members);

        if (me == null)
        {
            me = T5DBHelper.getMyCampaignTeamUser();
        }

        // Saves the first visible row and its pixel offset so that the scroll position can be
        // restored at the end with setSelectionFromTop after the adapter is refilled or replaced.
        int listIndex = mListView.getFirstVisiblePosition();
        View v = mListView.getChildAt(0);
        int top = (v == null) ? 0 : v.getTop();
        // A user at position 8 gets the pinned row and spacer; a user at position 3, or one not
        // found at all, does not.
        if (me != null && me.getLeaderboardPosition() > 5)
        {
            myUserRow.setVisibility(View.VISIBLE);
            spaceView.setVisibility(View.VISIBLE);
            CorporateChallengeMembersAdapter.setCellValues(this, mCompositeSubscription, null, myUserRow, me, T5DBHelper.getBupaUser(this)
                    .getUserKey(), mCampaignInfo.getAltDisplayValue());
        }
        else
        {
            myUserRow.setVisibility(View.GONE);
            spaceView.setVisibility(View.GONE);
        }

        HeaderViewListAdapter headerViewListAdapter = ((HeaderViewListAdapter) mListView.getAdapter());
        CorporateChallengeMembersAdapter corporateChallengeTeamMembersAdapter;
        if (headerViewListAdapter != null)
        {
            ListAdapter listAdapter = headerViewListAdapter.getWrappedAdapter();

            // If the members adapter is already in place, it is refilled in place with clear,
            // addAll and notify. The scroll listener attached earlier stays tied to that same
            // adapter.
            if (listAdapter instanceof CorporateChallengeMembersAdapter)
            {
                corporateChallengeTeamMembersAdapter = (CorporateChallengeMembersAdapter) listAdapter;
                corporateChallengeTeamMembersAdapter.clear();
                corporateChallengeTeamMembersAdapter.addAll(members);
                corporateChallengeTeamMembersAdapter.notifyDataSetChanged();
            }
            else if (listAdapter instanceof CorporateChallengeTopTeamsAdapter)
            {
                corporateChallengeTeamMembersAdapter = new CorporateChallengeMembersAdapter(this, members, T5DBHelper.getBupaUser(this).getUserKey(),
                        mCompositeSubscription, mCampaignInfo.getAltDisplayValue());
                mListView.setAdapter(corporateChallengeTeamMembersAdapter);
                Optional<CampaignMyTeam> myTeam = T5DBHelper.getCampaignMyTeam();
                int myTeamId = 0;
                if (myTeam.isPresent())
                {
                    myTeamId = myTeam.get().getId().intValue();
                }
                CampaignTeamMemberLeaderbordScrollListener scrollListener = new CampaignTeamMemberLeaderbordScrollListener(50, myTeamId, T5DBHelper
                        .getBupaUser(this).getUserKey(), corporateChallengeTeamMembersAdapter, mCompositeSubscription);

                mListView.setOnDetectScrollListener(scrollListener);
            }
        }
        else
        {
            corporateChallengeTeamMembersAdapter = new CorporateChallengeMembersAdapter(this, members, T5DBHelper.getBupaUser(this).getUserKey(),
                    mCompositeSubscription, mCampaignInfo.getAltDisplayValue());
            mListView.setAdapter(corporateChallengeTeamMembersAdapter);
            Optional<CampaignMyTeam> myTeam = T5DBHelper.getCampaignMyTeam();
            int myTeamId = 0;
            if (myTeam.isPresent())
            {
                myTeamId = myTeam.get().getId().intValue();
            }
            CampaignTeamMemberLeaderbordScrollListener scrollListener = new CampaignTeamMemberLeaderbordScrollListener(50, myTeamId, T5DBHelper.getBupaUser
                    (this).getUserKey(), corporateChallengeTeamMembersAdapter, mCompositeSubscription);

            mListView.setOnDetectScrollListener(scrollListener);
        }


        // The click listener is replaced on each draw to match the kind of row now in the list.
        mListView.setOnItemClickListener(new CorporateChallengeTeamMembersOnItemClickListener(this));
        mListView.setSelectionFromTop(listIndex, top);
    }

    /**
     * Returns the last member flagged as the current user, or null when none is flagged or the
     * list is empty.
     */
    private CampaignTeamMemberLeaderboard getMyUserPosition(List<CampaignTeamMemberLeaderboard> members)
    {
        CampaignTeamMemberLeaderboard me = null;
        for (int i = 0; i < members.size(); i++)
        {
            if (members.get(i).getIsMe())
            {
                me = members.get(i);
            }
        }
        return me;
    }

    private void getTopTeamsAPI()
    {
        final Subscription sub = AppSingleton.getInstance().restClient.getCorporateChallengeTopTeams(mCampaignInfo.getId().intValue(),
                T5DBHelper.getBupaUser(this).getUserKey()).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .doOnNext(
                        result -> {

                            // Old leaderboard rows and the cached team are deleted before the
                            // inserts, so teams missing from the new response do not linger in the
                            // cache.
                            T5DBHelper.deleteCampaignLeaderboardRelated();
                            T5DBHelper.deleteCampaignMyTeam();

                            List<CampaignLeaderboard> teams = BupaCampaignTeam.ConvertToGreenDao(result.getLeaderboard());
                            T5DBHelper.insertOrReplaceCampaignLeaderboard(teams);
                            // The response's own team is converted and stored; its id and position
                            // are used below if the teams tab is showing.
                            CampaignMyTeam myTeam = BupaCampaignTeam.ConvertToGreenDaoMyTeam(result.getMyTeam());
                            T5DBHelper.insertOrReplaceCampaignMyTeam(myTeam);
                            if (radioGroup != null)
                            {
                                if (radioGroup.getCheckedRadioButtonId() == R.id.TopTeamsButtonRadio)
                                {
                                    showTopTeams(teams, myTeam.getId().intValue(), myTeam.getLeaderboardPosition());
                                }
                            }
                        }).onErrorReturn(error -> {
            Timber.e(error, "Can't get campaign top teams!");
            // onErrorReturn turns a failure into a normal completion, so doOnCompleted starts the
            // members request after both success and failure, unless the subscription has been
            // cancelled.
            return null;
        }).doOnCompleted(this::getMembersAPI).subscribe();

        mCompositeSubscription.add(sub);
    }

    @SuppressLint("NewApi")
    private void showTopTeams(List<CampaignLeaderboard> teams, int myTeamId, int myTeamPosition)
    {
        // The pinned team row is set up before the list so that it matches the team id and
        // position passed in.
        showTopTeamRowIfNeeded(myTeamId, myTeamPosition);

        // Saves the scroll position, which is restored after the list is refilled or its adapter
        // replaced.
        int listIndex = mListView.getFirstVisiblePosition();
        View v = mListView.getChildAt(0);
        int top = (v == null) ? 0 : v.getTop();

        HeaderViewListAdapter headerViewListAdapter = ((HeaderViewListAdapter) mListView.getAdapter());
        CorporateChallengeTopTeamsAdapter corporateChallengeTopTeamsAdapter;
        if (headerViewListAdapter != null)
        {
            ListAdapter listAdapter = headerViewListAdapter.getWrappedAdapter();

            // The same adapter is refilled in place. Coming from the members tab, a new teams
            // adapter is installed instead; no scroll listener is attached for teams.
            if (listAdapter instanceof CorporateChallengeTopTeamsAdapter)
            {
                corporateChallengeTopTeamsAdapter = (CorporateChallengeTopTeamsAdapter) listAdapter;
                corporateChallengeTopTeamsAdapter.clear();
                corporateChallengeTopTeamsAdapter.addAll(teams);
                corporateChallengeTopTeamsAdapter.notifyDataSetChanged();
            }

            else if (listAdapter instanceof CorporateChallengeMembersAdapter)
            {
                corporateChallengeTopTeamsAdapter = new CorporateChallengeTopTeamsAdapter(this, teams, myTeamId);
                mListView.setAdapter(corporateChallengeTopTeamsAdapter);

            }
        }
        else
        {
            // Reached on the first draw from onCreate, before any adapter exists.
            corporateChallengeTopTeamsAdapter = new CorporateChallengeTopTeamsAdapter(this, teams, myTeamId);
            mListView.setAdapter(corporateChallengeTopTeamsAdapter);
        }

        // invoke() builds the listener that is attached for team rows.
        mListView.setOnItemClickListener(new CorporateChallengeTeamOnItemClickListener(this).invoke());
        mListView.setSelectionFromTop(listIndex, top);
    }

    private void showTopTeamRowIfNeeded(int myTeamId, int myTeamPosition)
    {
        View myUserRow = findViewById(R.id.myTopTeamRow);
        View spaceView = findViewById(R.id.myTopTeamRowSpace);
        View myTopUserRow = findViewById(R.id.myUserRow);
        myTopUserRow.setVisibility(View.GONE);
        // A team at position 6 or lower down the table gets the pinned row; positions 1 to 5, and
        // the default 0 used when no team is cached, hide it.
        if (myTeamPosition > 5)
        {
            myUserRow.setVisibility(View.VISIBLE);
            spaceView.setVisibility(View.VISIBLE);
            // The pinned row is filled from the stored team, not from the teams list passed in.
            CorporateChallengeTopTeamsAdapter.setCellValues(this, myUserRow, getMyTeam(), myTeamId);
        }
        else
        {
            myUserRow.setVisibility(View.GONE);
            spaceView.setVisibility(View.GONE);
        }

    }

    /**
     * Copies the stored team into a CampaignLeaderboard so that the teams adapter's cell code can
     * render it like any other row.
     */
    private CampaignLeaderboard getMyTeam()
    {
        Optional<CampaignMyTeam> myTeamOption = T5DBHelper.getCampaignMyTeam();
        CampaignMyTeam myTeam = myTeamOption.get();

        return myTeam != null ? new CampaignLeaderboard(myTeam.getId(), myTeam.getTeamName(), myTeam.getCompanyId(), myTeam.getCampaignId(),
                myTeam.getScore(), myTeam.getLeaderboardPosition(), myTeam.getMemberCount()) : null;
    }

    private void getCampaignChartAPI()
    {
        final Subscription sub = AppSingleton.getInstance().restClient.getCorporateChallengeChart(mCampaignInfo.getId().intValue(),
                T5DBHelper.getBupaUser(this).getUserKey()).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .doOnNext(response -> {
                    // The cached chart is deleted and then replaced. setUpChart reads the new copy
                    // back from the database, and setUpStats redraws from mCampaignInfo.
                    T5DBHelper.deleteCampaignChartResponse();
                    T5DBHelper.saveCampaignChartResponse(response);
                    setUpChart();
                    setUpStats();
                }).onErrorReturn(error -> {
                    Timber.e(error, "Error getting campaign chart!");
                    return null;
                }).subscribe();

        mCompositeSubscription.add(sub);

    }

    private void setPageContents()
    {
        // The header, chart and stats are drawn from cached data before the radio listener is
        // attached.
        setCorporateChallengeHeader();
        setUpChart();
        setUpStats();
        setRadioButtons();
    }

    private void setRadioButtons()
    {
        radioGroup = (RadioGroup) findViewById(R.id.corporate_challenge_trigger_radio_group);
        // This runs only when the checked button changes, so the initial list comes from onCreate.
        // A cleared group reports -1, which the checkedId > 0 test skips.
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId > 0)
            {
                if (checkedId == R.id.TopTeamsButtonRadio)
                {
                    Optional<CampaignMyTeam> myTeam = T5DBHelper.getCampaignMyTeam();

                    int myTeamId = 0;
                    int myTeamPosition = 0;
                    if (myTeam.isPresent())
                    {
                        myTeamId = myTeam.get().getId().intValue();
                        myTeamPosition = myTeam.get().getLeaderboardPosition().intValue();
                    }
                    showTopTeams(T5DBHelper.getCampaignTopTeamsByPosition(), myTeamId, myTeamPosition);
                }
                else if (checkedId == R.id.TopUsersButtonRadio)
                {
                    // The members tab reads its rows from the database, with 50 passed to the
                    // query.
                    showMembers(T5DBHelper.getMyCampaignTeamMemberLeaderboard(50));
                }
            }
        });
    }

    private void setUpStats()
    {
        TextView participants = (TextView) findViewById(R.id.participants);
        TextView mySteps = (TextView) findViewById(R.id.mySteps);
        TextView myStepsHeader = (TextView) findViewById(R.id.myStepsHeader);
        TextView averageSteps = (TextView) findViewById(R.id.averageSteps);
        TextView averageStepsHeader = (TextView) findViewById(R.id.averageStepsHeader);
        // Appending "" turns the numeric count into display text.
        participants.setText(mCampaignInfo.getJoinedUserCount() + "");
        myStepsHeader.setText("My " + mCampaignInfo.getChallengeUnitLabel());
        mySteps.setText(mCampaignInfo.getMyUnits() + "");
        averageStepsHeader.setText("Average " + mCampaignInfo.getChallengeUnitLabel());
        // Integer division truncates: progress 1000 with 3 joined users shows 333. A joined count
        // of zero shows 0.
        averageSteps.setText((mCampaignInfo.getJoinedUserCount() > 0 ? mCampaignInfo.getProgress() / mCampaignInfo.getJoinedUserCount() : 0) + "");
    }

    private void setUpChart()
    {
        // If no chart is cached, whatever chart is already in the layout stays in place.
        RelativeLayout challengeChart = (RelativeLayout) findViewById(R.id.challengeChart);
        Optional<CampaignChartResponse> chartData = T5DBHelper.getCampaignChart();
        if (chartData.isPresent())
        {
            LineChart ChallengeChart = new LineChart(this, chartData.get(), getString(R.string.my_total_unit, mCampaignInfo.getChallengeUnitLabel()));
            // Old chart views are removed before the new one is added at index 0, so repeated
            // refreshes do not stack charts.
            challengeChart.removeAllViews();
            challengeChart.addView(ChallengeChart.getChartView(), 0);
        }
    }

    private void setCorporateChallengeHeader()
    {
        CorporateChallengeHeader challengeHeader = (CorporateChallengeHeader) findViewById(R.id.ChallengeLayout);
        challengeHeader.setCorporateChallengeValues(mCampaignInfo);
    }

    private void setCampaignInfo()
    {
        List<CampaignInfo> campaignList = T5DBHelper.getCampaignInfo();
        // Only the first cached campaign is used; an empty list leaves the field unchanged.
        if (!campaignList.isEmpty())
        {
            mCampaignInfo = campaignList.get(0);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            // The up arrow enabled in onCreate simply closes this screen.
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy()
    {
        // Cancels every request still running and every subscription handed to adapters or helpers
        // before the views are torn down.
        mCompositeSubscription.unsubscribe();

        if (handler != null)
        {
            // A null token removes every queued callback and message on this handler.
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // returning from a member's details screen
        if (requestCode == 516 && mListView.getAdapter() != null)
        {

            // Only a members adapter is told to redraw; a teams adapter is left as it is.
            HeaderViewListAdapter headerViewListAdapter = (HeaderViewListAdapter) mListView.getAdapter();
            ListAdapter listAdapter = headerViewListAdapter.getWrappedAdapter();
            if (listAdapter != null)
            {
                if (listAdapter instanceof CorporateChallengeMembersAdapter)
                {
                    CorporateChallengeMembersAdapter corporateChallengeTeamMembersAdapter = (CorporateChallengeMembersAdapter) listAdapter;

                    // Redraws the existing member rows from the data already in the adapter,
                    // without a new request.
                    corporateChallengeTeamMembersAdapter.notifyDataSetChanged();
                }
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
