/*
 * Fills the leaderboard rows of a challenge. Each ChallengeDetailsUser becomes a row with a rank
 * number and ordinal suffix, a name, a picture, a level and a score with the challenge's unit. The
 * current user's row gets a pink background and red text. getView inflates or reuses a row, then
 * setCellValues runs the setters in turn. Each setter catches and logs its own exceptions, so one
 * failing field still lets the later fields be set.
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
import com.google.common.base.Strings;
import com.squareup.picasso.Picasso;
import com.velridex.bupa.utility.StringHelper;
import com.velridex.com.gdao.ChallengeDetailsUser;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import timber.log.Timber;

public class ChallengeDetailsListAdapter extends ArrayAdapter<ChallengeDetailsUser> {
    /**
     * This unit text is added to every score by getScoreText and must not be null, since
     * getScoreText calls equalsIgnoreCase on it.
     */
    private final String mChallengeDisplayUnit;

    public ChallengeDetailsListAdapter(final Context context, final List<ChallengeDetailsUser> cbUsers, final String challengeDisplayUnit) {
        // The layout id 0 is never used for inflation, because getView inflates the leaderboard
        // cell layout itself.
        super(context, 0, cbUsers);
        this.mChallengeDisplayUnit = challengeDisplayUnit;
    }

    @Override
    public View getView(final int position, final View oldView, final ViewGroup parent) {
        View chosenRowView = oldView;
        if (chosenRowView == null) {
            chosenRowView = ((LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.challenge_friend_details_leaderboard_cell, parent, false);
        }
        if (chosenRowView != null && this.getItem(position) != null) {
            setCellValues(chosenRowView, this.getItem(position));
        }
        return chosenRowView;
    }

    private void setCellValues(final View chosenRowView, final ChallengeDetailsUser challengeDetailsUser) {
        setPositionTV(chosenRowView, challengeDetailsUser);
        setUserName(chosenRowView, challengeDetailsUser);
        setUserImage(chosenRowView, challengeDetailsUser);
        setuserLevel(chosenRowView, challengeDetailsUser);
        setUserScore(chosenRowView, challengeDetailsUser);
        setBackgroundColor(chosenRowView, challengeDetailsUser);
    }

    private void setBackgroundColor(final View chosenRowView, final ChallengeDetailsUser challengeDetailsUser) {
        try {
            final View mainLayout = chosenRowView.findViewById(R.id.container_layout);

            // The current user's row turns pink, and every other row is set back to white so that
            // a reused row loses an earlier highlight.
            if (challengeDetailsUser.getIsMe()) {
                mainLayout.setBackgroundColor(this.getContext().getResources().getColor(R.color.bupaViewChallengesPink));
            } else {
                mainLayout.setBackgroundColor(this.getContext().getResources().getColor(android.R.color.white));
            }
        } catch (final Exception ex) {
            Timber.e(ex, "error");
        }
    }

    private void setUserScore(final View chosenRowView, final ChallengeDetailsUser challengeDetailsUser) {
        try {
            final TextView scoreTV = (TextView) chosenRowView.findViewById(R.id.distance_tv);

            scoreTV.setText(getScoreText(mChallengeDisplayUnit, challengeDetailsUser.getScore()));
        } catch (final Exception ex) {
            Timber.e(ex, "error");
        }
    }

    /**
     * Joins the formatted score and the unit, with a space only for steps. The unit "steps" or
     * "Steps" gives the number, a space and the unit; any other unit, such as "km", follows the
     * number directly. The check ignores case, and a null unit throws NullPointerException.
     */
    public static String getScoreText(final String unitDisplay, final float unitScore) {
        String scoreText;
        if (unitDisplay.equalsIgnoreCase("steps")) {
            scoreText = StringHelper.formatNumber(Float.valueOf(unitScore)) + " " + unitDisplay;
        } else {
            scoreText = StringHelper.formatNumber(Float.valueOf(unitScore)) + unitDisplay;
        }
        return scoreText;
    }

    private void setuserLevel(final View chosenRowView, final ChallengeDetailsUser challengeDetailsUser) {
        try {
            final TextView levelTV = (TextView) chosenRowView.findViewById(R.id.user_level_tv);

            // A null level makes toString throw; the catch below logs it, and the level text keeps
            // whatever the view showed before.
            levelTV.setText(challengeDetailsUser.getLevel().toString());
        } catch (final Exception ex) {
            Timber.e(ex, "error");
        }
    }

    private void setUserImage(final View chosenRowView, final ChallengeDetailsUser challengeDetailsUser) {
        try {
            final CircleImageView challengeImage = (CircleImageView) chosenRowView.findViewById(R.id.users_image);

            if (!Strings.isNullOrEmpty(challengeDetailsUser.getImageURL())) {
                Picasso.with(this.getContext()).load(challengeDetailsUser.getImageURL()).placeholder(R.drawable.ic_default_user).into(challengeImage);
            } else {
                // Cancelling first stops an earlier Picasso load for this reused image view from
                // replacing the default picture when it finishes.
                Picasso.with(this.getContext()).cancelRequest(challengeImage);
                challengeImage.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_default_user));
            }

            if (challengeDetailsUser.getIsMe()) {
                challengeImage.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.bupaViewChallengesPink));
            } else {
                challengeImage.setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.white));
            }
        } catch (final Exception ex) {
            Timber.e(ex, "error");
        }
    }

    private void setUserName(final View chosenRowView, final ChallengeDetailsUser challengeDetailsUser) {
        try {
            final TextView nameTV = (TextView) chosenRowView.findViewById(R.id.users_name_tv);

            // The current user is labelled with the localized me string instead of their own name.
            if (challengeDetailsUser.getIsMe()) {
                nameTV.setText(this.getContext().getResources().getString(R.string.me_tv));
            } else {
                nameTV.setText(challengeDetailsUser.getName());
            }
            setTextViewColorBasedOnIsMe(nameTV, challengeDetailsUser);
        } catch (final Exception ex) {
            Timber.e(ex, "error");
        }
    }

    private void setPositionTV(final View chosenRowView, final ChallengeDetailsUser challengeDetailsUser) {
        try {
            final TextView rankingTV = (TextView) chosenRowView.findViewById(R.id.user_ranking_number_tv);

            rankingTV.setText(challengeDetailsUser.getPosition().toString());

            final TextView rankingLettersTV = (TextView) chosenRowView.findViewById(R.id.user_ranking_letters_tv);

            // The suffix comes from the same position as the number; for example, position 2
            // passes 2 to getNumberSuffix.
            rankingLettersTV.setText(StringHelper.getNumberSuffix(getContext(), challengeDetailsUser.getPosition().intValue()));
            setTextViewColorBasedOnIsMe(rankingTV, challengeDetailsUser);
            setTextViewColorBasedOnIsMe(rankingLettersTV, challengeDetailsUser);
        } catch (final Exception ex) {
            Timber.e(ex, "error");
        }
    }

    /**
     * Text is red for the current user and grey for others. Both branches set a color, so a reused
     * view loses the previous row's color.
     */
    private void setTextViewColorBasedOnIsMe(final TextView view, final ChallengeDetailsUser challengeDetailsUser) {
        if (challengeDetailsUser.getIsMe()) {
            view.setTextColor(this.getContext().getResources().getColor(R.color.bupaViewChallengesRed));
        } else {
            view.setTextColor(this.getContext().getResources().getColor(R.color.bupaViewChallengesGrey));
        }
    }
}
