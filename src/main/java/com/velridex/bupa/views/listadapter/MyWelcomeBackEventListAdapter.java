/*
 * Shows a feed of BupaEventFeed items, each with an icon, a description and a coloured type
 * marker. The first row can also carry a campaign summary. The constructor keeps only the first
 * campaign from WelcomeBackEvents. getView shows that campaign's block on position 0 when
 * myProgress is above zero and hides it on every other row. setEventImage picks each event's icon
 * by which of its fields are set, using either a bundled badge from ImageHelper or a Picasso load.
 * EventFeedColourHelper sets the text and marker colours from the event's image name and goal
 * category.
 */
package com.velridex.bupa.views.listadapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bupa.boost.R;
import com.squareup.picasso.Picasso;
import com.velridex.bupa.core.BupaEventFeed;
import com.velridex.bupa.core.WelcomeBackCampaign;
import com.velridex.bupa.core.WelcomeBackEvents;
import com.velridex.bupa.restclient.RestUtils;
import com.velridex.bupa.utility.ImageHelper;
import com.velridex.bupa.utility.StringHelper;

import me.grantland.widget.AutofitHelper;

public final class MyWelcomeBackEventListAdapter extends ArrayAdapter<BupaEventFeed>
{
	private final int mLayoutResourceID;
	/**
	 * Stays null when the event list has no campaigns, which keeps the campaign block hidden on
	 * every row.
	 */
	private WelcomeBackCampaign mCampaign;

	public MyWelcomeBackEventListAdapter(Context context, int layoutResourceID, WelcomeBackEvents welcomeBackEventList)
	{
		super(context, layoutResourceID, welcomeBackEventList.events);
		this.mLayoutResourceID = layoutResourceID;

		if (welcomeBackEventList.campaigns != null && welcomeBackEventList.campaigns.size() > 0)
		{
			mCampaign = welcomeBackEventList.campaigns.get(0);
		}

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = LayoutInflater.from(getContext()).inflate(mLayoutResourceID, parent, false);
		}

		RelativeLayout campaignLayout = (RelativeLayout) convertView.findViewById(R.id.campaignLayout);

		// A recycled view may still show the campaign block from row 0, so every other row sets it
		// to GONE.
		if (position == 0 && mCampaign != null && mCampaign.myProgress > 0)
		{
			campaignLayout.setVisibility(View.VISIBLE);
			setCellCampaignValues(convertView, mCampaign);
		}
		else
		{
			campaignLayout.setVisibility(View.GONE);
		}

		setCellValues(convertView, getItem(position));
		return convertView;
	}

	private void setCellCampaignValues(View view, WelcomeBackCampaign campaign)
	{
		if (view != null)
		{
			this.campaignIconImage(view, campaign);
			campaignTitle(view, campaign);
			campaignSteps(view, campaign);
			campaignProgressBar(view, campaign);
		}
	}

	private static void campaignProgressBar(View view, WelcomeBackCampaign campaign)
	{
		ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.ChallengeProgressBar);

		// Gives progress over target as an int percentage. For example, progress 250 and target
		// 1000 give 250 * 100.0 / 1000 = 25. The 100.0f makes the division floating-point, so a
		// ratio below one is not cut to zero before it is scaled.
		int progressPercentage = (int) (campaign.progress * 100.0f / campaign.target);

		progressBar.setProgress(progressPercentage);
	}

	private void campaignIconImage(View view, WelcomeBackCampaign campaign)
	{
		ImageView eventTypeIV = (ImageView) view.findViewById(R.id.challangeIcon);

		// With no icon URL the ImageView is left untouched.
		if (StringHelper.isNotNullOrEmpty(campaign.eventFeedIconUrl))
		{
			Picasso.with(getContext()).load(campaign.eventFeedIconUrl).into(eventTypeIV);
		}
	}

	private static void campaignTitle(View view, WelcomeBackCampaign campaign)
	{
		TextView tv = (TextView) view.findViewById(R.id.challengeTitle);
		if (tv != null)
		{
			tv.setText(campaign.name);
		}
	}

	private static void campaignSteps(View view, WelcomeBackCampaign campaign)
	{
		TextView tv = (TextView) view.findViewById(R.id.stepCount);
		if (tv != null)
		{
			// For example, myProgress 1200 shows "+ 1200 Steps". This uses myProgress, while the
			// progress bar uses progress and target.
			tv.setText("+ " + campaign.myProgress + " Steps");
		}
	}

	private void setCellValues(View view, BupaEventFeed eventFeed)
	{
		if (view != null)
		{
			setEventImage(view, eventFeed);
			setEventDescription(view, eventFeed);
			setCategory(view, eventFeed);

		}
	}

	private void setEventImage(View view, BupaEventFeed eventFeed)
	{
		ImageView eventTypeIV = (ImageView) view.findViewById(R.id.activityFeedImage);
		// Cancels any Picasso load still pending for this ImageView from an earlier row, so a late
		// download cannot overwrite the icon chosen below.
		Picasso.with(getContext()).cancelRequest(eventTypeIV);

        // The branches are tried in order. A non-zero bcid picks a small badge; otherwise a
        // "goalcomplete" image name picks a category icon; otherwise a campaign id of 1 or more
        // loads the campaign icon from the API; otherwise a non-zero gid or xppoints picks a badge
        // by image name; anything else shows the newsletter icon.
        if(eventFeed.getBcid() !=null && eventFeed.getBcid()!=0)
        {
	        Drawable d = ImageHelper.getBadgeDrawable(getContext(), String.valueOf(eventFeed.getBcid()), "_small");
	        eventTypeIV.setImageDrawable(d);
        }
		else if (eventFeed.getIOSImgName().equalsIgnoreCase("goalcomplete"))
		{
            // CustomDefault goals use the generic icon, and other categories map to
            // "<category>_icon"; for example, Fitness gives "Fitness_icon".
            if (eventFeed.getGoalCategory().equalsIgnoreCase("CustomDefault"))
            {
                Drawable d = ImageHelper.getBadgeDrawable(getContext(), "generic_icon", null);

                eventTypeIV.setImageDrawable(d);
            }
            else
            {
			    Drawable d = ImageHelper.getBadgeDrawable(getContext(), eventFeed.getGoalCategory() + "_icon", null);

			    eventTypeIV.setImageDrawable(d);
            }
		}
        else if(eventFeed.getCampaignId() != null && eventFeed.getCampaignId() >= 1) {
            // For example, campaign id 42 gives the API base URL followed by
            // "api/campaign/42/image/icon". The campaign placeholder shows until the image loads.
            String urlString = RestUtils.getApiUrl() + "api/campaign/{campaignID}/image/icon";

            urlString = urlString.replace("{campaignID}", String.valueOf(eventFeed.getCampaignId()));

            Picasso.with(getContext()).load(urlString).placeholder(R.drawable.ic_campaign_event).into(eventTypeIV);
        }
        else if((eventFeed.getGid()!=null && eventFeed.getGid()!=0) || (eventFeed.getXppoints()!=null && eventFeed.getXppoints()!=0))
        {
            // Spaces become underscores to form the drawable name; for example, "gold star" gives
            // "gold_star".
            String replaceEmptySpaceToUnderScore = eventFeed.getIOSImgName().replace(" ", "_");
            Drawable d = ImageHelper.getBadgeDrawable(getContext(), replaceEmptySpaceToUnderScore,null,"generic_icon");

            eventTypeIV.setImageDrawable(d);
        }
		else
		{
			Picasso.with(getContext()).load(R.drawable.ic_newsletter).into(eventTypeIV);
		}
	}

	private static void setCategory(View view, BupaEventFeed eventFeed)
	{
		if (view != null)
		{
			View txtView = (View) view.findViewById(R.id.TypeIndicator);
			if (txtView != null)
			{
				EventFeedColourHelper.getTextColour(txtView, eventFeed.getIOSImgName(), eventFeed.getGoalCategory());
			}
		}
	}

	/**
	 * This method is used to display the welcome back event description on event card.
	 * Based on its IOS icon and goal category we will set the text colour.
	 */
	private static void setEventDescription(View view, BupaEventFeed eventFeed)
	{
		if (eventFeed == null || view == null){ return; }

		TextView tv = (TextView) view.findViewById(R.id.eventDetails);
		if (tv != null)
		{
			// set text colour
			EventFeedColourHelper.getTextColour(tv, eventFeed.getIOSImgName(), eventFeed.getGoalCategory());
			// AutofitHelper is attached before the text is set, so the new description is sized to
			// fit the view.
			AutofitHelper.create(tv);
			tv.setText(eventFeed.getDesc());
		}
	}
}
