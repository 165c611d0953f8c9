/*
 * Builds the rows of a finished challenge's results. Each row shows a rank number with an ordinal
 * suffix, a picture, a level, the points gained, the units achieved and a name. The current user
 * appears as the localized me label in red, and everyone else in white. getView inflates or reuses
 * a row, then setCellValues runs the setters in order. None of the setters catch exceptions, so a
 * missing view or a failing value stops the binding and the exception leaves getView.
 */
package com.velridex.bupa.views.listadapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bupa.boost.R;
import com.squareup.picasso.Picasso;
import com.velridex.bupa.core.challenge.ChallengeLeaderboard;
import com.velridex.bupa.utility.StringHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class ChallengeResultFriendsListAdapter extends ArrayAdapter<ChallengeLeaderboard> {

    public ChallengeResultFriendsListAdapter(final Context context, final List<ChallengeLeaderboard> challengeLeaderboard, final String challengeUnit) {
        // The layout id 0 is not used, because getView inflates the result row layout itself.
        super(context, 0, challengeLeaderboard);
    }

    @Override
    public View getView(final int position, final View oldView, final ViewGroup parent) {
        View chosenRowView = oldView;
        if (chosenRowView == null) {
            chosenRowView = ((LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.challenge_result_row_item, parent, false);
        }
        if (chosenRowView != null && this.getItem(position) != null) {
            setCellValues(chosenRowView, this.getItem(position));
        }
        return chosenRowView;
    }

    /**
     * Being public, this can bind any view that contains every id the setters below look up, not
     * only rows built by getView.
     */
    public void setCellValues(final View chosenRowView, final ChallengeLeaderboard challengeLeaderboard) {
        setPositionTV(chosenRowView, challengeLeaderboard);
        setUserImage(chosenRowView, challengeLeaderboard);
        setUserLevel(chosenRowView, challengeLeaderboard);
        setUserPoints(chosenRowView, challengeLeaderboard);
        setUserUnits(chosenRowView, challengeLeaderboard);
        setUserName(chosenRowView, challengeLeaderboard);
    }

    private void setUserName(final View chosenRowView, final ChallengeLeaderboard challengeLeaderboard) {
        final TextView nameTV = (TextView) chosenRowView.findViewById(R.id.users_name_tv);

        // Text color is set in both branches so a reused row does not keep the current user's red.
        if (challengeLeaderboard.getCurrentUser()) {
            nameTV.setText(this.getContext().getResources().getString(R.string.me_tv));
            nameTV.setTextColor(this.getContext().getResources().getColor(R.color.bupaViewChallengesRed));
        } else {
            nameTV.setText(challengeLeaderboard.getUserName());
            nameTV.setTextColor(this.getContext().getResources().getColor(android.R.color.white));
        }
    }

    private static void setUserUnits(final View chosenRowView, final ChallengeLeaderboard challengeLeaderboard) {
        final TextView unitsTV = (TextView) chosenRowView.findViewById(R.id.distance_tv);

        // The unit count is shown as a formatted number alone, with no unit text after it.
        unitsTV.setText(StringHelper.formatNumber(Integer.valueOf(challengeLeaderboard.getUserUnit())));
    }

    private void setUserPoints(final View chosenRowView, final ChallengeLeaderboard challengeLeaderboard) {
        final TextView levelTV = (TextView) chosenRowView.findViewById(R.id.wellness_points_added_tv);

        // The points_gained string takes the formatted point count as its format argument.
        levelTV.setText(String.valueOf(this.getContext().getResources().getString(R.string.points_gained, StringHelper.formatNumber(Integer.valueOf(challengeLeaderboard.getUserPoints())))));
    }

    private static void setUserLevel(final View chosenRowView, final ChallengeLeaderboard challengeLeaderboard) {
        final TextView levelTV = (TextView) chosenRowView.findViewById(R.id.user_level_tv);

        levelTV.setText(String.valueOf(challengeLeaderboard.getUserLevel()));

    }

    private void setUserImage(final View chosenRowView, final ChallengeLeaderboard challengeLeaderboard) {
        final CircleImageView userImage = (CircleImageView) chosenRowView.findViewById(R.id.users_image);

        if (StringHelper.isNotNullOrEmpty(challengeLeaderboard.getUserImg())) {
            Picasso.with(this.getContext()).load(challengeLeaderboard.getUserImg()).placeholder(R.drawable.ic_default_user).into(userImage);
        } else {
            // Cancelling first stops a pending load for this reused view from replacing the
            // default picture later.
            Picasso.with(this.getContext()).cancelRequest(userImage);
            userImage.setImageDrawable(ContextCompat.getDrawable(this.getContext(), R.drawable.ic_default_user));
        }
    }

    private void setPositionTV(final View chosenRowView, final ChallengeLeaderboard challengeLeaderboard) {
        final TextView rankingTV = (TextView) chosenRowView.findViewById(R.id.user_ranking_number_tv);

        rankingTV.setText(String.valueOf(challengeLeaderboard.getUserPosition()));

        final TextView rankingLettersTV = (TextView) chosenRowView.findViewById(R.id.user_ranking_letters_tv);

        // The suffix is derived from the same position shown in the number view.
        rankingLettersTV.setText(StringHelper.getNumberSuffix(this.getContext(), challengeLeaderboard.getUserPosition()));
    }

}
