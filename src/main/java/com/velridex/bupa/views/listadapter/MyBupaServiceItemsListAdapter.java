package com.velridex.bupa.views.listadapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bupa.boost.R;
import com.google.common.base.Preconditions;
import com.squareup.picasso.Picasso;
import com.velridex.bupa.BupaActivity;
import com.velridex.bupa.MoreInfoActivity;
import com.velridex.bupa.core.BupaServiceItem;
import com.velridex.bupa.utility.DeviceHelper;
import com.velridex.bupa.utility.StringHelper;
import com.velridex.com.constants.Constants;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * ArrayAdapter wich Loads Bupa Services items into a list
 * 
 */
public class MyBupaServiceItemsListAdapter extends ArrayAdapter<BupaServiceItem>
{

    private final Context mContext;
    private final int mLayoutResourceID;
    private final WeakReference<BupaActivity> mWeakReferenceBupaActivity;

    /**
     * Class Constructor
     * 
     * @param  context           The current context.
     * @param  layoutResourceId  The layout to be inflated.
     * @param  data              The objects to represent in the ListView.
     * @param  activity          The activity used to open more info.
     */
    public MyBupaServiceItemsListAdapter(Context context, int layoutResourceId, List<BupaServiceItem> data, BupaActivity activity)
    {
    	// The layout id is passed to the base class too, but getView inflates it itself.
    	super(context, layoutResourceId, data);
        mContext = context;
        mLayoutResourceID = layoutResourceId;
        // Held weakly so the adapter does not keep the activity alive; get() may return null once
        // that activity has been collected.
        mWeakReferenceBupaActivity = new WeakReference<>(activity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {

        // Every row uses the single layout from the constructor, so any recycled view can be
        // reused.
        if (convertView == null)
        {
        	LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        convertView = mInflater.inflate(mLayoutResourceID, parent, false);
        }

        if (convertView != null)
        {
            if (getItem(position) != null)
            {
				setCellValues(convertView, getItem(position));
            }
        }
        return convertView;
    }

    /**
     * Sets all the values for each cell
     * 
     * @param  convertView  The current view
     * @param  cell         The current data
     */
    private void setCellValues(View convertView, BupaServiceItem cell)
    {
		// Throws NullPointerException with this message if the view is null; the item has already
		// been null-checked in getView.
		Preconditions.checkNotNull(convertView, "Preconditions should not be null");
		
		setGoalServiceImage(convertView, cell);
        setGoalServiceTitle(convertView, cell);
        setGoalServiceDescription(convertView, cell);
        setMoreInfoClickListener(convertView, cell);
        setCallNowClickListener(convertView, cell);
    }

    /**
     * Sets the service image
     * 
     * @param  convertView  The current view
     * @param  cell         The current data
     */
    private void setGoalServiceImage(View convertView, BupaServiceItem cell)
    {
        
		ImageView serviceImageIV = (ImageView) convertView.findViewById(R.id.bupaServices_imgIV);
		// Picasso shows the placeholder while loading; an empty or missing URL sets the
		// placeholder directly so a recycled row never shows an old image.
		if (StringHelper.isNotNullOrEmpty(cell.getImageUrl()))
		{
			Picasso.with(getContext()).load(cell.getImageUrl()).placeholder(R.drawable.ic_bupa_services_placeholder).into(serviceImageIV);
		}
		else
		{
			Picasso.with(getContext()).cancelRequest(serviceImageIV);
			serviceImageIV.setImageResource(R.drawable.ic_bupa_services_placeholder);
		}
        
    }

    /**
     * Sets the service title
     * 
     * @param  convertView  The current view
     * @param  cell         The current data
     */
    private static void setGoalServiceTitle(View convertView, BupaServiceItem cell)
    {
        TextView bupaServicesTitleTV = (TextView) convertView.findViewById(R.id.bupa_services_row_title_TV);

        bupaServicesTitleTV.setText(cell.getTitle());
    }

    /**
     * Sets the service description
     * 
     * @param  convertView  The current view
     * @param  cell         The current data
     */
    private static void setGoalServiceDescription(View convertView, BupaServiceItem cell)
    {
        TextView bdupaServicesDescriptionTV = (TextView) convertView.findViewById(R.id.bupa_services_row_description_TV);

        bdupaServicesDescriptionTV.setText(cell.getDescription());
    }

    /**
     * Sets the more info click listener to open MoreInfoActivity with titleText, descriptionText and imageUrl
     * 
     * @param  convertView      The current view
     * @param  bupaServiceItem  The current data
     */
    private void setMoreInfoClickListener(View convertView, final BupaServiceItem bupaServiceItem)
    {
        if (convertView != null)
        {
            final MyBupaServiceItemsListAdapter adapter = this;
            Button moreInfoButton = (Button) convertView.findViewById(R.id.bupa_services_btn_more_info);
            // Set again on every bind so that a recycled button opens the item now in the row, not
            // the one it held before.
            moreInfoButton.setOnClickListener(new Button.OnClickListener() {
                public void onClick(View v)
                {
 
                	// The activity reference may have been cleared, leaving a null package context
                	// for the Intent. The activity is started from the stored context.
                	Intent intent = new Intent(adapter.mWeakReferenceBupaActivity.get(), MoreInfoActivity.class);
					Bundle extras = new Bundle();
					// These extra keys are what the opened activity reads; renaming any key means
					// it must be changed on both sides.
					extras.putString("infoTypeId", Constants.MoreInfoType.BUPA_SERVICE.toString());
					extras.putString("actionBarText", bupaServiceItem.getTitle()); 
					extras.putString("titleText", bupaServiceItem.getTitle());
					extras.putString("descriptionText", bupaServiceItem.getLongDescription());
					extras.putString("imageUrl", bupaServiceItem.getImageUrl());
					intent.putExtras(extras);
                    adapter.mContext.startActivity(intent);
                }
            });
        }
    }

    /**
     * Sets the Call now click listener
     * 
     * @param  convertView  The current view
     * @param  cell         The current data
     */
    private void setCallNowClickListener(View convertView, final BupaServiceItem cell)
    {
		if (convertView != null)
		{
			final MyBupaServiceItemsListAdapter adapter = this;
			View callNowBtn = convertView.findViewById(R.id.bupa_services_btn_call_now);
			// Set again on every bind so a recycled row calls for its current item.
			callNowBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v)
				{
				DeviceHelper.doPhoneCall(adapter.mContext, cell);
			}
			});
		}
    }

}
