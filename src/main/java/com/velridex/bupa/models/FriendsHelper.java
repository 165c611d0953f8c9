/*
 * Static friend-list queries over the local leaderboard-user tables and a cached list of pending
 * friend ids in shared preferences. refreshPendingFriends fetches those ids from the server and
 * stores them under "Friends_pending", which isUserPendingFriend later scans, so pending checks
 * are only as fresh as the last successful refresh.
 */
package com.velridex.bupa.models;

import android.content.Context;

import com.google.common.base.Optional;
import com.google.common.collect.FluentIterable;
import com.velridex.bupa.AppSingleton;
import com.velridex.bupa.utility.SharedPrefsManager;
import com.velridex.bupa.utility.T5DBHelper;
import com.velridex.com.gdao.leaderboardUser;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

public class FriendsHelper {

    /**
     * Uses the given list when present and the database friends list otherwise; Guava's
     * Optional.or(T) takes a value, so the database is read even when a list is passed. True if
     * any entry's user id equals friendId.
     */
    public static boolean isUserMyFriend(Optional<List<leaderboardUser>> friendsList, int friendId){
        return !FluentIterable.from(friendsList.or(T5DBHelper.getListOfFriends()))
                .filter(listOfFriends -> listOfFriends.getUserID().intValue() == friendId)
                .isEmpty();
    }


    /**
     * friendsWithPOI chooses getListOfFriendswithPoi over getListOfFriends; a null or empty result
     * both give false.
     */
    public static boolean haveFriends(boolean friendsWithPOI){
        final List<leaderboardUser> friendList = friendsWithPOI ? T5DBHelper.getListOfFriendswithPoi() : T5DBHelper.getListOfFriends();
        return friendList != null && !friendList.isEmpty();
    }

    public static void refreshPendingFriends(Context context, CompositeSubscription mCompositeSubscription) {
        mCompositeSubscription.add(
                AppSingleton.getInstance().restClient.getPendingFriends(T5DBHelper.getBupaUser(context).getUserKey())
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext(integerArray -> {
                            SharedPrefsManager.saveKeyValuePairIntArray(context, "Friends_pending", integerArray);

                        })
                        .onErrorReturn(e -> {
                            Timber.e(e, "Can't get pending friends");
                            return null;
                        })
                        .subscribe()
        );
    }

    private static int[] getPendingFriends(Context context) {
        return SharedPrefsManager.getIntArrayValuesOfKey(context,
                "Friends_pending");
    }


    public static boolean isUserPendingFriend(Context context, int id){
        int[] pending = getPendingFriends(context);
        boolean isPendingFriend = false;
        for (int i = 0; i < pending.length; i++) {
            if (pending[i] == id){
                isPendingFriend = true;
                // Setting i to the length ends the loop at the first match.
                i = pending.length;
            }
        }
        return isPendingFriend;
    }
}
