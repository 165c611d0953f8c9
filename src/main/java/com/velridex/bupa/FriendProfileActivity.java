/*
 * Shows another user's profile: a header with level, points and up to five badges above a paged
 * list of that user's activity, plus add-friend, unfriend and unfollow actions. onCreate reads the
 * friendId extra, sets the add-friend and message areas from local friend and person-of-interest
 * checks, and starts three async tasks. Their string results come back through
 * handleAsyncTaskResults, which parses them by task type and closes the screen if any handler
 * throws. Later feed pages are requested by callGetMoreEvents, using the id of the last shown item
 * kept in bupaEventFeedMin. The profile result sets isPersonOfInterest and invalidates the menu,
 * while the unfriend and unfollow calls run as Rx subscriptions held in mCompositeSubscription
 * until onDestroy.
 */
package com.velridex.bupa;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bupa.boost.R;
import com.google.common.base.Optional;
import com.velridex.bupa.analytics.Analytics;
import com.velridex.bupa.asyncTasks.GetFriendEventFeedAsyncTask;
import com.velridex.bupa.asyncTasks.GetFriendEventFeedMoreAsyncTask;
import com.velridex.bupa.asyncTasks.GetFriendProfileAsyncTask;
import com.velridex.bupa.asyncTasks.GetFriendUserBadgesAsyncTask;
import com.velridex.bupa.core.BupaEventFeed;
import com.velridex.bupa.core.BupaLeaderboardFeed;
import com.velridex.bupa.core.BupaLeaderboardUser;
import com.velridex.bupa.core.BupaUserBadge;
import com.velridex.bupa.models.APICallManager;
import com.velridex.bupa.models.AddFriendManager;
import com.velridex.bupa.models.FriendsHelper;
import com.velridex.bupa.utility.DialogHelper;
import com.velridex.bupa.utility.JSONHelper;
import com.velridex.bupa.utility.SharedPrefsManager;
import com.velridex.bupa.utility.T5DBHelper;
import com.velridex.bupa.views.badgegrid.ImageAdapter;
import com.velridex.bupa.views.listadapter.EventFeedList;
import com.velridex.bupa.views.listadapter.EventFeedManagement;
import com.velridex.bupa.views.listadapter.MyFeedListAdapter;
import com.velridex.bupa.views.pointsprogress.LevelProgressView;
import com.velridex.com.constants.Constants;
import com.velridex.com.gdao.BupaUser;
import com.velridex.com.gdao.badge;
import com.velridex.com.gdao.leaderboardFeed;
import com.velridex.com.gdao.leaderboardUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit.client.Response;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

/**
 * Results of the async tasks started here arrive through the handleAsyncTaskResults override, and
 * the feed list asks for more rows through the callGetMoreEvents override, so both are the entry
 * points back into this screen.
 */
public class FriendProfileActivity extends BupaActivity {

    /**
     * Stays false until the profile result arrives, so any menu built before then uses the friend
     * or empty branch of onPrepareOptionsMenu.
     */
    private boolean isPersonOfInterest = false;
    /**
     * Set only when the first feed page is non-empty; while it is null, later pages are dropped in
     * handleGetFriendEventFeedMoreResult.
     */
    private MyFeedListAdapter myFeedListAdapter;
    /**
     * Paging cursor holding the id of the last feed item shown; it stays 0 until the first
     * non-empty page has been handled.
     */
    private long bupaEventFeedMin;
    /**
     * Kept as a long for the extras and async tasks, but cast to int for the friend helpers and
     * REST calls.
     */
    private long friendID;
    /**
     * Collects the unfollow, unfriend and add-friend subscriptions so onDestroy can cancel all of
     * them together.
     */
    private final CompositeSubscription mCompositeSubscription = new CompositeSubscription();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_profile_listview);

        Analytics.getAnalytics().FriendProfilePage();

        // The header is added before any adapter is set, so it scrolls with the feed rows rather
        // than sitting above the list.
        EventFeedList listView = (EventFeedList) findViewById(R.id.feedListView);
        LayoutInflater inflater = LayoutInflater.from(this);
        View header = inflater.inflate(R.layout.activity_friend_profile_header, listView, false);
        listView.addHeaderView(header);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setIcon(android.R.color.transparent);

        //set the variables
        Bundle passedValues = getIntent().getExtras();
        // Bundle.getLong returns 0 when the key is absent, so a caller that omits friendId loads
        // the profile for id 0.
        friendID = passedValues.getLong("friendId");

        //get the current user
        BupaUser bupaUser = T5DBHelper.getBupaUser(this);

        // Three outcomes: a friend keeps the message buttons and hides add-friend; a non-friend
        // who is a person of interest gets neither area; any other non-friend gets the add-friend
        // button, which also hides the message buttons.
        if(!FriendsHelper.isUserMyFriend(Optional.absent(), (int)friendID))   //if this user is NOT a friend
        {
            //check if the friend is a person of interest
            if(T5DBHelper.isFriendPOI((int)friendID))
            {
                hideAddFriendArea();
                hideMessageButtonArea();
            }
            else
                showAddFriendArea((int)friendID,bupaUser.getUserKey());

        }
        else
        {
            hideAddFriendArea();
        }

        //get the users feed
        SharedPrefsManager.saveKeyValuePairBoolean(this,"FRIENDPROFILEEVENTFEEDCALL",false);

        // The profile, badge and first feed requests run independently, and their results may
        // arrive in any order, each handled by its own branch in handleAsyncTaskResults.
        new GetFriendProfileAsyncTask(this, friendID, T5DBHelper.getBupaUser(this).getUserKey()).execute();
        new GetFriendUserBadgesAsyncTask(this, friendID, T5DBHelper.getBupaUser(this).getUserKey()).execute();

        new GetFriendEventFeedAsyncTask(this, bupaUser.getUserKey(), friendID).execute();

        Analytics.getAnalytics().VisitedFriendsProfile(Long.toString(friendID));
    }

    private void hideAddFriendArea() {
        //hide add friend button
        findViewById(R.id.ll_add_friend).setVisibility(View.GONE);
    }

    /**
     * Optional.of requires findViewById to find the personOfInterestTV view; the isPresent check
     * only runs once a view has been found.
     */
    public void showAddFriendArea(int friendID,String userKey) {

        hideMessageButtonArea();

        //hide person of interest symbol
        Optional<View> potv = Optional.of(findViewById(R.id.personOfInterestTV));
        if (potv.isPresent()) {
            View personOfInterestTV = potv.get();
            personOfInterestTV.setVisibility(View.GONE);
        }

        //show add friend button
        View addFriendLayout = findViewById(R.id.ll_add_friend);
        addFriendLayout.setVisibility(View.VISIBLE);

        //change button if already pending
        if (FriendsHelper.isUserPendingFriend(this, friendID)) {

            // A pending request shows a yellow, disabled button with no click listener, so a
            // second request cannot be sent from this screen.
            addFriendLayout.setBackgroundColor(ContextCompat.getColor(
                    getApplicationContext(), R.color.pendingFriendRequestYellow));
            addFriendLayout.setEnabled(false);
            addFriendLayout.setOnClickListener(null);

            TextView addFriendTextView = (TextView) findViewById(R.id.tv_add_friend);
            addFriendTextView.setText(getString(R.string.request_sent_button_text));
            addFriendTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.ic_pending, 0);

        } else {

            final FriendProfileActivity activity = this;

            addFriendLayout.setOnClickListener(view -> {

                Analytics.getAnalytics().AddConnection("NonFriendProfile");
                // Disabling the tapped view first stops repeated taps from sending duplicate
                // requests while the call is in flight.
                view.setEnabled(false);

                // Passing the shared composite lets onDestroy cancel the request if the user
                // leaves before it completes.
                AddFriendManager.addFriendRequest(activity, mCompositeSubscription, null, userKey, friendID);
            });
        }
    }

    private void hideMessageButtonArea() {
        //hide message friend button
        Optional<View> pomb = Optional.of(findViewById(R.id.buttonLayout));
        if (pomb.isPresent()) {
            View potmb = pomb.get();
            potmb.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The remove_friend item comes from the friend menu and the actionViewLayout_MenuButton
        // item from the person-of-interest menu, matching the two inflate branches in
        // onPrepareOptionsMenu.
        switch (id) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.remove_friend:
                showUnfriendDialog();
                return true;
            case R.id.actionViewLayout_MenuButton:
                showUnfollowDialog();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void showUnfollowDialog() {

        //create the material dialog
        new MaterialDialog.Builder(this)
                .title(getString(R.string.unfollow_question_title))
                .titleColorRes(R.color.bupaMyChallengesBlueButton)
                .content(getString(R.string.unfollow_question_content))
                .positiveText(getString(R.string.ok_upper_case))
                .positiveColorRes(R.color.unfollowButtonTextGreen)
                .negativeText(getString(R.string.cancel_upper_case))
                .negativeColorRes(R.color.unfollowButtonTextGreen)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        // Only the positive button starts the call; cancelling just closes the
                        // dialog.
                        callUnfollowAPI();
                    }
                })
                .show();
    }

    private void showUnfriendDialog() {

        // create the material dialog
        new MaterialDialog.Builder(this)
                .title(getString(R.string.unfriend_question_title))
                .titleColorRes(R.color.bupaMyChallengesBlueButton)
                .positiveText(getString(R.string.ok_upper_case))
                .positiveColorRes(R.color.unfollowButtonTextGreen)
                .negativeText(getString(R.string.cancel_upper_case))
                .negativeColorRes(R.color.unfollowButtonTextGreen)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        callUnfriendAPI();
                    }
                })
                .show();
    }

    private void callUnfollowAPI() {

        // The progress dialog is hidden either by the success action from handleDoOnNext or by the
        // error handler from handleOnErrorReturn.
        DialogHelper.showProgressDialog(this, null, getString(R.string.unfollowing_loading_text), false);
        final String userKey = T5DBHelper.getBupaUser(this).getUserKey();

        // The request runs on a new thread, while the success and error handlers run on the main
        // thread because observeOn comes before them.
        Subscription sub =
                AppSingleton.getInstance()
                        .restClient.unfollowPOI(userKey, (int) friendID)
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext(handleDoOnNext(userKey, (int) friendID))
                        .onErrorReturn(handleOnErrorReturn())
                        .subscribe();

        mCompositeSubscription.add(sub);
    }

    private void callUnfriendAPI() {

        //show progress dialog
        DialogHelper.showProgressDialog(this, null, getString(R.string.unfriending_loading_text), false);
        final String userKey = T5DBHelper.getBupaUser(this).getUserKey();

        final FriendProfileActivity cntxt = this;

        // The friends leaderboard is fetched only after the unfriend call succeeds, because
        // flatMap chains the second request onto the first response.
        Subscription sub =
                AppSingleton.getInstance().restClient.unfriend(userKey, (int) friendID)
                        .flatMap((Func1<Response, Observable<List<BupaLeaderboardFeed>>>) response ->
                                AppSingleton.getInstance().restClient.getFriendsLeaderboard(userKey))
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(Schedulers.newThread())
                        .map(bupaLeaderboardFeeds -> bupaLeaderboardFeeds.toArray(
                                new BupaLeaderboardFeed[bupaLeaderboardFeeds.size()]))
                        .doOnNext(BLFeeds -> {

                            // With an empty leaderboard the old data is cleared and nothing new
                            // is inserted; the dialog is hidden and the screen closes either way.

                            // clear prev data
                            T5DBHelper.deleteLeaderboardFeedRelated();

                            //clear db info
                            T5DBHelper.deleteHomeEventsNotMe();

                            //insert time
                            APICallManager.setAPICallTime(cntxt, Constants.AsyncTasks.GetEventFeedAsyncTask, null, Constants.EventFeedActions.home.name());

                            // For example, an empty leaderboard response leaves both tables
                            // cleared; a list of three feeds is converted into both entity lists
                            // and then inserted.
                            if (BLFeeds.length > 0) {

                                //convert
                                List<leaderboardFeed> bLeaderboardFeeds =
                                        BupaLeaderboardFeed.ConvertToGreenDao(BLFeeds);

                                List<leaderboardUser> bLeaderboardUsers =
                                        BupaLeaderboardUser.ConvertToGreenDao(BLFeeds);

                                //update with new data
                                T5DBHelper.insertOrReplaceLeaderboardFeed(bLeaderboardFeeds);
                                T5DBHelper.insertOrReplaceLeaderboardUser(bLeaderboardUsers);
                            }

                            //hide progress dialog
                            DialogHelper.hideProgressDialog();

                            //set return code to refresh friends view
                            cntxt.setResult(41079);

                            // The success path ends by finishing the screen, so nothing after this
                            // action can update the views.
                            Analytics.getAnalytics().unfriending();

                            //close activity
                            cntxt.finish();

                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .onErrorReturn(throwable -> {
                            String msg = "Error retrieving Confirming Request";
                            Timber.e(throwable, msg);

                            //hide progress and show error dialog
                            DialogHelper.hideProgressDialog();
                            DialogHelper.showErrorDialog(cntxt
                                    , cntxt.getString(R.string.generic_error_title)
                                    , cntxt.getString(R.string.generic_error_message));
                            // Returning null ends the stream with a null item instead of an error,
                            // and subscribe() has no action for it.
                            return null;
                        }).subscribe();

        mCompositeSubscription.add(sub);
    }

    @NonNull
    private Func1<Throwable, Response> handleOnErrorReturn() {

        final FriendProfileActivity context = this;

        return throwable -> {

            String errorText = "Can't unfollow Person of Interest!";
            Timber.e(throwable, errorText);

            //hide progress and show error dialog
            DialogHelper.hideProgressDialog();
            DialogHelper.showErrorDialog(context
                    , context.getString(R.string.generic_error_title)
                    , context.getString(R.string.generic_error_message));
            return null;
        };
    }

    @NonNull
    private Action1<Response> handleDoOnNext(String userKey, int friendID) {

        final FriendProfileActivity context = this;

        return response -> {

            //clear home feed info
            T5DBHelper.deleteHomeEventsNotMe();

            //insert time
            APICallManager.setAPICallTime(context, Constants.AsyncTasks.GetEventFeedAsyncTask, null, Constants.EventFeedActions.home.name());

            //insert time for the friends leaderboard call
            APICallManager.setAPICallTime(context, Constants.AsyncTasks.GetFriendsLeaderBoardInfo, null, null);

            //clear the leader board by user connected
            T5DBHelper.deleteLeaderboardUser(friendID);

            //hide progress dialog
            DialogHelper.hideProgressDialog();

            //finish the activity
            context.finish();
        };
    }

    /**
     * Any exception thrown while parsing or filling the views reaches the catch in
     * handleAsyncTaskResults, which logs it and closes the screen.
     */
    private void handleGetFriendProfileResult(String result) {

        //convert
        final BupaUser bupaUser = JSONHelper.fromJson(result, BupaUser.class);

        getSupportActionBar().setTitle(bupaUser.getName());

        // Runs before the header views are filled so the menu invalidation and the star icon
        // reflect the person-of-interest flag as soon as the profile arrives.
        setPersonOfInterestViews(bupaUser);

        RelativeLayout levelChartLayout = (RelativeLayout) findViewById(R.id.friendLevelChartLayout);
        TextView userLevelTextTextView = (TextView) findViewById(R.id.friendUserLevelTextTextView);
        TextView userLevelValueTextView = (TextView) findViewById(R.id.friendUserLevelValueTextView);

        RelativeLayout ll = (RelativeLayout) findViewById(R.id.friendInnerLayout);
        TextView userPointsTextView = (TextView) findViewById(R.id.friendUserPointsValueTextView);
        TextView userPointsDataTextView = (TextView) findViewById(R.id.friendUserPointsTextTextView);

        // The chart layout is cleared before a new progress view is built, and friendInnerLayout
        // is then added back as its last child.
        levelChartLayout.removeAllViews();
        userLevelTextTextView.setGravity(Gravity.CENTER);
        userPointsTextView.setGravity(Gravity.CENTER);
        userPointsDataTextView.setGravity(Gravity.CENTER);
        userLevelValueTextView.setText(bupaUser.getLevel().toString());

        //update progress
        new LevelProgressView(this, levelChartLayout, bupaUser.getLevelProgress(), 1, false);

        // A missing point total is shown as 0 rather than left blank.
        if (bupaUser.getXpPoints() != null) {
            userPointsTextView.setText(bupaUser.getXpPoints().toString());
        } else {
            userPointsTextView.setText("0");
        }
        levelChartLayout.addView(ll);

        TextView feedTitleTextView = (TextView) findViewById(R.id.friendFeedTitleTextView);
        // For example, a first name of Ann gives the title Ann's activity.
        feedTitleTextView.setText(bupaUser.getFirstName() + "'s activity");

    }

    private void setPersonOfInterestViews(BupaUser bupaUser) {

        // Setting the field before invalidateOptionsMenu lets onPrepareOptionsMenu inflate the
        // person-of-interest menu on its next pass.
        isPersonOfInterest = bupaUser.getIsPoi();

        if (isPersonOfInterest) {

            //make sure the interesting person menu is selected
            invalidateOptionsMenu();

            //indicate person of interest
            getSupportActionBar().setIcon(R.drawable.ic_white_star);

            // A person of interest who is already a friend, or has a pending request, gets no
            // message or challenge buttons on the profile.
            if (FriendsHelper.isUserMyFriend(Optional.absent(), (int) friendID)
                    || FriendsHelper.isUserPendingFriend(this, (int) friendID)) {

                //hide button layout if they are a POI and a friend or pending friend
                findViewById(R.id.buttonLayout).setVisibility(View.GONE);
            }

        } else {

            //hide person of interest symbol
            Optional<View> potv = Optional.of(findViewById(R.id.personOfInterestTV));
            if (potv.isPresent()) {
                View personOfInterestTV = potv.get();
                personOfInterestTV.setVisibility(View.GONE);
            }
        }
    }

    private void handleGetFriendUserBadgesResult(String result) {

        //convert
        final BupaUserBadge buBadge = JSONHelper.fromJson(result, BupaUserBadge.class);

        //create info packet
        List<badge> badges = buBadge.getBadge();
        // Only the first five badges are handed to the grid; for example, 8 badges give a
        // five-item subList, while 3 badges are passed as they are.
        List<badge> badItems = badges;
        long unlockedAmount = 0;
        if (badges.size() >= 5)
            badItems = badges.subList(0, 5);

        //count unlocked badges
        for (int x = 0; x < (buBadge.getBadge().size() - 1); x++) {
            if (buBadge.getBadge().get(x).getIsUnlocked())
                ++unlockedAmount;
        }

        //grid view
        GridView gridView = (GridView) findViewById(R.id.FriendBadgeGridView);
        // The grid adapter gets the trimmed list, while the click handler below reads from the
        // full list in buBadge.
        gridView.setAdapter(new ImageAdapter(this, R.layout.badge_overlay, badItems, "small", 6, unlockedAmount));

        final Activity activity = this;
        gridView.setOnItemClickListener((adapterView, view, i, l) -> {
            // Positions 0 to 4 are the shown badges and open details only when unlocked; any other
            // position opens the full badge list for this friend.
            if (i < 5) {
                List<badge> badgeList = buBadge.getBadge();

                if (badgeList.get(i).getIsUnlocked()) {
                    Intent viewIntent = new Intent(activity, BadgeDetailsActivity.class);

                    Bundle bundleInventory = new Bundle();
                    bundleInventory.putParcelable(badge.PARCELABLE_ID, badgeList.get(i));

                    viewIntent.putExtras(bundleInventory);
                    activity.startActivity(viewIntent);
                }
            } else {
                Intent intent = new Intent(activity, BadgeAllActivity.class);
                Bundle bundle = new Bundle();
                bundle.putLong("friendId", friendID);
                // The cast requires the parsed badge list to be an ArrayList; any other List type
                // would throw here, outside the catch in handleAsyncTaskResults.
                bundle.putParcelableArrayList("badgeList", (ArrayList<badge>) buBadge.getBadge());
                intent.putExtras(bundle);
                activity.startActivity(intent);
            }
        });
    }

    private void handleGetFriendEventFeedResult(String result) {

        //convert
        final BupaEventFeed[] bupaEventFeeds = JSONHelper.fromJsonList(result, BupaEventFeed[].class);

        // A null or empty first page clears the list adapter and the feed title, which leaves
        // myFeedListAdapter null.
        if ((bupaEventFeeds != null) && (bupaEventFeeds.length > 0)) {

            //turn off progress bar if we have less than 15 items
            if (Integer.valueOf(bupaEventFeeds.length) < 15) {
                ProgressBar progressBar = (ProgressBar) findViewById(R.id.feedListView_progress_bar);
                progressBar.setVisibility(View.INVISIBLE);
            }

            //cords and set adapter
            View cords = getWindow().getDecorView().getRootView();
            List<BupaEventFeed> bupaEventFeedList = new ArrayList<>();
            Collections.addAll(bupaEventFeedList, bupaEventFeeds);
            // The root view is passed so EventFeedManagement can find the list, and the friend
            // check decides how the rows are set up.
            myFeedListAdapter = EventFeedManagement.setUpFriendFeedListView(this, cords,
                    Constants.EventFeedKey.FRIENDPROFILEEVENTFEEDCALL,
                    bupaEventFeedList, FriendsHelper.isUserMyFriend(Optional.absent(), (int) friendID));

            // The id of the last row becomes the cursor that callGetMoreEvents sends with the next
            // page request.
            bupaEventFeedMin = bupaEventFeedList.get(bupaEventFeedList.size() - 1).getId();
        } else {
            EventFeedList myFeedListView = (EventFeedList) findViewById(R.id.feedListView);
            myFeedListView.setAdapter(null);

            TextView feedTitleTextView = (TextView) findViewById(R.id.friendFeedTitleTextView);
            feedTitleTextView.setText("");
        }
    }

    /**
     * The public method taking a View matches the signature Android needs for a handler named in a
     * layout onClick attribute.
     */
    public void onChallengeButtonClicked(View v) {
        Intent challengeFriendIntent = new Intent(this, ChallengeFriendActivity.class);

        Bundle bundleInventory = new Bundle();
        // Passes the same friendId key and long type that onCreate reads, so the next screen can
        // read it the same way.
        bundleInventory.putLong("friendId", friendID);

        challengeFriendIntent.putExtras(bundleInventory);

        startActivity(challengeFriendIntent);
    }

    public void onSendMessageButtonClicked(View v) {
        Intent sendMessageFriendIntent = new Intent(this, MotivationNewActivity.class);

        Bundle bundleInventory = new Bundle();
        bundleInventory.putLong("friendId", friendID);
        bundleInventory.putLong("sendMessageType", 2);

        sendMessageFriendIntent.putExtras(bundleInventory);

        startActivity(sendMessageFriendIntent);
    }

    @Override
    public void callGetMoreEvents() {
        BupaUser bupaUser = T5DBHelper.getBupaUser(this);
        // Requests the page after bupaEventFeedMin; before the first page is handled, that cursor
        // is still 0.
        new GetFriendEventFeedMoreAsyncTask(this, bupaUser.getUserKey(), friendID, bupaEventFeedMin).execute();
    }

    private void handleGetFriendEventFeedMoreResult(String result) {

        //bool to keep calling
        SharedPrefsManager.saveKeyValuePairBoolean(this, "FRIENDPROFILEEVENTFEEDCALL", false);

        //get array
        BupaEventFeed[] bupaEventFeedArray = JSONHelper.fromJsonList(result, BupaEventFeed[].class);

        //check for array length
        if (Integer.valueOf(bupaEventFeedArray.length) < 15) {
            // A short page stores true for the flag and hides the spinner in the same step,
            // marking the end of the friend's feed.
            SharedPrefsManager.saveKeyValuePairBoolean(this, "FRIENDPROFILEEVENTFEEDCALL", true);
            ProgressBar progressBar = (ProgressBar) findViewById(R.id.feedListView_progress_bar);
            progressBar.setVisibility(View.INVISIBLE);
        }

        //add results to listview
        if (myFeedListAdapter != null) {
            List<BupaEventFeed> bupaFeedItems = new ArrayList<>();
            Collections.addAll(bupaFeedItems, bupaEventFeedArray);
            // An empty page leaves the list and the cursor unchanged.
            if (bupaFeedItems.size() > 0) {
                myFeedListAdapter.addAll(bupaFeedItems);
                bupaEventFeedMin = bupaFeedItems.get(bupaFeedItems.size() - 1).getId();
            }
        }
    }

    @Override
    public void handleAsyncTaskResults(Constants.AsyncTasks asyncTask, Object result) {
        // Non-null results are dispatched by task type, and both the friend and the generic
        // more-events tasks go to the same paging handler.
        if (result != null) {
            try {
                if (asyncTask == Constants.AsyncTasks.GetFriendEventFeedAsyncTask) {
                    handleGetFriendEventFeedResult((String) result);
                } else if (asyncTask == Constants.AsyncTasks.GetFriendEventFeedMoreAsyncTask) {
                    handleGetFriendEventFeedMoreResult((String) result);
                } else if (asyncTask == Constants.AsyncTasks.GetFriendProfileAsyncTask) {
                    handleGetFriendProfileResult((String) result);
                } else if (asyncTask == Constants.AsyncTasks.GetFriendUserBadgesAsyncTask) {
                    handleGetFriendUserBadgesResult((String) result);
                } else if (asyncTask == Constants.AsyncTasks.GetEventFeedMoreAsyncTask) {
                    handleGetFriendEventFeedMoreResult((String) result);
                }
            } catch (Exception ex) {
                String errorMsg = "An error has occurred and the friend is probably no longer a friend of this user!";
                Timber.e(ex, errorMsg);
                finish();
            }
        } else if (asyncTask == Constants.AsyncTasks.GetFriendsLeaderBoardInfo) {
            //hide progress dialog
            DialogHelper.hideProgressDialog();

            //close activity
            finish();
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // The menu is rebuilt from scratch on each call, so switching between the
        // person-of-interest and friend menus never leaves items from the other one.
        menu.clear();
        // The person-of-interest menu takes priority over the friend menu, and a non-friend who is
        // not a person of interest gets no extra items.
        if (isPersonOfInterest) {

            getMenuInflater().inflate(R.menu.interesting_person_menu, menu); //select for users interesting person
        } else {

            if (FriendsHelper.isUserMyFriend(Optional.absent(), (int) friendID)) {

                getMenuInflater().inflate(R.menu.friend_profile_menu, menu); //user is friend, so provide the unfriend option
            }
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing cancels pending unfollow, unfriend and add-friend callbacks so none of
        // them run against a destroyed activity; in RxJava 1, a subscription added to the
        // composite after this is unsubscribed at once.
        mCompositeSubscription.unsubscribe();

        super.onDestroy();
    }
}
