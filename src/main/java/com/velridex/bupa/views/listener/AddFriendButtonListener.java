/*
 * Handles a tap on an add-friend button by showing a confirmation dialog. The dialog's
 * positive-button callback carries the same user key, friend id, adapter and subscription set. The
 * context is held weakly so the listener does not keep a finished screen alive, and once it has
 * been collected the tap does nothing.
 */
package com.velridex.bupa.views.listener;

import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;

import com.velridex.bupa.views.dialog.AddFriendConfirmationDialog;

import java.lang.ref.WeakReference;

import rx.subscriptions.CompositeSubscription;

public class AddFriendButtonListener implements View.OnClickListener {

    private final WeakReference<Context> mWeakReference;
    private final CompositeSubscription mCompositeSubscription;
    private final ArrayAdapter mArrayAdapter;
    private final int mFriendUserId;
    private final String mUserKey;
    private final String mFriendName;

    public AddFriendButtonListener(Context context, CompositeSubscription compositeSubscription,
                                   ArrayAdapter arrayAdapter, String userKey, int friendUserId, String friendName) {
        mWeakReference = new WeakReference<Context>(context);
        mCompositeSubscription = compositeSubscription;
        mArrayAdapter = arrayAdapter;
        mFriendUserId = friendUserId;
        mUserKey = userKey;
        mFriendName = friendName;
    }

    @Override
    public void onClick(View v) {
        if (mWeakReference.get() == null) {
            return;
        }

        // The friend's name is used only for the dialog text; the request itself is made by the
        // callback.
        new AddFriendConfirmationDialog(new AddFriendRequestButtonCallback(
                mWeakReference.get(),
                mCompositeSubscription,
                mArrayAdapter,
                mUserKey,
                mFriendUserId)
        ).showDialog(mWeakReference.get(), mFriendName);
    }
}
