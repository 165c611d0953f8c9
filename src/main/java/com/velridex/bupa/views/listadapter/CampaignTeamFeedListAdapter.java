/*
 * Turns campaign teams into rows that show each team's name and a selection icon. The icon is
 * visible only on the row whose position equals the stored selected index. Rows come from the
 * layout id given to the constructor and are reused by the list. The constructor passes no items,
 * so teams are added later through ArrayAdapter's own methods.
 */
package com.velridex.bupa.views.listadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bupa.boost.R;
import com.velridex.bupa.BupaActivity;
import com.velridex.bupa.core.BupaCampaignTeam;

import timber.log.Timber;

/**
 * Team feed listAdapter for the Campaign Team Selector
 */
public class CampaignTeamFeedListAdapter extends ArrayAdapter<BupaCampaignTeam> {
    private final BupaActivity mCampaignActivity;
    private final int mLayoutResourceID;
    /**
     * The value -1 matches no position, so no row shows the icon until setSelectedIndex is called.
     */
    private int selectedIndex = -1;

    public CampaignTeamFeedListAdapter(final BupaActivity bupaApplication, final int layoutResourceID) {
        super(bupaApplication, layoutResourceID);
        this.mCampaignActivity = bupaApplication;
        this.mLayoutResourceID = layoutResourceID;
    }

    @Override
    public View getView(final int position, final View rowView, final ViewGroup parent) {
        View chosenRowView = rowView;

        // A null rowView means the list has no reusable row, so a new one is inflated without
        // attaching it to the parent.
        if (chosenRowView == null) {
            chosenRowView = ((LayoutInflater) mCampaignActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(mLayoutResourceID, parent, false);
        }
        if (chosenRowView != null && getItem(position) != null) {
            setCellValues(chosenRowView, getItem(position), Integer.valueOf(position));
        }
        return chosenRowView;
    }

    private void setCellValues(final View chosenRowView, final BupaCampaignTeam bupaTeam, final Integer position) {
        if (chosenRowView != null) {
            setTeamName(chosenRowView, bupaTeam);
            setSelectedIcon(chosenRowView, position);
        }
    }

    private void setSelectedIcon(final View chosenRowView, final Integer position) {
        try {
            final View selectedIV = chosenRowView.findViewById(R.id.selectedIV);
            // Both branches set visibility because a reused row may still show the icon from its
            // earlier position; INVISIBLE keeps the icon's space, so the row layout does not
            // shift.
            if (position.intValue() == selectedIndex) {
                selectedIV.setVisibility(View.VISIBLE);
            } else {
                selectedIV.setVisibility(View.INVISIBLE);
            }
        } catch (Exception ex) {
            Timber.e(ex, "setSelectedIcon");
        }
    }

    private void setTeamName(final View chosenRowView, final BupaCampaignTeam bupaTeam) {
        try {
            final TextView teamNameTV = (TextView) chosenRowView.findViewById(R.id.campaign_leaderboard_teamnameTV);
            teamNameTV.setText(bupaTeam.getTeamName());
        } catch (Exception ex) {
            Timber.e(ex, "setTeamName");
        }
    }

    /**
     * This only stores the index; rows already on screen change only after the list redraws, for
     * example after notifyDataSetChanged.
     */
    public void setSelectedIndex(final int buttonIndex) {
        selectedIndex = buttonIndex;
    }
}
