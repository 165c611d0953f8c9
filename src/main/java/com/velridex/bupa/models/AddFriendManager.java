/*
 * Sends a friend request and then reloads the pending-friends list. The request runs on a new
 * thread and its response is replaced by a getPendingFriends call for the same token. Results
 * return on the main thread, where the progress dialog is closed and local state is updated; on
 * error the dialog is closed and a generic error dialog is shown instead.
 */
package com.velridex.bupa.models;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.bupa.boost.R;
import com.velridex.bupa.AppSingleton;
import com.velridex.bupa.FriendProfileActivity;
import com.velridex.bupa.utility.DialogHelper;
import com.velridex.bupa.utility.SharedPrefsManager;
import com.velridex.com.constants.Constants;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

public class AddFriendManager {

    public static void addFriendRequest(Context context, CompositeSubscription subscription, ArrayAdapter adapter, String token, int confirmed){

        DialogHelper.showProgressDialog(context, null, context.getString(R.string.sending_friend_request));

        // Added to the caller's CompositeSubscription so the caller can cancel the chain by
        // unsubscribing.
        subscription.add(AppSingleton.getInstance().restClient.addFriendRequest(token, confirmed)
                .flatMap(response -> AppSingleton.getInstance().restClient.getPendingFriends(token))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(addFriendDoOnNext(context, adapter, token, confirmed))
                .onErrorReturn(addFriendOnErrorReturn(context))
                .subscribe());
    }

    private static Action1<int[]> addFriendDoOnNext(Context context, ArrayAdapter adapter, String token, int confirmed) {
        return pending_friends -> {

            DialogHelper.hideProgressDialog();

            // A null date removes the stored call time, so the next canICallAPI check for the
            // friends leaderboard returns noInfo instead of waiting out its 60-second window.
            APICallManager.setAPICallTime(context, Constants.AsyncTasks.GetFriendsLeaderBoardInfo, null, null);

            SharedPrefsManager.saveKeyValuePairIntArray(context, "Friends_pending", pending_friends);

            // A list screen refreshes through its adapter; with no adapter, a
            // FriendProfileActivity context updates its add-friend area, and any other context
            // gets no UI update.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            } else if (context instanceof FriendProfileActivity) {
                ((FriendProfileActivity)context).showAddFriendArea(confirmed, token);
            }
        };
    }

    private static Func1<Throwable, int[]> addFriendOnErrorReturn(Context context) {
        return Throwable -> {
            Timber.e(Throwable, "Can't send Friend Request!");

            DialogHelper.hideProgressDialog();

            DialogHelper.showErrorDialog(context, context.getString(R.string.generic_error_title), context.getString(R.string.generic_error_message));

            // onErrorReturn comes after doOnNext, so this null completes the stream without
            // running the success handler.
            return null;
        };
    }

}
