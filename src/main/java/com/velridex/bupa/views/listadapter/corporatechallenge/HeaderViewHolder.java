/*
 * Holds the views of the challenge result header and fixes their visibility once, when the holder
 * is built. Each view is looked up by id in the constructor, and the public fields are then filled
 * by the adapter on every bind. The two constructor flags choose between a success layout, which
 * hides the target, achieved value, progress bar and failure text and shows the user's team row
 * only when that team is not among the first four, and a failure layout, which hides the team row
 * and shows the failure text.
 */
package com.velridex.bupa.views.listadapter.corporatechallenge;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bupa.boost.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Extends ChallengeViewHolder so the header also carries the team row fields that the adapter
 * fills for the user's team.
 */
class HeaderViewHolder extends ChallengeViewHolder {
    private final View mUserRow;

    public final TextView mTitleTV;
    public final TextView myTeamTV;
    public final TextView mTeamPositionTV;
    private final TextView mPointsGainedTV;

    public final TextView mMyUnitsTV;
    public final TextView mAverageUnitsTV;
    public final TextView mHighestUnitsTV;

    public final TextView mMyUnitsValueTV;
    public final TextView mAverageUnitsValueTV;
    public final TextView mHighestUnitsValueTV;

    public final TextView mParticipantsTV;

    public final CircleImageView mUserImageView;
    public final CircleImageView mHighestUserImageView;
    public final TextView mHighestUserTV;


    public final TextView mUnitTargetTV;
    public final TextView mUnitsAchievedTv;
    public final ProgressBar mProgressBar;

    public final TextView mTop10TV;

    /**
     * The flags come from the adapter at creation and are not reapplied on bind, so a later change
     * in the result does not alter which parts are shown.
     */
    public HeaderViewHolder(View itemView, boolean isUsersTeamInTopFour, boolean isTeamlChallengeSuccess) {
        super(itemView);

        mUserRow = itemView.findViewById(R.id.userRow);

        //Header title main title (Failed or Completed)
        mTitleTV = ((TextView) itemView.findViewById(R.id.titleTV));

        myTeamTV = ((TextView) itemView.findViewById(R.id.myTeamTV));
        mTeamPositionTV = ((TextView) itemView.findViewById(R.id.myTeamPositionTV));
        mPointsGainedTV = ((TextView) itemView.findViewById(R.id.myTeamPointsGainedTV));

        mMyUnitsTV = ((TextView) itemView.findViewById(R.id.myUnitsLabelTV));
        mAverageUnitsTV = ((TextView) itemView.findViewById(R.id.averageUnitsLabelTv));
        mHighestUnitsTV = ((TextView) itemView.findViewById(R.id.highestUnitsLabelTv));

        mMyUnitsValueTV = ((TextView) itemView.findViewById(R.id.myUnitsValueTV));
        mAverageUnitsValueTV = ((TextView) itemView.findViewById(R.id.averageUnitsValueTV));
        mHighestUnitsValueTV = ((TextView) itemView.findViewById(R.id.highestUnitsValueTV));

        mParticipantsTV = ((TextView) itemView.findViewById(R.id.totalParticipantsValuesTv));

        mUserImageView = ((CircleImageView) itemView.findViewById(R.id.users_image_view));
        mHighestUserImageView = ((CircleImageView) itemView.findViewById(R.id.highestUserImageView));

        mHighestUserTV = ((TextView) itemView.findViewById(R.id.highestUserNameTV));

        mUnitTargetTV = ((TextView) itemView.findViewById(R.id.unitTargetTV));
        mUnitsAchievedTv = ((TextView) itemView.findViewById(R.id.unitAchievedTV));
        mProgressBar = ((ProgressBar) itemView.findViewById(R.id.unitsProgressBar));
        mTop10TV = ((TextView) itemView.findViewById(R.id.top10BannerTV));


        // Kept only as a local, since its visibility is all that is set.
        final View failDescriptionView = itemView.findViewById(R.id.failDescriptionTV);


        if(isTeamlChallengeSuccess) {
            mProgressBar.setVisibility(View.GONE);
            mUnitTargetTV.setVisibility(View.GONE);
            mUnitsAchievedTv.setVisibility(View.GONE);
            failDescriptionView.setVisibility(View.GONE);


            mProgressBar.setVisibility(View.GONE);

            // E.g. on success with the user's team at index 5 the row is shown; at index 2 it is
            // hidden.
            if(isUsersTeamInTopFour) {
                mUserRow.setVisibility(View.GONE);
            } else {
                mUserRow.setVisibility(View.VISIBLE);
            }
        } else {//Loser
            // On failure the team row is hidden whatever its rank, and the target, achieved value
            // and progress bar keep the visibility the layout gives them.
            mUserRow.setVisibility(View.GONE);
            failDescriptionView.setVisibility(View.VISIBLE);
        }
    }
}
