/*
 * Shows the action options for a friend row and carries out the chosen removal.
 * setFriendActionMenu opens a menu dialog; choosing unfriend or remove-from-team opens a
 * confirmation, and confirming starts the matching REST call, removes the row from the adapter and
 * closes the menu. Both calls run on a new thread, then fetch the friends leaderboard, and are
 * added to the caller's CompositeSubscription so that unsubscribing it cancels work still in
 * flight. A progress dialog covers each call and is hidden on success or failure.
 */
package com.velridex.bupa.models;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bupa.boost.R;
import com.google.common.base.Optional;
import com.velridex.bupa.AppSingleton;
import com.velridex.bupa.analytics.Analytics;
import com.velridex.bupa.core.BupaLeaderboardFeed;
import com.velridex.bupa.core.BupaLeaderboardUser;
import com.velridex.bupa.models.team.TeamManager;
import com.velridex.bupa.utility.DialogHelper;
import com.velridex.bupa.utility.T5DBHelper;
import com.velridex.com.constants.Constants;
import com.velridex.com.gdao.UserTeam;
import com.velridex.com.gdao.leaderboardFeed;
import com.velridex.com.gdao.leaderboardUser;

import java.util.List;

import rx.Subscription;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

public class FriendActionMenuHelper {
    /**
     * All three come from the constructor: the adapter holds the rows removed after a confirmed
     * action, and the subscription container belongs to the caller.
     */
    Context mContext;
    CompositeSubscription mCompositeSubscription;
    ArrayAdapter parentAdaptor;

    public FriendActionMenuHelper(Context mContext, ArrayAdapter parentAdaptor, CompositeSubscription compositeSubscription) {
        this.parentAdaptor = parentAdaptor;
        this.mContext = mContext;
        this.mCompositeSubscription = compositeSubscription;

    }

    /**
     * pos is the adapter position of the friend's row and friendId the id sent to the server;
     * userNameMenu only fills the confirmation texts.
     */
    public void setFriendActionMenu(String userNameMenu, final long friendId, final int pos) {

        String title1 = mContext.getResources().getString(R.string.unfriend_question_title);
        String message1 = mContext.getResources().getString(R.string.unfriend_confirm_text, userNameMenu);

        String title2 = mContext.getResources().getString(R.string.remove_dialog_title);
        String message2 = mContext.getResources().getString(R.string.remove_confirm_text, userNameMenu);


        MaterialDialog settingsDialog = new MaterialDialog.Builder(mContext).customView(R.layout.friend_context_menu_options, true).show();
        View customView = settingsDialog.getCustomView();

        customView.findViewById(R.id.option_1).setOnClickListener(view -> removeUserDialog(1, friendId, pos, title1, message1, settingsDialog));
        customView.findViewById(R.id.option_3).setOnClickListener(view -> settingsDialog.dismiss());
        // The remove-from-team option is wired for everyone but only made visible to team admins,
        // so other users cannot reach it.
        View adminOptions = customView.findViewById(R.id.option_2);
        adminOptions.setOnClickListener(view -> removeUserDialog(2, friendId, pos, title2, message2, settingsDialog));
        adminOptions.setVisibility(TeamManager.isTeamAdmin() ? View.VISIBLE : View.GONE);
    }

    /**
     * i selects the action, 1 to unfriend and 2 to remove from the team; dialog is the menu
     * dialog, closed after confirming. The negative button has no handler, so cancelling leaves
     * the menu open.
     */
    private void removeUserDialog(int i, long friendId, int pos, String title, String message, MaterialDialog dialog) {
        new MaterialDialog.Builder(mContext).title(title).content(message)
                .titleColorRes(R.color.bupaMyChallengesBlueButton)
                .positiveText(mContext.getResources().getString(R.string.ok_upper_case))
                .positiveColorRes(R.color.unfollowButtonTextGreen)
                .negativeText(mContext.getResources().getString(R.string.cancel_upper_case))
                .negativeColorRes(R.color.unfollowButtonTextGreen)
                .onPositive((MaterialDialog dialog1, DialogAction which) -> {
                    if (i == 1)
                        callUnFriendAPI(mContext, friendId);
                    if (i == 2)
                        removeUserFromTeam(mContext, friendId, dialog);
                    // The row is removed as soon as the user confirms, before the server replies,
                    // so it is gone from this adapter even if the call later fails.
                    parentAdaptor.remove(parentAdaptor.getItem(pos));
                    dialog.dismiss();
                })

                .show();

    }

    private void removeUserFromTeam(Context mContext, long friendId, MaterialDialog dialog) {

        // Shown before the call and hidden in both the success and error paths below.
        DialogHelper.showProgressDialog(mContext, null, mContext.getResources().getString(R.string.removing_user_from_team));

        final String userToken = T5DBHelper.getBupaUser(mContext).getUserKey();

        // flatMap starts the leaderboard fetch only after the removal call emits; the leaderboard
        // itself is not stored here, its arrival only marks success.
        Subscription s = AppSingleton.getInstance().restClient.removeMemberFomTeam(userToken, ((int) friendId))
                .flatMap(response -> AppSingleton.getInstance().restClient.getFriendsLeaderboard(userToken))
                .subscribeOn(Schedulers.newThread())
                .observeOn(Schedulers.newThread())
                .doOnNext(leaderboards -> {
                    // Runs on the new thread chosen by observeOn once both calls succeed;
                    // analytics is recorded only if a current team is found in the database.
                    DialogHelper.hideProgressDialog();
                    dialog.dismiss();

                    final Optional<UserTeam> team = T5DBHelper.getCurrentTeam();
                    if (team.isPresent()) {
                        Analytics.getAnalytics().removeUser(team.get().getTeamType(), "friends list");
                    }
                })
                .onErrorReturn(throwable -> {
                    Timber.e(throwable, "Error retrieving Confirming Request");
                    DialogHelper.hideProgressDialog();
                    // This runs on a background thread, and a toast is shown from the main one.
                    new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(mContext,
                            R.string.generic_error_message, Toast.LENGTH_SHORT).show());
                    return null;
                })
                .subscribe();

        // Tracked in the caller's container; unsubscribing it before the reply skips the dialog
        // and analytics work.
        mCompositeSubscription.add(s);
    }


    private void callUnFriendAPI(Context mContext, long friendId) {

        // This progress dialog is hidden once the refreshed leaderboard arrives or the call fails.
        DialogHelper.showProgressDialog(mContext, null, mContext.getResources().getString(R.string.unfriending_loading_text), false);

        // The user key is read once before the chain starts and reused for both requests.
        final String token = T5DBHelper.getBupaUser(mContext).getUserKey();

        Subscription s = AppSingleton.getInstance().restClient.unfriend(token, ((int) friendId))
                .flatMap(responce -> AppSingleton.getInstance().restClient.getFriendsLeaderboard(token))
                .subscribeOn(Schedulers.newThread())
                .observeOn(Schedulers.newThread())
                .map(m -> m.toArray(new BupaLeaderboardFeed[m.size()]))
                .doOnNext(leaderboards -> {

                    // With entries, cached leaderboard data and other users' home events are
                    // cleared, the home feed time is recorded and fresh rows are inserted; with
                    // none, the caches are only cleared. Deleting before insertOrReplace keeps
                    // rows for users no longer returned from lingering.
                    if (leaderboards.length > 0) {
                        List<leaderboardFeed> leaderboardFeeds = BupaLeaderboardFeed.ConvertToGreenDao(leaderboards);
                        List<leaderboardUser> leaderboardUsers = BupaLeaderboardUser.ConvertToGreenDao(leaderboards);

                        T5DBHelper.deleteLeaderboardFeedRelated();
                        T5DBHelper.deleteHomeEventsNotMe();

                        // Record that the home event feed has just been refreshed.
                        APICallManager.setAPICallTime(mContext, Constants.AsyncTasks.GetEventFeedAsyncTask, null, Constants.EventFeedActions.home.name());

                        T5DBHelper.insertOrReplaceLeaderboardFeed(leaderboardFeeds);
                        T5DBHelper.insertOrReplaceLeaderboardUser(leaderboardUsers);
                        DialogHelper.hideProgressDialog();

                    } else {
                        T5DBHelper.deleteLeaderboardFeedRelated();
                        T5DBHelper.deleteHomeEventsNotMe();
                        DialogHelper.hideProgressDialog();
                    }

                })
                .onErrorReturn(throwable -> {
                    Timber.e(throwable, "Error retrieving Confirming Request");
                    DialogHelper.hideProgressDialog();
                    // This runs on a background thread, and a toast is shown from the main one.
                    new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(mContext,
                            R.string.generic_error_message, Toast.LENGTH_SHORT).show());
                    return null;
                })
                .subscribe();

        // The caller owns this subscription through its container and can cancel the chain with
        // it.
        mCompositeSubscription.add(s);
    }

}
