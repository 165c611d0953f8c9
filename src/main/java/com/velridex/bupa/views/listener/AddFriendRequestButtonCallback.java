/*
 * Runs the add-friend request when the user confirms the dialog. It records an analytics
 * connection event tagged CorporateChallenge, then hands the stored user key, friend id, adapter
 * and subscription set to AddFriendManager. Only the positive button is overridden.
 */
package com.velridex.bupa.views.listener;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.afollestad.materialdialogs.MaterialDialog;
import com.velridex.bupa.analytics.Analytics;
import com.velridex.bupa.models.AddFriendManager;

import java.lang.ref.WeakReference;

import rx.subscriptions.CompositeSubscription;

public class AddFriendRequestButtonCallback extends MaterialDialog.ButtonCallback {

    private final WeakReference<Context> mWeakReference;
    private final CompositeSubscription mCompositeSubscription;
    private final ArrayAdapter mArrayAdapter;
    private final int mFriendUserId;
    private final String mUserKey;

    public AddFriendRequestButtonCallback(Context context, CompositeSubscription compositeSubscription,
                                          ArrayAdapter arrayAdapter, String userKey, int friendUserId) {
        mWeakReference = new WeakReference<>(context);
        mCompositeSubscription = compositeSubscription;
        mArrayAdapter = arrayAdapter;
        mFriendUserId = friendUserId;
        mUserKey = userKey;
    }

    @Override
    public void onPositive(MaterialDialog materialDialog) {
        // The context is held weakly. If it has been collected, the request is skipped and the
        // dialog, when present, is dismissed instead.
        if (null != mWeakReference.get()) {
            Analytics.getAnalytics().AddConnection("CorporateChallenge");
            AddFriendManager.addFriendRequest(mWeakReference.get(), mCompositeSubscription, mArrayAdapter,
                            mUserKey, mFriendUserId);
        } else if (null != materialDialog) {
            materialDialog.dismiss();
        }
    }
}
