/*
 * Lists friends who can be picked as challenge opponents, showing each friend's picture, name and
 * a selection icon. The icon is a checked box when the friend is selected and an add icon
 * otherwise. getView inflates or reuses a cell, then sets the image, the name and the selection
 * icon in that order. The selected state is read from each ChallengeFriend at every bind, so the
 * list must redraw after a flag changes for the icon to follow.
 */
package com.velridex.bupa.views.listadapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bupa.boost.R;
import com.squareup.picasso.Picasso;
import com.velridex.bupa.core.challenge.ChallengeFriend;
import com.velridex.bupa.utility.StringHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class ChallengeOponentsListAdapter extends ArrayAdapter<ChallengeFriend> {
    public ChallengeOponentsListAdapter(final Context context, final List<ChallengeFriend> challengeOpponents) {
        // The resource id 0 is passed because getView inflates the friend list cell itself.
        super(context, 0, challengeOpponents);
    }

    @Override
    public View getView(final int position, final View oldView, final ViewGroup parent) {
        View chosenRowView = oldView;
        if (chosenRowView == null) {
            chosenRowView = ((LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.challenge_friend_list_view_cell, parent, false);
        }
        // Binding is skipped when the item at this position is null, so the row keeps its previous
        // content.
        if (chosenRowView != null && this.getItem(position) != null) {
            setCellValues(chosenRowView, this.getItem(position));
        }
        return chosenRowView;
    }

    private void setCellValues(final View chosenRowView, final ChallengeFriend challengeOpponent) {
        setUserImage(chosenRowView, challengeOpponent);
        setUserName(chosenRowView, challengeOpponent);
        setUserSelectedImage(chosenRowView, challengeOpponent);
    }

    private void setUserSelectedImage(final View chosenRowView, final ChallengeFriend challengeOpponent) {
        try {
            final ImageView userSelectedIV = (ImageView) chosenRowView.findViewById(R.id.addedToChallengeIV);

            // Selection is stored on the ChallengeFriend item rather than in the adapter, so it
            // stays correct when rows are reused.
            if (challengeOpponent.getIsUserSelected()) {
                userSelectedIV.setImageDrawable(ContextCompat.getDrawable(this.getContext(), R.drawable.ic_app_checked_box));
            } else {
                userSelectedIV.setImageDrawable(ContextCompat.getDrawable(this.getContext(), R.drawable.ic_add_connection));
            }

        } catch (final Exception ex) {
        }
    }

    private void setUserName(final View chosenRowView, final ChallengeFriend challengeOpponent) {
        try {
            final TextView nameTV = (TextView) chosenRowView.findViewById(R.id.friendsName);

            nameTV.setText(challengeOpponent.getName());
        } catch (final Exception ex) {
        }
    }

    private void setUserImage(final View chosenRowView, final ChallengeFriend challengeOpponent) {
        try {
            final CircleImageView gameCreatorImageIV = (CircleImageView) chosenRowView.findViewById(R.id.friendsImage);

            // With no URL, any pending Picasso load for this reused view is cancelled before the
            // default picture is set, so an earlier friend's image cannot arrive afterwards.
            if (StringHelper.isNotNullOrEmpty(challengeOpponent.getImageURL())) {
                Picasso.with(this.getContext()).load(challengeOpponent.getImageURL()).placeholder(R.drawable.ic_default_user).into(gameCreatorImageIV);
            } else {
                Picasso.with(this.getContext()).cancelRequest(gameCreatorImageIV);
                gameCreatorImageIV.setImageDrawable(ContextCompat.getDrawable(this.getContext(), R.drawable.ic_default_user));
            }

        } catch (final Exception ex) {
        }
    }
}
