/*
 * Opens a friend's profile when a row of a team member leaderboard is tapped. It reads the tapped
 * row as a CampaignTeamMemberLeaderboard and passes its user id as the friendId extra. Rows marked
 * as the current user are ignored, and nothing happens once the weakly held context has been
 * collected.
 */
package com.velridex.bupa.views.listener;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.velridex.bupa.FriendProfileActivity;
import com.velridex.com.gdao.CampaignTeamMemberLeaderboard;

import java.lang.ref.WeakReference;

public class CorporateChallengeTeamMembersOnItemClickListener implements AdapterView.OnItemClickListener{

    private final WeakReference<Context> mWeakReferenceContext;

    public CorporateChallengeTeamMembersOnItemClickListener(Context context) {
        mWeakReferenceContext = new WeakReference<>(context);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Context context = getContext();

        if (context != null) {
            CampaignTeamMemberLeaderboard campaignTeamMemberLeaderboard;
            campaignTeamMemberLeaderboard = (CampaignTeamMemberLeaderboard) parent.getAdapter().getItem(position);
            if (campaignTeamMemberLeaderboard.getIsMe()) {
                return;
            }

            Intent intent = new Intent(context, FriendProfileActivity.class);

            Bundle extras = new Bundle();
            extras.putLong("friendId", campaignTeamMemberLeaderboard.getUserID());
            intent.putExtras(extras);

            // From an Activity, the profile is started for a result with request code 516, which
            // that activity's onActivityResult receives. Other contexts start it without a result.
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, 516);
            } else {
                context.startActivity(intent);
            }
        }
    }

    private Context getContext(){
        return mWeakReferenceContext.get();
    }
}
