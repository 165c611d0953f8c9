/*
 * Lists the user's teams in the navigation drawer cell layout. Each cell shows a colored initial
 * circle, the team name, a member count in the right plural form, an unread message badge and an
 * admin marker. The current team is highlighted. Each new cell gets a ViewHolder stored as its
 * tag, so reused cells skip the view lookups. isEnabled also reports the current team's row as
 * disabled, so the list does not treat it as clickable.
 */
package com.velridex.bupa.views.listadapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bupa.boost.R;
import com.velridex.com.gdao.UserTeam;

import java.util.List;

public class CompanyTeamListAdapter extends ArrayAdapter<UserTeam> {

    public CompanyTeamListAdapter(final Context context, int layoutId, List<UserTeam> items) {
        // The layout id passed here goes only to ArrayAdapter, while getView always inflates the
        // navigation drawer cell.
        super(context, layoutId, items);
    }

    @Override
    public View getView(int position, View cellView, ViewGroup parent) {
        View newView = cellView;

        ViewHolder viewHolder;
        if (newView == null) {
            final LayoutInflater viewInflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            newView = viewInflater.inflate(R.layout.nav_drawer_cell, parent, false);
            viewHolder = setViewHolder(newView);
            newView.setTag(viewHolder);
        }

        // A reused cellView must come from this adapter, because its tag is cast to ViewHolder; a
        // view without a tag gives a null holder.
        if (getItem(position) != null) {
            setCellValues((ViewHolder) newView.getTag(), getItem(position));
            setCellBackground(newView, getItem(position));
        }

        return newView;
    }

    private void setCellBackground(final View cellView, final UserTeam userTeam) {
        if(userTeam.getIsCurrent()){
            cellView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.navDrawerCellCurrentBlue));
        } else {
            cellView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent));
        }
    }

    private static ViewHolder setViewHolder(final View cellView) {
        final ViewHolder viewHolder = new ViewHolder();
        viewHolder.teamInitialTV = (TextView) cellView.findViewById(R.id.teamInitialTV);
        viewHolder.teamNameTV = (TextView) cellView.findViewById(R.id.teamNameTV);
        viewHolder.teamCountTV = (TextView) cellView.findViewById(R.id.teamMembersTV);
        viewHolder.notificationsTV = (TextView) cellView.findViewById(R.id.notificationCountTV);
        viewHolder.adminLayout = cellView.findViewById(R.id.adminLayout);
        return viewHolder;
    }

    private void setCellValues(final ViewHolder viewHolder, final UserTeam userTeam) {
        setTeamInitial(viewHolder, userTeam);
        setTeamName(viewHolder, userTeam);
        setTeamMembers(viewHolder, userTeam);
        setTeamNotifications(viewHolder, userTeam);
        setTeamAdmin(viewHolder, userTeam);
    }

    private void setTeamInitial(final ViewHolder viewHolder, final UserTeam userTeam) {
        viewHolder.teamInitialTV.setText(userTeam.getInitial());

        final GradientDrawable backgroundCircle = ((GradientDrawable) viewHolder.teamInitialTV.getBackground());
        // The stored color is hex text without the hash, so "FF0000" becomes "#FF0000".
        // Color.parseColor throws IllegalArgumentException for text it cannot parse, and the
        // background must be a GradientDrawable for the cast to succeed.
        backgroundCircle.setColor(Color.parseColor("#" + userTeam.getInitialBackgroundColour()));
    }

    private void setTeamName(final ViewHolder viewHolder, final UserTeam userTeam) {
        viewHolder.teamNameTV.setText(userTeam.getName());
    }

    private void setTeamMembers(final ViewHolder viewHolder, final UserTeam userTeam) {
        // The member count both picks the plural form and fills in the number; for example, 1
        // selects the singular text and 5 the plural.
        viewHolder.teamCountTV.setText(getContext().getResources().getQuantityString(R.plurals.nav_drawer_team_members_count, userTeam.getMemberCount(), userTeam.getMemberCount()));
    }

    private void setTeamNotifications(final ViewHolder viewHolder, final UserTeam userTeam) {
        // A count of zero or less hides the badge with GONE, so it takes no space in the cell.
        if (userTeam.getNewMessageCount() > 0) {
            viewHolder.notificationsTV.setVisibility(View.VISIBLE);
            viewHolder.notificationsTV.setText(String.valueOf(userTeam.getNewMessageCount()));
        } else {
            viewHolder.notificationsTV.setVisibility(View.GONE);
        }
    }

    private void setTeamAdmin(final ViewHolder viewHolder, final UserTeam userTeam) {
        // GONE removes the admin layout from the cell entirely for non-admin teams.
        viewHolder.adminLayout.setVisibility((userTeam.getIsAdmin() ? View.VISIBLE : View.GONE));

    }

    @Override
    public boolean isEnabled(int i) {
        // A null current flag counts as not current, so that row stays enabled; only a true flag
        // disables it.
        return getItem(i).getIsCurrent() == null || !getItem(i).getIsCurrent();
    }

    /**
     * Holds the cell's child views, looked up once when the cell is inflated and reused at every
     * later bind.
     */
    static class ViewHolder {
        TextView teamInitialTV;
        TextView teamNameTV;
        TextView notificationsTV;
        TextView teamCountTV;
        View adminLayout;
    }
}
