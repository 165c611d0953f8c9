/*
 * Compound card that inflates a challenge layout and fills it from a CampaignInfo. It shows a
 * progress bar with formatted score and target, the name, the description, a banner and icon
 * loaded through Picasso, days remaining, and a join or details button. setFriendsCampaignList
 * shows only the first campaign in the list and hides the card when the list is empty.
 * setFriendsCampaign does all the binding, and only for ids of 1 or more.
 */
package com.velridex.bupa.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.bupa.boost.R;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.squareup.picasso.Picasso;
import com.velridex.com.gdao.CampaignInfo;

import java.text.DecimalFormat;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Days;

public final class CorporateChallengeSummaryView extends RelativeLayout {

    private final TextView mChallengeProgressMyScore;
    private final TextView mChallengeName;
    private final RoundCornerProgressBar mChallengeProgressBar;
    private final TextView mChallengeDescriptionText;
    private final Button mJoinButton;
    private final TextView mChallengeProgressTotal;
    private final TextView mTimeLeft;
    private final ImageView mCampaignEventIV;
    private final ImageView mBackgroundView;

    public CorporateChallengeSummaryView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CorporateChallengeSummaryView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflating with attachToRoot true makes the layout's views children of this view, so the
        // findViewById calls below resolve against it.
        LayoutInflater.from(context).inflate(R.layout.corporate_challenge_friends, this, true);

        //set all the views from the layout file
        mCampaignEventIV = (ImageView) findViewById(R.id.campaign_eventIV);
        mJoinButton = (Button) findViewById(R.id.JoinButton);
        mChallengeDescriptionText = (TextView) findViewById(R.id.ChallengeDescriptionText);
        mTimeLeft = (TextView) findViewById(R.id.TimeLeft);
        mChallengeProgressBar = (RoundCornerProgressBar) findViewById(R.id.ChallengeProgressBar);
        mChallengeProgressMyScore = (TextView) findViewById(R.id.ChallengeProgressTextMyScore);
        mChallengeProgressTotal = (TextView) findViewById(R.id.ChallengeProgressText);
        mChallengeName = (TextView) findViewById(R.id.ChallengeName);
        mBackgroundView = (ImageView) findViewById(R.id.backgroundImageView);

        setPadding(0, 0, 0, 0);
        setBackgroundResource(R.color.bupaGreyLine);
    }

    /**
     * An empty list hides the card. A null list throws on isEmpty.
     */
    public void setFriendsCampaignList(final List<CampaignInfo> mCampaignFriendsList) {
        //get the first item in the list
        if (!mCampaignFriendsList.isEmpty()) {
            setFriendsCampaign(mCampaignFriendsList.get(0));
        } else {
            setVisibility(GONE);
        }
    }

    public void setFriendsCampaign(CampaignInfo cInfo) {
        // A null campaign fails fast with a NullPointerException carrying this message.
        Preconditions.checkNotNull(cInfo, "cInfo cannot be null");
        // An id below 1 leaves every child view and the card's visibility exactly as they were.
        if (cInfo.getId() >= 1) {
            final boolean userJoined = cInfo.getUserJoined();
            // The progress and target values are turned into text and parsed back as doubles. With
            // "#,###", 12345.6 is shown as "12,346".
            final double myScore = Double.parseDouble(String.valueOf(cInfo.getProgress()));
            final double target = Double.parseDouble(String.valueOf(cInfo.getTarget()));
            final DecimalFormat formatter = new DecimalFormat("#,###");
            mChallengeProgressBar.setMax((float) target);
            mChallengeProgressBar.setProgress((float) myScore);
            mChallengeProgressTotal.setText(formatter.format((double) target));
            mChallengeProgressMyScore.setText(formatter.format((double) myScore));
            mChallengeDescriptionText.setText(cInfo.getShortDescription());
            mChallengeName.setText(cInfo.getName());

            DateTime todaysDate = new DateTime();
            DateTime convertedDate = new DateTime(cInfo.getEndDate());
            // Counts whole calendar days between local dates, ignoring time of day. An end date
            // tomorrow gives 1 and a "one day left" label. An end date today or earlier gives 0 or
            // less, which counts as expired.
            final int daysLeft = Days.daysBetween(todaysDate.toLocalDate(), convertedDate.toLocalDate()).getDays();
            // With no banner or icon URL, the image view keeps whatever it showed before.
            if (!Strings.isNullOrEmpty(cInfo.getBannerImageUrl())) {
                Picasso.with(getContext()).load(cInfo.getBannerImageUrl()).into(mBackgroundView);
            }

            if (!Strings.isNullOrEmpty(cInfo.getEventFeedIconUrl())) {
                Picasso.with(getContext()).load(cInfo.getEventFeedIconUrl()).fit().placeholder(R.drawable.ic_campaign_event).into(mCampaignEventIV);
            }
            if (daysLeft <= 0) {
                mTimeLeft.setText(getResources().getString(R.string.challenge_expired));
            } else if (daysLeft == 1) {
                mTimeLeft.setText(getResources().getString(R.string.challenge_onedayleft));
            } else {
                mTimeLeft.setText(daysLeft + " " + getResources().getString(R.string.challenge_daysleft));
            }

            // The button is shown first and hidden only for an expired challenge the user has not
            // joined. In that case the card's own visibility is left unchanged.
            mJoinButton.setVisibility(View.VISIBLE);
            if (userJoined) {
                mChallengeProgressBar.setVisibility(View.VISIBLE);
                mChallengeProgressTotal.setVisibility(View.VISIBLE);
                setVisibility(View.VISIBLE);
                mJoinButton.setText(getResources().getString(R.string.challenge_button_details));
            } else {
                if (daysLeft <= 0) {
                    mJoinButton.setVisibility(View.GONE);
                } else {
                    mChallengeProgressBar.setVisibility(View.VISIBLE);
                    mChallengeProgressTotal.setVisibility(View.VISIBLE);
                    setVisibility(View.VISIBLE);
                    mJoinButton.setText(getResources().getString(R.string.challenge_button_joinnow));
                }
            }
        }
    }
}
