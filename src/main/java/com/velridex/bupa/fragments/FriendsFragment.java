/*
 * Builds the friends screen: either a challenge list whose header holds a corporate campaign
 * banner, a friends leaderboard and active/finished tabs, or a separate no-friends layout when the
 * local database has neither friends nor POIs. onCreateView reads friends, POIs and challenges
 * from T5DBHelper to pick the layout and fill the adapter. onResume then starts three async tasks,
 * and their results come back through handleAsyncTaskResults to refresh the leaderboard, the
 * challenge list and the banner. When a result or an activity result shows that the friend state
 * has changed, the fragment detaches and reattaches itself so onCreateView runs again and picks
 * the layout afresh.
 */
package com.velridex.bupa.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bupa.boost.R;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.velridex.bupa.AppSingleton;
import com.velridex.bupa.activities.social_connect.SocialConnectActivity;
import com.velridex.bupa.analytics.Analytics;
import com.velridex.bupa.asyncTasks.GetCampaignInfoAsyncTask;
import com.velridex.bupa.asyncTasks.GetFriendsLeaderboardInfoAsyncTask;
import com.velridex.bupa.asyncTasks.GetMyChallengesAsyncTask;
import com.velridex.bupa.constants.SocialConnectTabs;
import com.velridex.bupa.core.BupaLeaderboardFeed;
import com.velridex.bupa.core.EmailInviteMessage;
import com.velridex.bupa.models.InviteFriendsHelper;
import com.velridex.bupa.restclient.sociallogin.interfaces.ISocialLogin;
import com.velridex.bupa.utility.ConnectionCheck;
import com.velridex.bupa.utility.SharedPrefsManager;
import com.velridex.bupa.utility.T5DBHelper;
import com.velridex.bupa.utility.ViewUtils;
import com.velridex.bupa.views.ChallangesTabsView;
import com.velridex.bupa.views.FriendsLeaderboardView;
import com.velridex.bupa.views.corporate_challenge.CorporateChallengeHeader;
import com.velridex.bupa.views.listadapter.MyChallengesListAdapter;
import com.velridex.bupa.views.listadapter.MyLeaderboardFeedListAdapter;
import com.velridex.com.constants.Constants;
import com.velridex.com.gdao.BupaUser;
import com.velridex.com.gdao.CampaignInfo;
import com.velridex.com.gdao.Challenge;
import com.velridex.com.gdao.leaderboardUser;

import java.util.ArrayList;
import java.util.List;

import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

public final class FriendsFragment extends BupaFragment {

    /**
     * One adapter is shared by view creation, the async challenge refresh, the tab taps and
     * activity results. The no-friends path never assigns it, so it can stay null.
     */
    private MyChallengesListAdapter myChallengesListAdapter;
    private ListView mMyChallengesListView;
    private ISocialLogin mSocialLogin;
    /**
     * Stays absent until a layout holding the banner is inflated. handleNoFriends sets only this
     * Optional, while the friends path sets all three.
     */
    private Optional<CorporateChallengeHeader> mCorporateChallengeView = Optional.absent();
    /**
     * The leaderboard button handler, updateLeaderboard and the tab code call get() on these
     * Optionals directly, so they rely on the friends layout having been built.
     */
    private Optional<FriendsLeaderboardView> mFriendsLeaderboardView = Optional.absent();
    private Optional<ChallangesTabsView> mChallengesTabsView = Optional.absent();
    /**
     * Both this and btnAddChallenge are assigned only in setUpChallengeView, so they stay null on
     * the no-friends path; displayChallenges wraps them in Optional.fromNullable for that reason.
     */
    private View tvMyChallenges;
    private View btnAddChallenge;

    /**
     * Set true while the no-friends layout is shown. A later leaderboard result that finds friends
     * or POIs uses it to rebuild the view.
     */
    private boolean isShowingNoFriends = false;
    /**
     * Snapshot taken in onCreateView of having POIs but no friends. A leaderboard result that then
     * finds friends triggers a rebuild.
     */
    private boolean onlyHavePOIs = false;
    /**
     * Unsubscribed in onDestroy, so any subscription added to it ends with the fragment.
     */
    private final CompositeSubscription mCompositeSubscription = new CompositeSubscription();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
    }

    @Override
    public void onDestroy() {
        if (mCompositeSubscription != null) {
            // Subscriptions are ended before the superclass teardown.
            mCompositeSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // A new social login object is made on every view creation; socialNetworkConnected and the
        // fallback branch of onActivityResult both use it.
        mSocialLogin = AppSingleton.getInstance().bupaSession.createSocialLogin();
        ConnectionCheck.addNoConnectionView(getActivity());
        onlyHavePOIs = onlyHasPOIsAndNoFriends();
        BupaUser user = T5DBHelper.getBupaUser(getActivity());
        final int bupaProviderID = user.getProviderID();
        //providers above 1 list every unfinished challenge, otherwise active or finished ones are shown with tabs
        if (bupaProviderID >1)
        {
            // Both branches check for friends or POIs before touching challenges, so the
            // no-friends layout is returned without building any list or header.
            if(!hasFriendsOrPOI()) {
                return handleNoFriends(inflater, container);
            }
            isShowingNoFriends = false;
            List<Challenge> mListOfChallenges = T5DBHelper.getListOfMyChallenges();

            if(mListOfChallenges.size()!= 0) {
                List<Challenge> activeChallenegs = Lists.newArrayList();
                for(Challenge chal:mListOfChallenges){
                    // This keeps every challenge whose finished value is not 2, so values other
                    // than 1 also stay. Example: finished values [1, 2, 0] give an adapter holding
                    // the 1 and the 0.
                    if(chal.getFinished() != 2){
                        activeChallenegs.add(chal);
                    }
                }
                myChallengesListAdapter = new MyChallengesListAdapter( getActivity(), activeChallenegs);
            }
            else {
                // A Challenge with type -1 acts as a single empty-state row for the adapter. It is
                // added to mListOfChallenges, so canIHideTabs below receives one item rather than
                // an empty list.
                Challenge emptyStateChallenge = new Challenge();
                emptyStateChallenge.setType(-1);
                mListOfChallenges.add(emptyStateChallenge);
                myChallengesListAdapter = new MyChallengesListAdapter( getActivity(), mListOfChallenges);
            }
            View mFriendsView = inflater.inflate(R.layout.fragment_friends, container, false);
            mMyChallengesListView = (ListView) ViewUtils.findSubViewById(mFriendsView, R.id.myChallengesListView);

            // The header is inflated against the ListView for its layout params but is not
            // attached. It is added as a header before setAdapter, which older Android versions
            // require for ListView headers.
            View mFriendsHeaderView = inflater.inflate(R.layout.fragment_friends_header, mMyChallengesListView, false);

            mCorporateChallengeView = Optional.of((CorporateChallengeHeader) ViewUtils.findSubViewById(mFriendsHeaderView, R.id.ChallengeLayout));
            mFriendsLeaderboardView = Optional.of((FriendsLeaderboardView) ViewUtils.findSubViewById(mFriendsHeaderView, R.id.FriendsLeaderboardView));
            mChallengesTabsView = Optional.of((ChallangesTabsView) ViewUtils.findSubViewById(mFriendsHeaderView, R.id.ChallangesTabsView));
            mChallengesTabsView.get().canIHideTabs(mListOfChallenges);

            mMyChallengesListView.addHeaderView(mFriendsHeaderView);
            mMyChallengesListView.setAdapter(myChallengesListAdapter);
            // This runs after setAdapter because it may replace the adapter with null when only
            // POIs exist and there are no friends.
            setUpChallengeView(mFriendsHeaderView);

            SharedPrefsManager.saveKeyValuePairBoolean(getActivity(), "FRIEND_EVENT_FEED_CALL", false);

            // Weekly is the context used on creation. updateLeaderboard fills the board from
            // cached feed data, and the fresh data arrives later through the leaderboard task.
            mFriendsLeaderboardView.get().setChartButtonSelected(Constants.HistoryContext.WEEKLY);
            updateLeaderboard(Constants.HistoryContext.WEEKLY);

            if (mFriendsLeaderboardView.isPresent()) {
                setInviteFriendButton();
            }
            return mFriendsView;
        }
        else
        {
            if(!hasFriendsOrPOI()) {
                return handleNoFriends(inflater, container);
            }
            isShowingNoFriends = false;
             List<Challenge> mListOfChallenges = T5DBHelper.getListOfMyChallenges();
             // Active means finished == 1 and finished means finished == 2. A challenge with any
             // other value is in neither list.
             List<Challenge> activeChallenges = getMyChallenges(1);
             List<Challenge> finishedChallenges = getMyChallenges(2);
            // When challenges exist, active ones are shown first and finished ones otherwise.
            // Example: finished values [2, 2] give the finished list, and the tab at the next
            // setButtonSelected is 2. If every value is outside 1 and 2, the adapter gets an empty
            // list.
            if(mListOfChallenges.size()!= 0) {
                if (activeChallenges.size() > 0) {
                    myChallengesListAdapter = new MyChallengesListAdapter(getActivity(), activeChallenges);
                } else {
                    myChallengesListAdapter = new MyChallengesListAdapter(getActivity(), finishedChallenges);
                }
            }
            else {
                Challenge emptyStateChallenge = new Challenge();
                emptyStateChallenge.setType(-1);
                mListOfChallenges.add(emptyStateChallenge);
                myChallengesListAdapter = new MyChallengesListAdapter( getActivity(), mListOfChallenges);
            }
            View mFriendsView = inflater.inflate(R.layout.fragment_friends, container, false);
            mMyChallengesListView = (ListView) ViewUtils.findSubViewById(mFriendsView, R.id.myChallengesListView);

            View mFriendsHeaderView = inflater.inflate(
                    R.layout.fragment_friends_header,
                    mMyChallengesListView,
                    false);

            mCorporateChallengeView = Optional.of((CorporateChallengeHeader) ViewUtils.findSubViewById(mFriendsHeaderView, R.id.ChallengeLayout));
            mFriendsLeaderboardView = Optional.of((FriendsLeaderboardView) ViewUtils.findSubViewById(mFriendsHeaderView, R.id.FriendsLeaderboardView));
            mChallengesTabsView = Optional.of((ChallangesTabsView) ViewUtils.findSubViewById(mFriendsHeaderView, R.id.ChallangesTabsView));
            // The selected tab matches the list that was given to the adapter.
            mChallengesTabsView.get().setButtonSelected(activeChallenges.size() > 0 ? 1 : 2);
            mChallengesTabsView.get().canIHideTabs(mListOfChallenges);


            mMyChallengesListView.addHeaderView(mFriendsHeaderView);
            mMyChallengesListView.setAdapter(myChallengesListAdapter);
            setUpChallengeView(mFriendsHeaderView);

            SharedPrefsManager.saveKeyValuePairBoolean(getActivity(), "FRIEND_EVENT_FEED_CALL", false);

            mFriendsLeaderboardView.get().setChartButtonSelected(Constants.HistoryContext.WEEKLY);
            updateLeaderboard(Constants.HistoryContext.WEEKLY);

            if (mFriendsLeaderboardView.isPresent()) {
                setInviteFriendButton();
            }
            return mFriendsView;
        }

    }



    /**
     * Builds the no-friends layout. The flag is set first because
     * handleChallengeLayoutWithNoFriends reads it to choose the tab its button opens.
     */
    private View handleNoFriends(LayoutInflater inflater, ViewGroup container) {
        isShowingNoFriends = true;
        View view = inflater.inflate(R.layout.no_friend_with_corporate_challenge, container, false);
        mCorporateChallengeView = Optional.of((CorporateChallengeHeader) ViewUtils.findSubViewById(view, R.id.ChallengeLayout));

        TextView connectToNetworkTV = (TextView) view.findViewById(R.id.connectToNetworkTV);
        TextView connectToNetworkDetailsTV = (TextView) view.findViewById(R.id.connectToNetworkDetailsTV);
        Button btnFindConnection = (Button) view.findViewById(R.id.find_connections_btn);

        handleChallengeLayoutWithNoFriends(view);

        // The else-if is the exact complement of this condition, so exactly one branch runs. The
        // second branch is reached only when contacts have been processed and no social token is
        // set.
        if(!phonebookConnected()|| socialNetworkConnected()) {
            if (!isShowingNoFriends) {
                setInviteFriendButton(btnFindConnection, SocialConnectTabs.SEARCH);
            } else {
                setInviteFriendButton(btnFindConnection, SocialConnectTabs.CONTACTS);
            }
        }
        else if(phonebookConnected() && !socialNetworkConnected()){
            // A provider string equal to "facebook", ignoring case, gives "Facebook"; any other
            // value gives "LinkedIn". The label is formatted into both texts.
            String provider = AppSingleton.getInstance().bupaSession.getSocialProvider().Provider.equalsIgnoreCase("facebook")
                   ? "Facebook" : "LinkedIn";
            connectToNetworkTV.setText(getString(R.string.connect_to_social_network, provider));
            connectToNetworkDetailsTV.setText(getString(R.string.connect_to_social_network_to_find, provider));
            setInviteFriendButton(btnFindConnection, SocialConnectTabs.SOCIAL_CONNECT);
        }

        return view;
    }

    /**
     * Used both for the whole no-friends layout and for the no-friends block inside the friends
     * header. On the header path the flag has already been set false, so the button opens SEARCH;
     * from handleNoFriends it opens CONTACTS.
     */
    private void handleChallengeLayoutWithNoFriends(View rootView) {
        Button btnFindConnectionBottom = (Button) rootView.findViewById(R.id.find_connections_btn_bottom);
        TextView challengeTV = (TextView) rootView.findViewById(R.id.challenge_nochallenges_message_2_tv);
        challengeTV.setText(R.string.empty_challenge_state_b);
        btnFindConnectionBottom.setAllCaps(false);
        btnFindConnectionBottom.setText(R.string.find_connections);
        if (!isShowingNoFriends) {
            setInviteFriendButton(btnFindConnectionBottom, SocialConnectTabs.SEARCH);
        } else {
            setInviteFriendButton(btnFindConnectionBottom, SocialConnectTabs.CONTACTS);
        }
    }

    /**
     * Request code 1279 is one of the codes onActivityResult treats as a trigger to rebuild the
     * fragment after the social connect screen returns.
     */
    private void setInviteFriendButton(Button btnFindConnection, SocialConnectTabs tabId) {
        Intent toSocialConnect = new Intent(getActivity(), SocialConnectActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("TabID", tabId.getTabID());
        toSocialConnect.putExtras(bundle);
        btnFindConnection.setOnClickListener(v -> startActivityForResult(toSocialConnect, 1279));
    }

    /**
     * True once the shared preference SOCIAL_CONTACTS_PROCESSED is set.
     */
    private boolean phonebookConnected() {
        return SharedPrefsManager.getBooleanValueOfKey(getContext(), "SOCIAL_CONTACTS_PROCESSED");
    }

    /**
     * Relies on mSocialLogin, which onCreateView assigns before any caller runs.
     */
    private boolean socialNetworkConnected() {
        return mSocialLogin.isTokenSet();
    }

    private void setInviteFriendButton() {
        if (mFriendsLeaderboardView.isPresent()) {
            mFriendsLeaderboardView.get().getInviteFriendsButton().setOnClickListener(v -> goToInviteFriendTab());
        }
    }

    private void goToInviteFriendTab() {
        SocialConnectActivity.initialise(getActivity(), Optional.of(SocialConnectTabs.INVITE));
    }

    /**
     * Sets up three header states. With no friends (only POIs), it shows the no-friends block and
     * removes the list adapter. With friends but no challenges, it hides the title, the add
     * button, the tabs and the block. With both, it shows the title, the add button and the tabs.
     */
    private void setUpChallengeView(View rootView) {
        RelativeLayout noFriendsChallengeLayout = (RelativeLayout) mChallengesTabsView.get().findViewById(R.id.noFriendsChallengeLayout);
        View tabs = (View) mChallengesTabsView.get().findViewById(R.id.tabsButtons);
        tvMyChallenges = (View) rootView.findViewById(R.id.tvMyChallenges);
        btnAddChallenge = (View) rootView.findViewById(R.id.btnAddChallenge);
        TextView challengeTV = (TextView) noFriendsChallengeLayout.findViewById(R.id.challenge_nochallenges_message_2_tv);
        challengeTV.setText(R.string.empty_challenge_state_a);
        if (!hasFriends()) {
            noFriendsChallengeLayout.setVisibility(View.VISIBLE);
            handleChallengeLayoutWithNoFriends(noFriendsChallengeLayout);
            tvMyChallenges.setVisibility(View.GONE);
            btnAddChallenge.setVisibility(View.GONE);
            tabs.setVisibility(View.GONE);
            // The list then shows only its header. The myChallengesListAdapter field still points
            // at the old adapter, and displayChallenges returns early without friends, so this
            // adapter is not put back.
            mMyChallengesListView.setAdapter(null);
        } else if (!hasChallenges()) {
            tvMyChallenges.setVisibility(View.GONE);
            btnAddChallenge.setVisibility(View.GONE);
            tabs.setVisibility(View.GONE);
            noFriendsChallengeLayout.setVisibility(View.GONE);
        } else {
            tvMyChallenges.setVisibility(View.VISIBLE);
            btnAddChallenge.setVisibility(View.VISIBLE);
            noFriendsChallengeLayout.setVisibility(View.GONE);
            tabs.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onResume(){
        super.onResume();
        Analytics.getAnalytics().FriendsTab();
        //Re-populate views with data from DB
        BupaUser user = T5DBHelper.getBupaUser(getActivity());

       new GetCampaignInfoAsyncTask(this, user.getUserKey(), this.getClass().getSimpleName()).execute();

        List<CampaignInfo> campaignInfo = T5DBHelper.getCampaignInfo();

        // Only the first campaign row is shown. An empty list hides the banner, and nothing
        // changes when the banner Optional is absent.
        if(mCorporateChallengeView.isPresent() && campaignInfo.size() >= 1){
            mCorporateChallengeView.get().setFriendsFragmentValues(campaignInfo.get(0));
            mCorporateChallengeView.get().setVisibility(View.VISIBLE);
        }
        else if(mCorporateChallengeView.isPresent() && campaignInfo.size() == 0){
            mCorporateChallengeView.get().setVisibility(View.GONE);
        }


        new GetFriendsLeaderboardInfoAsyncTask(this, user.getUserKey()).execute();

        new GetMyChallengesAsyncTask(this, user.getUserKey()).execute();


        SharedPrefsManager.saveKeyValuePairBoolean(getActivity(), "FRIENDEVENTFEEDCALL", false);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Detach then attach reruns onCreateView, so the layout choice is recomputed. A failed
        // commit, for example after state has been saved, is logged instead of thrown. These codes
        // match neither 1843 nor 555, so they also reach mSocialLogin below.
        if(requestCode==41079 || requestCode == 1279){
            try {
                    getFragmentManager()
                            .beginTransaction()
                            .detach(this)
                            .attach(this)
                            .commit();
            }catch (Exception e){
                Timber.e(e, "Can't recreate Friends Fragment!");
            }
        }

        if (requestCode== 1843)
        {
            // Passes the result code to InviteFriendsHelper with no intent data.
            InviteFriendsHelper.handleEmailRequestCode(getActivity(),EmailInviteMessage.CALL_REFERENCE_ID.FRIEND_PAGE_ID,null,resultCode);
        }
        else if(requestCode == 555) {
            // Runs only on RESULT_OK. commit() schedules the rebuild asynchronously, so the
            // adapter refill below acts on the current adapter first, and only when that adapter
            // already holds items.
            if (resultCode == Activity.RESULT_OK) {
                getFragmentManager()
                        .beginTransaction()
                        .detach(this)
                        .attach(this)
                        .commit();

                if (myChallengesListAdapter != null && !myChallengesListAdapter.isEmpty()) {
                    myChallengesListAdapter.clear();
                    myChallengesListAdapter.addAll(getMyChallenges(1));
                    myChallengesListAdapter.notifyDataSetChanged();

                }
            }
        }
        else {
            // Every other request code, including 41079 and 1279, goes to the social login object.
            mSocialLogin.onActivityResult(requestCode, resultCode, data);
        }


    }


    /**
     * Reads the database on every call and keeps only exact matches of the finished value. It
     * returns a new list, which is empty when nothing matches, and callers may append to it.
     */
    private List<Challenge> getMyChallenges(int finished){
        List<Challenge> allMyChallenges = T5DBHelper.getListOfMyChallenges();
        List<Challenge> filteredChallenges = new ArrayList<Challenge>();
        if(!allMyChallenges.isEmpty()) {
            for (Challenge session : allMyChallenges) {
                if (session.getFinished() == finished) {
                    filteredChallenges.add(session);
                }
            }
        }
        return filteredChallenges;
        }



    /**
     * Appends the type -1 placeholder to the given list in place and returns that same list.
     */
    private List<Challenge> addEmptyStateChallenge(List<Challenge> filteredChallenges)
    {
        Challenge emptyStateChallenge = new Challenge();

        emptyStateChallenge.setType(-1);
        filteredChallenges.add(emptyStateChallenge);

        return filteredChallenges;
    }

    /**
     * Null and empty results both count as having no friends or POIs.
     */
    private boolean hasFriendsOrPOI() {
        List<leaderboardUser> friendsOrPOI = T5DBHelper.getListOfFriendswithPoi();
        if( friendsOrPOI!=null && !friendsOrPOI.isEmpty())
            return true ;

        return false;
    }

    /**
     * Checks friends alone, without POIs.
     */
    private boolean hasFriends() {
        List<leaderboardUser> friends = T5DBHelper.getListOfFriends();
        if( friends!=null && !friends.isEmpty())
            return true ;

        return false;
    }

    /**
     * True when the database holds at least one challenge of any finished value.
     */
    private boolean hasChallenges() {
        List<Challenge> challenges = T5DBHelper.getListOfMyChallenges();
        if(!challenges.isEmpty())
            return true ;

        return false;
    }


    /**
     * True only when POIs exist and no friends do.
     */
    private boolean onlyHasPOIsAndNoFriends() {
        List<leaderboardUser> POIs = T5DBHelper.getPOIs();
        if( POIs!=null && !POIs.isEmpty() && !hasFriends())
            return true;

        return false;
    }

    /**
     * Handles the results of the async tasks that we sent out.
     *
     * @param task   - An enum that sets this passed in object identity
     * @param result - the output of the task
     */
    @Override
    public void handleAsyncTaskResults(Constants.AsyncTasks task, Object result) {
        // Null results, and results that arrive after the fragment has lost its activity or view,
        // are dropped. Task types other than the three below are ignored.
        if (result == null || !isFragmentAttachedAndViewCreated()) {
            return;
        }

        if (Constants.AsyncTasks.GetFriendsLeaderBoardInfo == task) {
            handleGetFriendsLeaderBoardAsyncTask(result);

        } else if (Constants.AsyncTasks.GetMyChallenges == task) {
            handleGetMyChallenges(result);

        } else if (task == Constants.AsyncTasks.GetCampaignInfo) {
            handleGetCampaignInfoAsyncTask(result);
        }
    }

    /**
     * The first two branches rebuild the whole fragment when the friend state differs from the
     * layout in use. Only otherwise is the existing leaderboard refreshed.
     */
    private void handleGetFriendsLeaderBoardAsyncTask(Object result) {
        Preconditions.checkNotNull(result, "result cannot be null");

        //if no friends or friends with POI - onCreateView does the work for you
        if(isShowingNoFriends && hasFriendsOrPOI()) {
            try {
                getFragmentManager()
                        .beginTransaction()
                        .detach(this)
                        .attach(this)
                        .commit();
            }catch (Exception e){
                Timber.e(e, "Can't recreate Friends Fragment!");
            }
        }
        else if(onlyHavePOIs && hasFriends()){
            try {
                getFragmentManager()
                        .beginTransaction()
                        .detach(this)
                        .attach(this)
                        .commit();
            }catch (Exception e){
                Timber.e(e, "Can't recreate Friends Fragment!");
            }

        }
        else if (mFriendsLeaderboardView.isPresent()) {
            mFriendsLeaderboardView.get().setChartButtonSelected(Constants.HistoryContext.WEEKLY);
            if (((BupaLeaderboardFeed[]) result).length > 1) {
                ProgressBar loadingSpinner = (ProgressBar) getActivity().findViewById(R.id.bar_chart_progress_bar);
                if (loadingSpinner !=null){
                    loadingSpinner.setVisibility(View.INVISIBLE);}

                updateLeaderboard(Constants.HistoryContext.WEEKLY);
            }
        }
    }

    /**
     * Click handler for the three period buttons. The view id picks the history context, and ids
     * other than these three do nothing.
     */
    public void onFriendsLeaderboardButtonPressed(View view) {
        if (view.getId() == R.id.buttonWeeklyFriendsLeaderboard) {
            mFriendsLeaderboardView.get().setChartButtonSelected(Constants.HistoryContext.WEEKLY);
            updateLeaderboard(Constants.HistoryContext.WEEKLY);
        } else if (view.getId() == R.id.buttonMonthlyFriendsLeaderboard) {
            mFriendsLeaderboardView.get().setChartButtonSelected(Constants.HistoryContext.MONTHLY);
            updateLeaderboard(Constants.HistoryContext.MONTHLY);
        } else if (view.getId() == R.id.buttonAllTimeFriendsLeaderboard) {
            mFriendsLeaderboardView.get().setChartButtonSelected(Constants.HistoryContext.ALLTIME);
            updateLeaderboard(Constants.HistoryContext.ALLTIME);
        }
    }

    /**
     * Each case builds a new adapter from the cached feed and replaces the board with it. A null
     * or empty feed leaves the current board and button state unchanged. Only the weekly case
     * catches exceptions.
     */
    private void updateLeaderboard(Constants.HistoryContext historyContext) {
        if (!isAdded()|| getActivity() == null){
            return;
        }
        switch (historyContext)
        {
            case WEEKLY:

                List<BupaLeaderboardFeed> mWeeklyList = T5DBHelper.getLeaderboardFeedObject(getActivity(), Constants.HistoryContext.WEEKLY, 4);

                if (mWeeklyList != null && getActivity() != null && mWeeklyList.size() >= 1){
                    try {

                        MyLeaderboardFeedListAdapter listViewWeekly = new MyLeaderboardFeedListAdapter(getActivity(), R.layout.leaderboard_feed_row_item, Constants.HistoryContext.WEEKLY);
                        listViewWeekly.addAll(mWeeklyList);

                        mFriendsLeaderboardView.get().setLeaderboard(listViewWeekly);
                        mFriendsLeaderboardView.get().setChartButtonSelected(Constants.HistoryContext.WEEKLY);


                    }catch (Exception e){
                        Timber.e(e, "Can't update friends leaderboard!");
                    }

                }
                break;

            case MONTHLY:

                List<BupaLeaderboardFeed> mMonthlyList = T5DBHelper.getLeaderboardFeedObject(getActivity(), Constants.HistoryContext.MONTHLY, 4);
                if (mMonthlyList != null && getActivity() != null && mMonthlyList.size() >= 1){

                    MyLeaderboardFeedListAdapter listViewMonthly = new MyLeaderboardFeedListAdapter(getActivity(), R.layout.leaderboard_feed_row_item, Constants.HistoryContext.MONTHLY);

                    listViewMonthly.addAll(mMonthlyList);

                    mFriendsLeaderboardView.get().setLeaderboard(listViewMonthly);
                    mFriendsLeaderboardView.get().setChartButtonSelected(Constants.HistoryContext.MONTHLY);

                }
                break;

            case ALLTIME:

                List<BupaLeaderboardFeed> mAllTimeList = T5DBHelper.getLeaderboardFeedObject(getActivity(), Constants.HistoryContext.ALLTIME, 4);
                if (mAllTimeList != null && getActivity() != null && mAllTimeList.size() >= 1){

                    MyLeaderboardFeedListAdapter listViewAllTime = new MyLeaderboardFeedListAdapter(getActivity(), R.layout.leaderboard_feed_row_item, Constants.HistoryContext.ALLTIME);
                    listViewAllTime.addAll(mAllTimeList);

                    mFriendsLeaderboardView.get().setLeaderboard(listViewAllTime);
                    mFriendsLeaderboardView.get().setChartButtonSelected(Constants.HistoryContext.ALLTIME);

                }
                break;

            default:
                break;
        }

    }

    /**
     * The result content itself is not read; both lists are read from the database. Active
     * challenges win over finished ones. If challenges exist but none has finished value 1 or 2,
     * no branch runs and the list keeps its contents.
     */
    private void handleGetMyChallenges(Object result){
        Preconditions.checkNotNull(result, "result cannot be null");
        if (mMyChallengesListView != null) {

            List<Challenge> myActiveChallenges = getMyChallenges(1);
            List<Challenge> myFinishedChallenges = getMyChallenges(2);

            if (myActiveChallenges.size() == 0 && myFinishedChallenges.size() == 0) {
                // The placeholder row goes in, and false hides the header title, the add button
                // and the tabs.
                myActiveChallenges = addEmptyStateChallenge(myActiveChallenges);
                displayChallenges(false, myActiveChallenges);
            }
            else if (myActiveChallenges.size() > 0)
            {
                displayChallenges(true, myActiveChallenges);
            }
            else if  (myFinishedChallenges.size() > 0){
                displayChallenges(true, myFinishedChallenges);
        }
    }

}
    /**
     * myChallenges shows or hides the title, the add button and the tabs together. The existing
     * adapter is refilled if present, and otherwise one is created and set. The selected tab is
     * not changed here.
     */
    private void displayChallenges(boolean myChallenges, List<Challenge> myActiveChallenges) {
            // Without friends, setUpChallengeView keeps the no-friends message and no adapter.
            if (!hasFriends()) {
                return;
            }

            ViewUtils.showOrHideView(Optional.fromNullable(tvMyChallenges), myChallenges);
            ViewUtils.showOrHideView(Optional.fromNullable(btnAddChallenge), myChallenges);
            ViewUtils.showOrHideView(Optional.fromNullable(mChallengesTabsView.get().findViewById(R.id.tabsButtons)), myChallenges);

            if (myChallengesListAdapter != null) {
                myChallengesListAdapter.clear();
                myChallengesListAdapter.addAll(myActiveChallenges);
                myChallengesListAdapter.notifyDataSetChanged();
            } else {
                myChallengesListAdapter = new MyChallengesListAdapter(getActivity(), myActiveChallenges);
                mMyChallengesListView.setAdapter(myChallengesListAdapter);
            }
      }

    /**
     * The result is cast to CampaignInfo and shown. Unlike onResume, this path never hides the
     * banner.
     */
    private void handleGetCampaignInfoAsyncTask(Object result){
        Preconditions.checkNotNull(result, "result cannot be null");
        final CampaignInfo mCampaignInfo = (CampaignInfo) result;

        if (mCorporateChallengeView.isPresent()) {
            mCorporateChallengeView.get().setFriendsFragmentValues(mCampaignInfo);
            mCorporateChallengeView.get().setVisibility(View.VISIBLE);
        }
    }

    /**
     * Click handler for the active and finished tabs. A tap whose target list is empty changes
     * neither the tab selection nor the list contents.
     */
    public void showActiveOrFinishedGroups(View view) {
        switch (view.getId()) {
            case R.id.active:
                List<Challenge> myActiveChallenges = getMyChallenges(1);
                if (!myActiveChallenges.isEmpty()) {
                    mChallengesTabsView.get().setButtonSelected(1);
                    myChallengesListAdapter.clear();
                    myChallengesListAdapter.addAll(myActiveChallenges);
                    myChallengesListAdapter.notifyDataSetChanged();
                }

                break;
            case R.id.finished:
                List<Challenge> myFinishedChallenges = getMyChallenges(2);

                if (!myFinishedChallenges.isEmpty()) {
                    mChallengesTabsView.get().setButtonSelected(2);
                    myChallengesListAdapter.clear();
                    myChallengesListAdapter.addAll(myFinishedChallenges);
                    myChallengesListAdapter.notifyDataSetChanged();
                }
                break;


        }
    }
}
