/*
 * Holds lookups for a leaderboard row's team name, units value, position number and position
 * suffix text views, found once when the holder is built so binding code can set them without
 * searching the row again.
 */
package com.velridex.bupa.views.listadapter.corporatechallenge;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bupa.boost.R;

public class ChallengeViewHolder extends RecyclerView.ViewHolder {

    public final TextView mTeamNameTV;
    public final TextView mUnitsValueTV;
    public final TextView mTeamPositionNumberTV;
    public final TextView mTeamPositionNumberSuffixTV;

    public ChallengeViewHolder(View view) {
        super(view);
        mTeamNameTV = (TextView) view.findViewById(R.id.teamNameTV);
        mUnitsValueTV = (TextView) view.findViewById(R.id.unitsValueTV);
        mTeamPositionNumberTV = (TextView) view.findViewById(R.id.myTeamPositionNumberTV);
        mTeamPositionNumberSuffixTV = (TextView) view.findViewById(R.id.myTeamPositionNumberSuffixTV);
    }
}
