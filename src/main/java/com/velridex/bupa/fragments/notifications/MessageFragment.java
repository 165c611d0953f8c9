/*
 * Shows the user's notification list and lets them act on friend requests and team invites inside
 * it. On view creation it shows notifications cached in the local database and starts a background
 * task that fetches fresh ones. When that task returns, the result is stored, the list is rebuilt
 * from the database, and pending friend requests and then team invites are fetched and placed in
 * the same adapter. Each list row is a BupaNotificationMessageFeed whose request message type
 * picks its kind: 1 is the "Notifications" header, 2 a friend request, 5 the friend-request
 * header, 6 the team-invite header and 7 a team-invite row. Unread counts go to shared
 * preferences: the message count is cleared on open and rewritten from the server on pause.
 */
package com.velridex.bupa.fragments.notifications;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.bupa.boost.R;
import com.google.common.base.Optional;
import com.velridex.bupa.AppSingleton;
import com.velridex.bupa.BupaActivity;
import com.velridex.bupa.ChallengeDetailsActivity;
import com.velridex.bupa.FriendProfileActivity;
import com.velridex.bupa.activities.corporate_challenge.CorporateChallengeDetailsActivity;
import com.velridex.bupa.activities.corporate_challenge.JoinCorporateChallengeActivity;
import com.velridex.bupa.analytics.Analytics;
import com.velridex.bupa.asyncTasks.GetNotificationMessagesAsyncTask;
import com.velridex.bupa.core.BupaLeaderboardFeed;
import com.velridex.bupa.core.BupaLeaderboardUser;
import com.velridex.bupa.core.BupaNotificationMessageFeed;
import com.velridex.bupa.core.FriendRequestUser;
import com.velridex.bupa.core.IdentityServerError;
import com.velridex.bupa.core.social_connect.invite.TeamInvite;
import com.velridex.bupa.fragments.BupaFragment;
import com.velridex.bupa.models.IdentityErrorHelper;
import com.velridex.bupa.models.TeamSwitchManager;
import com.velridex.bupa.utility.DialogHelper;
import com.velridex.bupa.utility.SharedPrefsManager;
import com.velridex.bupa.utility.T5DBHelper;
import com.velridex.bupa.views.dialog.TeamSwitchInProgressDialog;
import com.velridex.bupa.views.listadapter.MyNotificationMessageListAdapter;
import com.velridex.com.constants.Constants;
import com.velridex.com.gdao.BupaUser;
import com.velridex.com.gdao.CampaignInfo;
import com.velridex.com.gdao.NotificationsCounts;
import com.velridex.com.gdao.UserTeam;
import com.velridex.com.gdao.leaderboardFeed;
import com.velridex.com.gdao.leaderboardUser;

import java.util.List;

import retrofit.client.Response;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

public class MessageFragment extends BupaFragment {

    private ListView listView;
    private MyNotificationMessageListAdapter myNotificationMessageListAdapter;
    /**
     * Holds every subscription added here so onDestroy can cancel them together; in RxJava 1
     * anything added after that unsubscribe is cancelled at once.
     */
    private final CompositeSubscription mCompositeSubscription = new CompositeSubscription();
    /**
     * Application context captured in onPause, so the message count can still be saved after the
     * fragment has left its activity.
     */
    private Context mAppContext;
    /**
     * Becomes true once a team-invite fetch has been started, so invite rows are inserted at most
     * once for this fragment instance.
     */
    private boolean addedTeamInvite = false;

    public MessageFragment() {

    }

    /**
     * Points to the fetch task while it runs; it is cleared when a result arrives, so onDestroy
     * only calls nullify on a task that is still pending.
     */
    private GetNotificationMessagesAsyncTask mGetNotificationMessagesAsyncTask;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_message, container, false);

        // The list view gets its adapter later, from the friend-request success or error handler,
        // not from setUpNotificationMessagesListView.
        listView = (ListView) view.findViewById(R.id.notificationMessageListView);
        // The network fetch is started first, and the cached rows are then shown while it runs.
        getNotificationMessages();
        setUpNotificationMessagesListView();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshes the what's-new count on every return to the screen, not only on the first
        // creation.
        getWhatsNewCount();
    }

    @Override
    public void onPause() {
        // Runs before super.onPause while getActivity() is still available, because
        // getMessagesCount reads the user and the application context from it.
        getMessagesCount();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Cancels pending network callbacks before the fragment is torn down, so none of them
        // touches the adapter or the list view afterwards.
        mCompositeSubscription.unsubscribe();
        super.onDestroy();

        if (mGetNotificationMessagesAsyncTask != null) {
            mGetNotificationMessagesAsyncTask.nullify();
        }
    }

    private void getNotificationMessages() {
        // The user key identifies whose notifications the task fetches.
        BupaUser bupaUser = T5DBHelper.getBupaUser(getActivity());
        mGetNotificationMessagesAsyncTask = new GetNotificationMessagesAsyncTask(this, bupaUser.getUserKey());

        mGetNotificationMessagesAsyncTask.execute();

        // Opening the list counts as reading it, so the stored unread count is reset to "0" at
        // once; onPause may replace it with the server's count.
        SharedPrefsManager.saveKeyValuePairString(getActivity(), "NumberOfNotifications", "0");
    }

    private void setUpNotificationMessagesListView() {
        // Reads the cached feed from the database; when it returns null no adapter or click
        // listener is set up.
        final List<BupaNotificationMessageFeed> notificationMessageFeedObject = T5DBHelper.getNotificationMessageFeedObject();

        if (notificationMessageFeedObject != null) {

            myNotificationMessageListAdapter = new MyNotificationMessageListAdapter(getActivity(),
                    R.layout.notification_message_feed_row_item, R.layout.notification_message_feed_row_item_circularimageview, notificationMessageFeedObject);

            // Header row of type 1 titled "Notifications". getPendingTeamInvites searches for this
            // type to decide where team invites go.
            BupaNotificationMessageFeed messageHeaderItem = new BupaNotificationMessageFeed(
                    null, null, null, null, null, null, null, null, null,
                    null, null, null, null, null, null, null,
                    1,
                    null, "Notifications", null, null);
            myNotificationMessageListAdapter.insert(messageHeaderItem, 0);
            // The tapped row is looked up by position in the list read from the database, and the
            // first matching rule decides the target screen.
            listView.setOnItemClickListener((parent, view, position, id) -> {
                BupaNotificationMessageFeed bupaNotificationMessageFeed = notificationMessageFeedObject.get(position);

                if (bupaNotificationMessageFeed != null) {
                    // Rows without message text, such as headers, do nothing when tapped.
                    if (bupaNotificationMessageFeed.getMessage() != null) {
                        String content = bupaNotificationMessageFeed.getMessage();
                        Analytics.getAnalytics().NotificationTapped(content);

                        // Origin 33 with a positive input id opens the challenge with that input
                        // id. Otherwise a positive fuid opens that friend's profile, and otherwise
                        // a positive cid opens the campaign screen. For example, a row with origin
                        // 33, input id 0 and fuid 12 falls through to the friend profile for user
                        // 12.
                        if (bupaNotificationMessageFeed.getOriginid() != null && (bupaNotificationMessageFeed.getOriginid() == 33) &&
                                bupaNotificationMessageFeed.getInputid() != null && bupaNotificationMessageFeed.getInputid() > 0) {
                            startChallengeDetailsActivity(bupaNotificationMessageFeed);
                        } else if (bupaNotificationMessageFeed.getFuid() != null && bupaNotificationMessageFeed.getFuid() > 0) {
                            startFriendProfileActivity(bupaNotificationMessageFeed);
                        } else if (bupaNotificationMessageFeed.getCid() != null && bupaNotificationMessageFeed.getCid() > 0) {
                            startCampaignActivity();
                        }
                    }
                }
            });
        }
    }

    private void startChallengeDetailsActivity(BupaNotificationMessageFeed bupaNotificationMessageFeed) {
        final Intent intent = new Intent(getActivity(), ChallengeDetailsActivity.class);
        final Bundle bundle = new Bundle();
        // The challenge id is the row's input id, passed under the "challengeID" key.
        bundle.putLong("challengeID", bupaNotificationMessageFeed.getInputid());
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void startFriendProfileActivity(BupaNotificationMessageFeed bupaNotificationMessageFeed) {
        final Intent intent = new Intent(getActivity(), FriendProfileActivity.class);
        final Bundle bundle = new Bundle();
        // The friend's user id is passed under the "friendId" key.
        bundle.putLong("friendId", bupaNotificationMessageFeed.getFuid());
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Only the first stored campaign is checked. An empty list, or a null first entry, opens
     * nothing.
     */
    private void startCampaignActivity() {
        List<CampaignInfo> campaignsInfo = T5DBHelper.getCampaignInfo();

        if (!campaignsInfo.isEmpty()) {
            if (campaignsInfo.get(0) != null) {
                // A user who has joined goes to the challenge details; anyone else goes to the
                // join screen.
                final boolean userJoinedCampaign = campaignsInfo.get(0).getUserJoined();

                if (userJoinedCampaign) {
                    Intent intent = new Intent(getActivity(), CorporateChallengeDetailsActivity.class);
                    // REORDER_TO_FRONT brings an existing instance of the activity forward instead
                    // of stacking a new one.
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), JoinCorporateChallengeActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);
                }
            }
        }
    }

    private void getPendingTeamInvites() {

        // The flag is set as soon as the request is subscribed, not on success, so a failed fetch
        // is not tried again by this instance.
        if (!addedTeamInvite) {
            Subscription teamInvites = AppSingleton.getInstance().restClient
                    .getTeamInvites(T5DBHelper.getBupaUser(getActivity()).getUserKey())
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(teamInviteObjects -> {
                        Timber.d("Team Invites retrieved!");
                        if (teamInviteObjects.size() > 0) {
                            BupaNotificationMessageFeed invite;
                            // position stays 0 until an item of type 1 is found at an index above
                            // 0, which also ends the loop. When no header is found, or the only
                            // one is at index 0, invites are inserted at the top, which is still
                            // before that header.
                            int x = 0;
                            int position = 0;
                            // Team invites go right before the "Notifications" header
                            while (x < myNotificationMessageListAdapter.getCount() && position == 0) {

                                invite = myNotificationMessageListAdapter.getItem(x);

                                if (invite != null && invite.getRequestMessageType() != null && invite.getRequestMessageType() == 1) {
                                    // Example: the adapter holds [type 5, type 2, type 2, type 1,
                                    // ...]; the scan stops with position 3.
                                    position = x;
                                }

                                x++;
                            }

                            java.lang.String headerTitle = getString(R.string.team_invites_header);
                            BupaNotificationMessageFeed messageHeaderItem = new BupaNotificationMessageFeed(
                                    null, null, null, null, null, null, null, null, null,
                                    null, null, null, null, null,
                                    null, null, 6, null, headerTitle, null, null);
                            // In that example the invite header (type 6) takes index 3 and the
                            // "Notifications" header moves down.
                            myNotificationMessageListAdapter.insert(messageHeaderItem, position);

                            for (int i = 0; i < teamInviteObjects.size(); i++) {
                                // Each invite row has type 7 and carries the TeamInvite object in
                                // its last constructor argument.
                                BupaNotificationMessageFeed friendRequestItem = new BupaNotificationMessageFeed(
                                        null, null, null, null, null, null, null, null, null,
                                        null, null, null, null, null,
                                        null, null, 7, null, null, null, teamInviteObjects.get(i));
                                // Invites follow their header in order: with position 3 and two
                                // invites they go to indexes 4 and 5.
                                myNotificationMessageListAdapter.insert(friendRequestItem, position + i + 1);
                            }
                            myNotificationMessageListAdapter.notifyDataSetChanged();
                        }
                    })
                    .onErrorReturn(throwable -> {
                        Timber.e(throwable, "Error retrieving Pending Friend Requests");

                        // The error is logged and turned into a null value after doOnNext, so the
                        // stream completes quietly without touching the list.
                        return null;
                    })
                    .subscribe();
            mCompositeSubscription.add(teamInvites);

            addedTeamInvite = true;
        }
    }

    private void getPendingFriendRequests() {
        Subscription friendRequestSubscription = AppSingleton.getInstance().restClient
                .getPendingFriendRequests(T5DBHelper.getBupaUser(getActivity()).getUserKey())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(doOnPendingFriendRequestsReceived())
                .onErrorReturn(handleOnError())
                .doOnCompleted(this::getPendingTeamInvites)
                .subscribe();
        mCompositeSubscription.add(friendRequestSubscription);
    }

    private Action1<List<FriendRequestUser>> doOnPendingFriendRequestsReceived() {
        return friendRequestUsers -> {
            // With no pending requests the adapter keeps the rows built in
            // setUpNotificationMessagesListView, and only the attach and refresh at the end run.
            if (friendRequestUsers != null && !friendRequestUsers.isEmpty()) {
                if (friendRequestUsers.size() >= 1) {
                    // The list is rebuilt from scratch in this order: the "Friend Requests" header
                    // (type 5), one type 2 row per request, the "Notifications" header (type 1),
                    // then the cached notifications.
                    myNotificationMessageListAdapter.clear();

                    java.lang.String messageTitle = "Friend Requests";

                    BupaNotificationMessageFeed messageHeaderItem = new BupaNotificationMessageFeed(
                            null, null, null, null, null, null, null, null, null,
                            null, null, null, null, null,
                            null, null, 5, null, messageTitle, null, null);
                    myNotificationMessageListAdapter.add(messageHeaderItem);

                    for (int i = 0; i < friendRequestUsers.size(); i++) {
                        FriendRequestUser friendRequestUser = friendRequestUsers.get(i);
                        // The row stores the requester's user id and image URL, with the name in
                        // HTML bold, e.g. "<b>Sam</b> sent you a friend request".
                        BupaNotificationMessageFeed friendRequestItem = new BupaNotificationMessageFeed(
                                null, null, null, null, null, null, null, null, null,
                                null, null, null, null, null,
                                null, null, 2, friendRequestUser.getUserId(),
                                "<b>" + friendRequestUser.getName() + "</b> sent you a friend request", friendRequestUser.getProfileImageUrl(), null);

                        myNotificationMessageListAdapter.add(friendRequestItem);
                    }

                    BupaNotificationMessageFeed messageHeaderItem2 = new BupaNotificationMessageFeed(
                            null, null, null, null, null, null, null, null, null,
                            null, null, null, null, null,
                            null, null, 1, null, "Notifications", null, null);
                    myNotificationMessageListAdapter.add(messageHeaderItem2);

                    // Add notifications to the list
                    final List<BupaNotificationMessageFeed> notificationMessageFeedObject = T5DBHelper.getNotificationMessageFeedObject();
                    for (int i = 0; i < notificationMessageFeedObject.size(); i++) {
                        myNotificationMessageListAdapter.add(notificationMessageFeedObject.get(i));
                    }
                }
            }

            // Runs in every case, so the list view gets the adapter even when there are no friend
            // requests.
            listView.setAdapter(myNotificationMessageListAdapter);
            myNotificationMessageListAdapter.notifyDataSetChanged();
        };
    }

    public void confirmFriendRequest(final int friendRequestUserId) {
        Analytics.getAnalytics().ConnectRequest(true);
        final String userKey = T5DBHelper.getBupaUser(getActivity()).getUserKey();

        Subscription confirmFriendRequestSubscription = AppSingleton.getInstance().restClient
                .confirmFriendRequest(userKey, friendRequestUserId)
                .flatMap(response -> AppSingleton.getInstance().restClient.getFriendsLeaderboard(userKey))
                .subscribeOn(Schedulers.newThread())
                .observeOn(Schedulers.newThread())
                .map(leaderboardFeedWebObjects -> leaderboardFeedWebObjects.toArray(new BupaLeaderboardFeed[leaderboardFeedWebObjects.size()]))
                .doOnNext(leaderboardFeedWebObjects -> {
                    // An empty leaderboard leaves the stored tables as they are. Otherwise the old
                    // leaderboard rows are deleted first, so the inserts below replace the whole
                    // set.
                    if (leaderboardFeedWebObjects.length > 0) {
                        final List<leaderboardFeed> insertLeaderboardFeeds = BupaLeaderboardFeed.ConvertToGreenDao(leaderboardFeedWebObjects);
                        final List<leaderboardUser> insertLeaderboardUsers = BupaLeaderboardUser.ConvertToGreenDao(leaderboardFeedWebObjects);

                        T5DBHelper.deleteLeaderboardFeedRelated();
                        T5DBHelper.insertOrReplaceLeaderboardFeed(insertLeaderboardFeeds);
                        T5DBHelper.insertOrReplaceLeaderboardUser(insertLeaderboardUsers);
                    }
                })
                .onErrorReturn(throwable -> {
                    Timber.e(throwable, "Error retrieving Confirming Request");
                    // Failures in confirming or in the leaderboard fetch are only logged; the user
                    // sees no error dialog.
                    return null;
                })
                .subscribe();
        mCompositeSubscription.add(confirmFriendRequestSubscription);
    }

    public void ignoreFriendRequest(final int friendRequestUserId) {
        Analytics.getAnalytics().ConnectRequest(false);
        Subscription ignoreFriendRequestSubscription = AppSingleton.getInstance().restClient
                .ignoreFriendRequest(T5DBHelper.getBupaUser(getActivity()).getUserKey(), friendRequestUserId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(doOnIgnoreFriendRequest())
                .onErrorReturn(handleConfirmIgnoreError())
                .subscribe();
        mCompositeSubscription.add(ignoreFriendRequestSubscription);
    }

    public void ignoreTeamInvite(TeamInvite teamInvite) {
        Analytics.getAnalytics().respondToTeamRequest(false);
        Subscription ignoreFriendRequestSubscription = AppSingleton.getInstance().restClient
                .rejectTeamInvite(T5DBHelper.getBupaUser(getActivity()).getUserKey(), teamInvite.getInviteId())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(response -> getNotificationMessages())
                .onErrorReturn(e -> {
                    DialogHelper.showErrorDialog(getActivity(), R.string.request_failed_title, R.string.generic_error_message);
                    Timber.e(e, "Failed to send a reject team invite request!");
                    return null;
                })
                .subscribe();
        mCompositeSubscription.add(ignoreFriendRequestSubscription);
    }

    public void confirmTeamInvite(final TeamInvite teamInvite) {
        Analytics.getAnalytics().respondToTeamRequest(true);

        // The progress dialog stays open until the team-switch subscriber or the error handler
        // dismisses it.
        TeamSwitchInProgressDialog progressDialog = new TeamSwitchInProgressDialog(getActivity(), teamInvite.getTeamName());
        progressDialog.show();

        Subscription ignoreFriendRequestSubscription = AppSingleton.getInstance().restClient
                .confirmTeamInvite(T5DBHelper.getBupaUser(getActivity()).getUserKey(), teamInvite.getTeamPin(), teamInvite.getInviteId())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(userTeams -> {
                    Analytics.getAnalytics().teamJoined();

                    // The returned teams are stored before the switch, so getCurrentTeam reads the
                    // updated data.
                    T5DBHelper.insertOrReplaceUserTeams(userTeams);
                    Subscriber<TeamSwitchInProgressDialog> joinTeamSubscriber = confirmJoinTeamSubscriber(progressDialog);
                    // Added to the composite so that destroying the fragment also cancels the
                    // local team update.
                    mCompositeSubscription.add(joinTeamSubscriber);
                    new TeamSwitchManager().updateLocalTeamData((BupaActivity) getActivity(), (UserTeam) T5DBHelper.getCurrentTeam().get(), progressDialog, joinTeamSubscriber);
                })
                .onErrorReturn(throwable -> {
                    Analytics.getAnalytics().pinFail();
                    progressDialog.dismiss();
                    // Shows the server's own error message when one can be parsed from the
                    // failure, otherwise the generic message.
                    Optional<IdentityServerError> errorModel = IdentityErrorHelper.getErrorFromThrowable(throwable);
                    DialogHelper.showErrorDialog(getActivity(),
                            getString(R.string.generic_error_title),
                            errorModel.isPresent() ? errorModel.get().getErrorMessage() : getString(R.string.generic_error_message));
                    Timber.e(throwable, "Failed to switch from team invite on notifications page!");
                    return null;
                })
                .subscribe();
        mCompositeSubscription.add(ignoreFriendRequestSubscription);
    }

    /**
     * Receives the outcome of the local team update started in confirmTeamInvite.
     */
    private Subscriber<TeamSwitchInProgressDialog> confirmJoinTeamSubscriber(final TeamSwitchInProgressDialog progressDialog) {
        return new Subscriber<TeamSwitchInProgressDialog>() {

            @Override
            public void onCompleted() {
                Intent intent = new Intent();
                // Tells the caller, through INVITE_TYPE_TO_SHOW set to SEARCH, which view to show
                // once this activity closes.
                intent.putExtra(Constants.INVITE_TYPE_TO_SHOW, Constants.SEARCH);
                Activity activity = getActivity();
                // When the fragment is no longer attached, the result is dropped instead of being
                // delivered to an activity that is gone.
                if (activity == null) {
                    return;
                }
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            }

            @Override
            public void onError(Throwable e) {
                progressDialog.dismiss();
                DialogHelper.showErrorDialog(getActivity(), R.string.generic_error_title,
                        R.string.generic_error_message);
            }

            @Override
            public void onNext(TeamSwitchInProgressDialog teamSwitchProgressDialog) {
                // Each emitted item is the progress dialog itself, and it is closed here.
                teamSwitchProgressDialog.dismiss();
            }
        };
    }

    private Func1<Throwable, List<FriendRequestUser>> handleOnError() {
        return throwable -> {
            Timber.e(throwable, "Error retrieving Pending Friend Requests");

            // Even when the friend-request fetch fails, the adapter is attached so the cached
            // notifications still appear.
            listView.setAdapter(myNotificationMessageListAdapter);
            myNotificationMessageListAdapter.notifyDataSetChanged();

            return null;
        };
    }

    private Func1<Throwable, Response> handleConfirmIgnoreError() {
        return throwable -> {
            Timber.e(throwable, "Error retrieving Confirming/Ignoring Request");

            return null;
        };
    }

    private Action1<Response> doOnIgnoreFriendRequest() {
        return response -> {
            DialogHelper.hideProgressDialog();
        };
    }

    /**
     * The what's-new count is checked on every onResume.
     */
    public void getWhatsNewCount() {
        Subscription whatsNewCountSubscription = AppSingleton.getInstance().restClient
                .getNotificationsCounts(T5DBHelper.getBupaUser(getActivity()).getUserKey())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(setCountsToIndicators())
                .onErrorReturn(handleOnErrorNotifications())
                .subscribe();
        mCompositeSubscription.add(whatsNewCountSubscription);
    }

    private Action1<NotificationsCounts> setCountsToIndicators() {
        return notificationsCounts -> setWhatsNewCount(notificationsCounts);
    }

    private Func1<Throwable, NotificationsCounts> handleOnErrorNotifications() {
        return throwable -> {
            Timber.e(throwable, "Error getting WhatsNew Count in MessageFragment!");
            return null;
        };
    }

    private void setWhatsNewCount(NotificationsCounts notificationsCounts) {
        // Only a positive count is saved; a zero leaves the previous stored value in place.
        if (notificationsCounts.getWhatsNewCount() > 0) {
            SharedPrefsManager.saveKeyValuePairString(getActivity(),
                    "WhatsNewNotifications",
                    Integer.toString(notificationsCounts.getWhatsNewCount()));
        }
    }

    /**
     * A null result is ignored and the task reference is kept.
     */
    private void handleNotificationMessagesAsyncTaskResults(Object object) {
        if (object != null) {
            mGetNotificationMessagesAsyncTask = null;
            // The raw response text is merged into the database, and the list is then rebuilt from
            // the stored rows, not from the response itself.
            T5DBHelper.manageBupaNotificationMessageListUpdateInsert(object.toString());
            setUpNotificationMessagesListView();

            // Starts the chain that adds friend requests and then team invites to the rebuilt
            // list.
            getPendingFriendRequests();
        }
    }

    @Override
    public void handleAsyncTaskResults(Constants.AsyncTasks asyncTasks, Object object) {
        // Results that arrive after the fragment is detached or its view is gone are dropped,
        // because handling them would touch the list view.
        if (object != null && isFragmentAttachedAndViewCreated()) {
            switch (asyncTasks) {
                case GetNotificationMessagesAsyncTask:
                    handleNotificationMessagesAsyncTaskResults(object);
                    break;
            }
        }
    }

    private void getMessagesCount() {
        // Captured before the request, because the response may arrive after onPause when
        // getActivity() no longer gives a usable context.
        mAppContext = getActivity().getApplicationContext();
        // This subscription is not added to mCompositeSubscription, so onDestroy does not cancel
        // it and the count can still be saved after the fragment goes away.
        Subscription messagesCountSubscription = AppSingleton.getInstance().restClient
                .getNotificationsCounts(T5DBHelper.getBupaUser(getActivity()).getUserKey())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(mSetCountsToIndicators())
                .onErrorReturn(mHandleOnErrorNotifications())
                .subscribe();
    }

    private Action1<NotificationsCounts> mSetCountsToIndicators() {
        return notificationsCounts -> setMessagesCount(notificationsCounts);
    }

    private Func1<Throwable, NotificationsCounts> mHandleOnErrorNotifications() {
        return throwable -> {
            Timber.e(throwable, "Error getting Message Count in MessageFragment!");
            return null;
        };
    }

    private void setMessagesCount(NotificationsCounts notificationsCounts) {
        // A zero or negative count leaves the "0" that getNotificationMessages stored when the
        // list was opened.
        if (notificationsCounts.getMessageCount() > 0) {
            SharedPrefsManager.saveKeyValuePairString(mAppContext,
                    "NumberOfNotifications",
                    Integer.toString(notificationsCounts.getMessageCount()));
        }
    }
}
