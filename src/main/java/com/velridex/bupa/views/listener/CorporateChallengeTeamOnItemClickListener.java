/*
 * Builds the click handler for a team leaderboard: invoke() returns a lambda that opens the team
 * members screen for the tapped row. The team's id goes under Team_ID and its name under
 * Team_name. The class itself is not a listener, so callers must pass the result of invoke() to
 * the list. The context is held weakly, and a tap after it is collected does nothing.
 */
package com.velridex.bupa.views.listener;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.AdapterView;

import com.velridex.bupa.activities.corporate_challenge.CorporateChallengeTeamMembersActivity;
import com.velridex.com.gdao.CampaignLeaderboard;

import java.lang.ref.WeakReference;

public class CorporateChallengeTeamOnItemClickListener {

    private final WeakReference<Context> mWeakReferenceContext;

    public CorporateChallengeTeamOnItemClickListener(Context context) {
        mWeakReferenceContext = new WeakReference<>(context);
    }

    public AdapterView.OnItemClickListener invoke() {
        return (parent, view, position, id) -> {
            Context context = getContext();

            if (null != context) {
                Intent intent = new Intent(context, CorporateChallengeTeamMembersActivity.class);
                Bundle extras = new Bundle();

                extras.putInt("Team_ID", getTeamId(parent, position));
                extras.putString("Team_name", getTeamName(parent, position));
                intent.putExtras(extras);

                context.startActivity(intent);
            }
        };
    }

    private String getTeamName(AdapterView<?> parent, int position) {
        CampaignLeaderboard campaignLeaderboard = (CampaignLeaderboard) parent.getAdapter().getItem(position);
        return campaignLeaderboard.getTeamName();
    }

    private int getTeamId(AdapterView<?> parent, int position) {
        CampaignLeaderboard campaignLeaderboard = (CampaignLeaderboard) parent.getAdapter().getItem(position);
        // The leaderboard id is a Long and is narrowed to int here because the extra is stored
        // with putInt.
        return campaignLeaderboard.getId().intValue();
    }

    private Context getContext(){
        return mWeakReferenceContext.get();
    }
}
