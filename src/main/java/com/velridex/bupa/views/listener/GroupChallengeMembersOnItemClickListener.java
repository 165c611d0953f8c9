/*
 * Opens a friend's profile when a group challenge member row is tapped, passing the row's user id
 * as the friendId extra. Position 0 never opens a profile, and rows flagged as the current user
 * are ignored. Once the weakly held context has been collected, a tap does nothing.
 */
package com.velridex.bupa.views.listener;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.velridex.bupa.FriendProfileActivity;
import com.velridex.com.gdao.ChallengeDetailsUser;

import java.lang.ref.WeakReference;

public class GroupChallengeMembersOnItemClickListener implements AdapterView.OnItemClickListener {

    private final WeakReference<Context> mWeakReferenceContext;

    public GroupChallengeMembersOnItemClickListener(Context groupChallengeActivity) {
        mWeakReferenceContext = new WeakReference<>(groupChallengeActivity);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Context context = getContext();

        if (context != null && position != 0) {
            ChallengeDetailsUser challengeDetailsUser;
            challengeDetailsUser = (ChallengeDetailsUser) parent.getAdapter().getItem(position);
            if (challengeDetailsUser.getIsMe())
                return;

            Intent intent = new Intent(context, FriendProfileActivity.class);

            Bundle extras = new Bundle();
            // The id goes through intValue() before being stored as a long, so only its int value
            // is passed on.
            extras.putLong("friendId", challengeDetailsUser.getUserID().intValue());
            intent.putExtras(extras);

            context.startActivity(intent);
        }
    }

    private Context getContext(){
        return mWeakReferenceContext.get();
    }
}
