/*
 * Adapts a list of invite users to rows, where the entry at position 0 may instead be a
 * placeholder signalled by a non-positive user id. getItemViewType maps the id to one of three
 * types, and getView picks the layout from it. Type 1 shows a no-results message built from the
 * entry's name, type 2 a no-friends message, and everything else a recycled InviteUserCell bound
 * to the entry.
 */
package com.velridex.bupa.views.listadapter.invite_users;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bupa.boost.R;
import com.velridex.bupa.core.social_connect.invite.InviteUser;
import com.velridex.bupa.utility.StringHelper;
import com.velridex.bupa.views.listview_row_item.InviteUserCell;

import java.util.List;

public class InviteUsersListAdapter extends ArrayAdapter<InviteUser> {

    public InviteUsersListAdapter(Context context, List<InviteUser> users) {
        super(context, 0, users);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Placeholder layouts are chosen only at position 0; at any other position the user-cell
        // branch is taken.
        if (position == 0 && getItemViewType(position) == 1) {
            return getEmptyCellView(position, parent);

        } else if (position == 0 && getItemViewType(position) == 2) {
            View inviteUserNoFriendsCell = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.invite_user_no_friends_cell,
                            parent,
                            false);
            inviteUserNoFriendsCell.setEnabled(false);
            return inviteUserNoFriendsCell;

        } else {
            InviteUserCell inviteUserCell;

            // Reusing convertView avoids inflating a new cell for every row, and ListView only
            // recycles views within the same view type.
            if (convertView == null) {
                inviteUserCell = InviteUserCell.inflate(parent, getContext());
            } else {
                inviteUserCell = (InviteUserCell) convertView;
            }

            inviteUserCell.setup(getItem(position));
            return inviteUserCell;
        }
    }

    private View getEmptyCellView(int position, ViewGroup parent) {
        View emptyCell = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.invite_user_empty_cell,
                        parent,
                        false);
        TextView textView = (TextView) emptyCell.findViewById(R.id.no_search_results_description_tv);
        // The no_search_result string takes the placeholder entry's name as its argument and is
        // rendered as HTML.
        textView.setText(StringHelper.fromHtml(getContext().getString(R.string.no_search_result, getItem(position).getName())));
        emptyCell.setEnabled(false);
        return emptyCell;
    }

    // Real users get type 0; placeholder entries carry their view type as a non-positive user id.
    @Override
    public int getItemViewType(int position) {
        // For example, user id -1 gives type 1, -2 gives type 2, and id 0 gives type 0.
        return getItem(position).getUserId() > 0 ? 0
                : getItem(position).getUserId() * -1;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover types 0, 1 and 2, the values getItemViewType can produce for the ids it
        // expects.
        return 3;
    }
}
