/*
 * Builds a challenge header view from a layout and fills its child views from a CampaignInfo. The
 * view inflates the layout and keeps references to its children. Either public setter then runs
 * the same private steps: badge, banner, progress bar, time left, description, steps text,
 * visibility and URL. The two setters differ in how they treat the join button, and only
 * setFriendsFragmentValues changes the text sizes. The campaign ending id (1, 2 or 3) decides
 * which of the time, progress bar and target views are shown, and id 2 also shrinks the header
 * when the join button is hidden.
 */
package com.velridex.bupa.views.corporate_challenge;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.Html;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bupa.boost.R;
import com.google.common.base.Strings;
import com.squareup.picasso.Picasso;
import com.velridex.bupa.utility.TimeHelper;
import com.velridex.com.gdao.CampaignInfo;

import java.text.DecimalFormat;

import me.grantland.widget.AutofitHelper;

import org.joda.time.DateTime;
import org.joda.time.Minutes;

public class CorporateChallengeHeader extends RelativeLayout {

    private final TextView urlTV;
    private final Button joinButton;
    private final TextView stepsText;
    private final TextView descriptionName;
    private final TextView shortDescriptionText;
    private final TextView targetText;
    private final TextView timeRemainingText;
    private final TextView progressText;
    private final ProgressBar progressbar;
    private final ImageView badge;
    private final ImageView backgroundImage;

    public CorporateChallengeHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates with attachToRoot true, so the layout's children become children of this view and
     * findViewById can find them here.
     */
    public CorporateChallengeHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        layoutInflater.inflate(R.layout.corporate_challenge_details_shared_header, this, true);
        backgroundImage = (ImageView) findViewById(R.id.backImage);
        badge = (ImageView) findViewById(R.id.campaign_eventIV);

        progressbar = (ProgressBar) findViewById(R.id.ChallengeProgressBar);
        progressText = (TextView) findViewById(R.id.progressText);
        timeRemainingText = (TextView) findViewById(R.id.timeLeftText);
        targetText = (TextView) findViewById(R.id.targetText);
        shortDescriptionText = (TextView) findViewById(R.id.ChallengeDescriptionText);
        descriptionName = (TextView) findViewById(R.id.ChallengeName);
        stepsText = (TextView) findViewById(R.id.stepsText);
        joinButton = (Button) findViewById(R.id.JoinButtonCampaign);
        urlTV = (TextView) findViewById(R.id.url_tv);
    }

    /**
     * The stored colour has no leading '#', so "00A0FF" becomes "#00A0FF"; a null colour falls
     * back to the default. Both the steps text and the progress bar fill use this string.
     */
    private String getCampaignColor(CampaignInfo campaignInfo){
        String colour = "#E60E68";
        if (campaignInfo.getColour()!=null){
            colour = "#" + campaignInfo.getColour();
        }
        return colour;
    }

    /**
     * The join button is hidden once the user has joined or the campaign status is "Complete" (any
     * letter case); otherwise it is shown with the join text.
     */
    public void setCorporateChallengeValues(CampaignInfo campaignInfo) {

        setCampaignBadge(campaignInfo);
        setCampaignBackground(campaignInfo);
        setProgressBar(campaignInfo);
        setDaysRemainingTV(campaignInfo);
        setDescription(campaignInfo);
        setStepsText(campaignInfo);
        setVisibility(campaignInfo);
        setUrl(campaignInfo);

        if (campaignInfo.getUserJoined() || campaignInfo.getStatus().equalsIgnoreCase("Complete")) {
            joinButton.setVisibility(View.GONE);
            if(campaignInfo.getCampaignEndingId()==2){
                // For ending id 2 the header height is set to a dp value from an integer resource,
                // converted to pixels for this screen, so the header takes less room without the
                // button. getLayoutParams must already be set when this runs.
                getLayoutParams().height = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    getResources().getInteger(R.integer.corporate_challenge_no_join_button_height),
                    getResources().getDisplayMetrics()
                );
            }

        } else {

            joinButton.setVisibility(View.VISIBLE);
            joinButton.setText(getResources().getString(R.string.challenge_button_joinnow));
        }
    }


    /**
     * The button is always made visible first. A joined user sees the details text. A user who has
     * not joined sees the join text, unless the campaign is complete, in which case the button is
     * hidden and the same height rule for ending id 2 applies.
     */
    public void setFriendsFragmentValues(CampaignInfo campaignInfo) {
        setCampaignBadge(campaignInfo);
        setCampaignBackground(campaignInfo);
        setProgressBar(campaignInfo);
        setDaysRemainingTV(campaignInfo);
        setDescription(campaignInfo);
        setStepsText(campaignInfo);
        setTextSize();
        setVisibility(campaignInfo);
        setUrl(campaignInfo);

        joinButton.setVisibility(View.VISIBLE);

        if (campaignInfo.getUserJoined()) {
            joinButton.setText(getResources().getString(R.string.challenge_button_details));
        } else {
            if (campaignInfo.getStatus().equalsIgnoreCase("Complete")) {
                joinButton.setVisibility(View.GONE);
                if(campaignInfo.getCampaignEndingId()==2){
                    getLayoutParams().height = (int) TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            getResources().getInteger(R.integer.corporate_challenge_no_join_button_height),
                            getResources().getDisplayMetrics()
                    );
                }
            } else {
                joinButton.setText(getResources().getString(R.string.challenge_button_joinnow));
            }
        }

    }

    private void setDescription(CampaignInfo campaignInfo) {
        AutofitHelper.create(shortDescriptionText);
        AutofitHelper.create(descriptionName);
        shortDescriptionText.setText(campaignInfo.getShortDescription());
        descriptionName.setText(campaignInfo.getName());
    }

    /**
     * Html.fromHtml renders the font tag, so only the display value takes the campaign colour. For
     * ending id 1 the plain text " and counting" follows it.
     */
    private void setStepsText(CampaignInfo campaignInfo) {
        String campaignColorString = getCampaignColor(campaignInfo);

        String stepsHtml = "<font color='"+campaignColorString+"'>" + campaignInfo.getAltDisplayValue() + "</font>";
        String andCounting = campaignInfo.getCampaignEndingId()==1?" and counting":"";

        stepsText.setText(Html.fromHtml(stepsHtml+andCounting));

    }

    /**
     * Sizes are integer resources read as sp, so they scale with the user's font setting.
     */
    private void setTextSize() {
        timeRemainingText.setTextSize(TypedValue.COMPLEX_UNIT_SP, getResources().getInteger(R.integer.corporate_challenge_text_size_16));
        progressText.setTextSize(TypedValue.COMPLEX_UNIT_SP, getResources().getInteger(R.integer.corporate_challenge_text_size_24));
        stepsText.setTextSize(TypedValue.COMPLEX_UNIT_SP, getResources().getInteger(R.integer.corporate_challenge_text_size_18));
        targetText.setTextSize(TypedValue.COMPLEX_UNIT_SP, getResources().getInteger(R.integer.corporate_challenge_text_size_18));
    }

    /**
     * minutesBetween counts only whole minutes, so an end time 30 seconds away gives 0 and the
     * text says the challenge has expired. Only a positive count shows the TimeHelper text, which
     * gets the end time and now in milliseconds.
     */
    private void setDaysRemainingTV(CampaignInfo campaignInfo) {
        DateTime endDate = new DateTime(campaignInfo.getEndDate());

        long now = new DateTime().toInstant().getMillis();
        long timeLeftMillis = endDate.toInstant().getMillis();

        long minutes = Minutes.minutesBetween(new DateTime().toInstant(), endDate.toInstant()).getMinutes();
        if (minutes > 0) {
            timeRemainingText.setText(TimeHelper.getChallengeTimeLeftText(CorporateChallengeHeader.this.getContext(), timeLeftMillis, now));
        } else {
            timeRemainingText.setText(R.string.challenge_expired);
        }

    }

    private void setProgressBar(CampaignInfo campaignInfo) {
        // The progress is a percentage of the target, for example 2500 of 10000 gives 25. A target
        // of 0 gives a float Infinity or NaN, which the int cast turns into Integer.MAX_VALUE or
        // 0.
        float progressPercentage = (campaignInfo.getProgress() * 100.0f)
                / campaignInfo.getTarget();
        float r = 5;
        // The same radius of 5 px is used for all eight corner radii (an x and y pair per corner),
        // so every corner of the fill is equally rounded.
        float[] outerR = new float[]{r, r, r, r, r, r, r, r};

        DecimalFormat myFormatter = new DecimalFormat("#,###");

        LayerDrawable progressBarDrawableLayer = ((LayerDrawable) progressbar
                .getProgressDrawable());
        ShapeDrawable shapeDrawable = new ShapeDrawable(
                new RoundRectShape(outerR, null, null));
        shapeDrawable.setColorFilter(Color.parseColor(getCampaignColor(campaignInfo)), PorterDuff.Mode.SRC);

        // The layer at index 2 is replaced with a horizontal ClipDrawable anchored left, so the
        // campaign-coloured shape fills from the left in proportion to the progress level.
        progressBarDrawableLayer.setDrawableByLayerId(progressBarDrawableLayer.getId(2),
                new ClipDrawable(shapeDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL));

        progressbar.setProgressDrawable(progressBarDrawableLayer);

        // ProgressBar ignores a setProgress call that doesn't change the value, so resetting to 0
        // first makes the next call refresh the newly set drawable.
        progressbar.setProgress(0);
        progressbar.setProgress((int) progressPercentage);

        // "#,###" groups thousands, for example 12345 shows as "12,345".
        progressText.setText(myFormatter.format(campaignInfo.getProgress()));
        targetText.setText(myFormatter.format(campaignInfo.getTarget()));
    }

    /**
     * A null or empty URL leaves the image unchanged. Otherwise Picasso shows the placeholder
     * while loading, then scales the banner to fill the view and crops it centred.
     */
    private void setCampaignBackground(CampaignInfo campaignInfo) {
        if (!Strings.isNullOrEmpty(campaignInfo.getBannerImageUrl()))
            Picasso.with(getContext()).load(campaignInfo.getBannerImageUrl()).fit().placeholder(R.drawable.ic_community_challenge).centerCrop().into(backgroundImage);
    }

    private void setCampaignBadge(CampaignInfo campaignInfo) {
        if (!Strings.isNullOrEmpty(campaignInfo.getEventFeedIconUrl()))
            Picasso.with(getContext()).load(campaignInfo.getEventFeedIconUrl()).fit().into(badge);
    }

    /**
     * Ending id 1 hides the bar and sets its height to 0 so it takes no space, while INVISIBLE
     * target text still keeps its space. Ids 2 and 3 give the bar a height of 20dp and show the
     * target. Any other id leaves all three views as they were.
     */
    private void setVisibility(CampaignInfo campaignInfo){
        if(campaignInfo.getCampaignEndingId()==1){
            timeRemainingText.setVisibility(View.VISIBLE);
            progressbar.setVisibility(View.INVISIBLE);
            progressbar.getLayoutParams().height = 0;
            targetText.setVisibility(View.INVISIBLE);
        } else if(campaignInfo.getCampaignEndingId()==2){
            timeRemainingText.setVisibility(View.INVISIBLE);
            progressbar.getLayoutParams().height = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    20,
                    getResources().getDisplayMetrics());
            progressbar.setVisibility(View.VISIBLE);
            targetText.setVisibility(View.VISIBLE);
        }else if(campaignInfo.getCampaignEndingId()==3){
            timeRemainingText.setVisibility(View.VISIBLE);
            progressbar.getLayoutParams().height = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    20,
                    getResources().getDisplayMetrics());
            progressbar.setVisibility(View.VISIBLE);
            targetText.setVisibility(View.VISIBLE);
        }
    }

    private void setUrl(CampaignInfo campaignInfo){
        if(!Strings.isNullOrEmpty(campaignInfo.getUrl())){
            urlTV.setVisibility(View.VISIBLE);
            urlTV.setText(campaignInfo.getUrl());
        }else {
            // INVISIBLE rather than GONE, so the layout keeps the URL line's space when there is
            // no URL.
            urlTV.setVisibility(View.INVISIBLE);
        }
    }
}
