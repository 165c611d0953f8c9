/*
 * Shows a corporate challenge result as one list: position 0 is a summary header and each later
 * position is one leaderboard entry, offset by one. The result object given to the constructor
 * supplies both the header figures and the leaderboard list, and every lookup reads that same
 * list. getItemViewType picks the header, the user's own team or another team, onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder fills it. Whether the team succeeded and
 * whether its entry is among the first four are fixed when the header holder is created, while
 * text and images are set again on each bind.
 */
package com.velridex.bupa.views.listadapter.corporatechallenge;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bupa.boost.R;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.FluentIterable;
import com.squareup.picasso.Picasso;
import com.velridex.bupa.core.challenge_corporate.CorporateChallengeLeaderboard;
import com.velridex.bupa.core.challenge_corporate.CorporateChallengeResult;
import com.velridex.bupa.utility.StringHelper;

import java.util.List;

import me.grantland.widget.AutofitHelper;

public final class CorporateChallengeResultRecyclerAdapter extends RecyclerView.Adapter<ChallengeViewHolder> {
    /**
     * Entries in the order the result returns them; adapter position p shows entry p - 1.
     */
    private final List<CorporateChallengeLeaderboard> mLeaderboard;
    private final CorporateChallengeResult mCorporateChallengeResult;

    public CorporateChallengeResultRecyclerAdapter(CorporateChallengeResult corporateChallengeResult) {
        // A null result fails here with a NullPointerException carrying this message, rather than
        // later during binding.
        Preconditions.checkNotNull(corporateChallengeResult, "corporateChallengeResult cannot be null");
        this.mLeaderboard = corporateChallengeResult.getLeaderboard();
        this.mCorporateChallengeResult = corporateChallengeResult;
    }

    @Override
    public ChallengeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater from = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case 0: // header
                // Strictly greater, so progress equal to target, e.g. 1000 of 1000, counts as not
                // a success here. The value goes into the holder's constructor, which sets the
                // header's visibility once, so it reflects the result as it stood when the header
                // was inflated.
                final boolean isTeamSuccess = mCorporateChallengeResult.getTarget() < mCorporateChallengeResult.getProgress();
                final View view = from.inflate(R.layout.fragment_corporate_challenge_result_not_in_top_header, parent, false);
                return new HeaderViewHolder(view, isUsersTeamInTopFour(), isTeamSuccess);
            case 1: // my team
                return new ChallengeViewHolder((from.inflate(R.layout.corporate_challenge_results_team_my_team_row, parent, false)));

            case 2: // other team
                return new ChallengeViewHolder((from.inflate(R.layout.corporate_challenge_results_team_row, parent, false)));
            // getItemViewType only returns 0, 1 or 2, so any other value stops with an exception.
            default:
                throw new RuntimeException("error wrong view type");
        }
    }

    @Override
    public void onBindViewHolder(ChallengeViewHolder holder, int position) {
        // Every holder, header included, has mTeamNameTV because HeaderViewHolder extends
        // ChallengeViewHolder, so the context can be taken from it before the view type is
        // checked.
        final Context context = holder.mTeamNameTV.getContext();
        switch (getItemViewType(position)) {
            case 0: // header
                // The cast holds because view type 0 is only ever created as a HeaderViewHolder in
                // onCreateViewHolder.
                final HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
                // The completed title is chosen whenever progress is not below target, so 1000 of
                // 1000 reads as completed.
                if (!isChallengeInProgress()) {
                    headerViewHolder.mTitleTV.setText(context.getString(R.string.corporate_challenge_completed_title));
                } else {
                    headerViewHolder.mTitleTV.setText(context.getString(R.string.corporate_challenge_not_completed_title));
                }

                //Units target
                headerViewHolder.mUnitTargetTV.setText(StringHelper.formatNumber(mCorporateChallengeResult.getTarget()));
                //Units achieved
                headerViewHolder.mUnitsAchievedTv.setText(StringHelper.formatNumber(mCorporateChallengeResult.getProgress()));
                //ProgressBar
                headerViewHolder.mProgressBar.setProgress((int) ((mCorporateChallengeResult.getProgress() / (double) mCorporateChallengeResult.getTarget()) * 100));

                // My Team Name
                headerViewHolder.myTeamTV.setText(getMyTeamNameFromLeaderboard());
                // My Team Position
                int teamPosition = getMyTeamPosition();
                // teamPosition is -1 when no entry is marked as the user's, and the suffix is then
                // looked up for -1.
                final String myTeamNumberSuffix = StringHelper.getNumberSuffix(context, teamPosition);
                // Number and suffix are joined into one string, e.g. position 3 followed by
                // whatever StringHelper returns for 3.
                headerViewHolder.mTeamPositionTV.setText(teamPosition + myTeamNumberSuffix);
                //My units
                headerViewHolder.mMyUnitsTV.setText(context.getString(R.string.corporate_challenge_my_units_label, mCorporateChallengeResult.getDisplayUnit()));
                //Average units
                headerViewHolder.mAverageUnitsTV.setText(context.getString(R.string.corporate_challenge_average_units_label, mCorporateChallengeResult.getDisplayUnit()));
                //Highest units
                headerViewHolder.mHighestUnitsTV.setText(context.getString(R.string.corporate_challenge_highest_units_label, mCorporateChallengeResult.getDisplayUnit()));
                //My units values
                headerViewHolder.mMyUnitsValueTV.setText(StringHelper.formatNumber(mCorporateChallengeResult.getMyScore()));
                //Average units values
                headerViewHolder.mAverageUnitsValueTV.setText(StringHelper.formatNumber(mCorporateChallengeResult.getAverageScore()));
                //Highest units values
                headerViewHolder.mHighestUnitsValueTV.setText(StringHelper.formatNumber(mCorporateChallengeResult.getHighestScore()));
                //Total participants
                headerViewHolder.mParticipantsTV.setText(StringHelper.formatNumber(mCorporateChallengeResult.getTotalUsers()));
                // Applied on each bind so the participant count text can shrink to fit its view.
                AutofitHelper.create(headerViewHolder.mParticipantsTV);

                //MyImage
                if (!Strings.isNullOrEmpty(mCorporateChallengeResult.getMyImg())) {
                    // Picasso loads the image URL asynchronously and shows the default user
                    // drawable until it arrives.
                    Picasso.with(context)
                            .load(mCorporateChallengeResult.getMyImg())
                            .placeholder(R.drawable.ic_default_user)
                            .into(headerViewHolder.mUserImageView);
                } else {
                    // A null or empty URL skips loading and sets the default drawable directly,
                    // which also replaces any image left from an earlier bind.
                    headerViewHolder.mUserImageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_default_user));
                }


                //Top 10 banner
                if (!mCorporateChallengeResult.isTop10()) {
                    // Hidden when the result is not in the top 10; otherwise the banner keeps the
                    // visibility it already has.
                    headerViewHolder.mTop10TV.setVisibility(View.INVISIBLE);
                }
                //Highest user image
                if (!Strings.isNullOrEmpty(mCorporateChallengeResult.getHighestUserImg())) {
                    // Same load-or-default rule as the user's image, applied to the highest
                    // scorer.
                    Picasso.with(context)
                            .load(mCorporateChallengeResult.getHighestUserImg())
                            .placeholder(R.drawable.ic_default_user)
                            .into(headerViewHolder.mHighestUserImageView);
                } else {
                    headerViewHolder.mHighestUserImageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_default_user));
                }

                //Highest user
                headerViewHolder.mHighestUserTV.setText(mCorporateChallengeResult.getHighestUserName());


                //User's team row
                final Optional<CorporateChallengeLeaderboard> userTeamFromLeaderboard = getUserTeamFromLeaderboard();
                // The header also fills the team row fields it inherits from ChallengeViewHolder
                // with the first entry marked as the user's; with no such entry those fields are
                // left unchanged.
                if (userTeamFromLeaderboard.isPresent()) {
                    headerViewHolder.mTeamNameTV.setText(userTeamFromLeaderboard.get().getName());
                    headerViewHolder.mUnitsValueTV.setText(StringHelper.formatNumber(userTeamFromLeaderboard.get().getScore()));
                    headerViewHolder.mTeamPositionNumberTV.setText(String.valueOf(userTeamFromLeaderboard.get().getPosition()));
                    headerViewHolder.mTeamPositionNumberSuffixTV.setText(String.valueOf(StringHelper.getNumberSuffix(context, userTeamFromLeaderboard.get().getPosition())));
                }

                break;
            // Both row types bind the same fields; they differ only in the layout inflated for
            // them.
            case 1: // my team
            case 2: // other team
                // Minus one skips the header, e.g. position 1 shows entry 0.
                final CorporateChallengeLeaderboard corporateChallengeLeaderboard = mLeaderboard.get(position - 1);
                holder.mTeamNameTV.setText(corporateChallengeLeaderboard.getName());
                holder.mUnitsValueTV.setText(StringHelper.formatNumber(corporateChallengeLeaderboard.getScore()));
                holder.mTeamPositionNumberTV.setText(String.valueOf(corporateChallengeLeaderboard.getPosition()));
                holder.mTeamPositionNumberSuffixTV.setText(String.valueOf(StringHelper.getNumberSuffix(context, corporateChallengeLeaderboard.getPosition())));
                break;

            default:
                throw new RuntimeException("error wrong view type");
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is always the header, whatever the list holds.
        if (position == 0) {
            return 0;
        }
        // The flag of the entry at position - 1 chooses the my-team layout (1) or the other-team
        // layout (2).
        boolean isMyTeam = mLeaderboard.get(position - 1).getIsMine();
        return !isMyTeam ? 2 : 1;
    }

    @Override
    public int getItemCount() {
        // One extra slot for the header, so an empty leaderboard still shows the header alone.
        return mLeaderboard.size() + 1;
    }

    private boolean isUsersTeamInTopFour() {
        // Looks at the first four entries in list order, not at their position values; e.g. the
        // user's team at index 4 gives false.
        return !FluentIterable.from(mLeaderboard).limit(4).filter(CorporateChallengeLeaderboard::getIsMine).isEmpty();
    }

    private Optional<CorporateChallengeLeaderboard> getUserTeamFromLeaderboard() {
        // First entry marked as the user's, or absent when none is; any later marked entries are
        // ignored.
        return FluentIterable.from(mLeaderboard).firstMatch(CorporateChallengeLeaderboard::getIsMine);

    }

    /**
     * In progress only while progress is strictly below target.
     */
    private boolean isChallengeInProgress() {
        return mCorporateChallengeResult.getProgress() < mCorporateChallengeResult.getTarget();
    }

    private String getMyTeamNameFromLeaderboard() {
        // Falls back to the text loading when no entry is the user's.
        return FluentIterable.from(mLeaderboard).filter(CorporateChallengeLeaderboard::getIsMine).transform(CorporateChallengeLeaderboard::getName).first().or("loading");
    }

    private int getMyTeamPosition() {
        // Falls back to -1 when no entry is the user's.
        return FluentIterable.from(mLeaderboard).filter(CorporateChallengeLeaderboard::getIsMine).transform(CorporateChallengeLeaderboard::getPosition).first().or(-1);
    }
}
