package com.velridex.bupa.views.listadapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bupa.boost.R;
import com.velridex.bupa.BupaActivity;
import com.velridex.bupa.utility.ImageHelper;
import com.velridex.bupa.utility.StringHelper;
import com.velridex.com.gdao.ThirdPartyApp;

import java.util.List;

/**
 * ArrayAdapter which Loads My Apps items into a list
 * 
 */
public final class MyAppsFeedListAdapter extends ArrayAdapter<ThirdPartyApp>
{

    
    private static final int OTHER = 0;
    private static final int APP = 1;

    /**
     * Class Constructor
     * 
     * @param  activity      The current context.
     * @param  myAppsFeedData  The objects to represent in the ListView.
     */
    public MyAppsFeedListAdapter(BupaActivity activity, List<ThirdPartyApp> myAppsFeedData)
    {
        // Resource id 0 is never used by the base class because getView inflates its own layouts.
        super(activity, 0, myAppsFeedData);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {

        if (convertView == null)
        {
            // Because the view types are declared, a recycled view always comes from the same
            // layout as its position's type, so the requiresDeviceTV lookup is only done on the
            // device-required layout.
            convertView = getInflatedLayoutForType(getItemViewType(position), parent);
        }

        if (convertView != null)
        {
            if (getItem(position) != null)
            {
                setCellValues(convertView, getItem(position), position);
            }
        }
        return convertView;
    }

    /**
     * Returns the inflated layout
     *
     * @param  viewType  the type of cell to be returned
     * @param  parent    the parent view used to inflate the layout
     *
     * @return           the inflated layout
     */
    private View getInflatedLayoutForType(int viewType, ViewGroup parent)
    {
        // Any value other than APP falls through to the device-required layout.
        if (viewType == APP)
        {
            LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            return mInflater.inflate(R.layout.my_apps_row_item, parent, false);
        }
        else
        {
            LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            return mInflater.inflate(R.layout.my_apps_device_required_row_item, parent, false);
        }
    }

    /**
     * Sets all the values for each cell
     * 
     * @param  convertView  The current view
     * @param  cell         The current data
     */
    private void setCellValues(View convertView, ThirdPartyApp cell, int position)
    {
        if (convertView != null && cell != null)
        {
            setAppImage(convertView, cell);
            setAppNameTV(convertView, cell);
            setAppShortDescTV(convertView, cell);
            setAppConnectedIV(convertView, cell);
            // Only the OTHER layout has the alert text view; calling this for APP rows would fail
            // the view lookup.
            if (getItemViewType(position) == OTHER)
            {
                setDeviceAlertText(convertView, cell);
            }
        }
    }

    /**
     * Sets the devices required alert text
     * 
     * @param  convertView  The current view
     * @param  cellItem     The current data
     */
    private static void setDeviceAlertText(View convertView, ThirdPartyApp cellItem)
    {
        TextView requiresDeviceTV = (TextView) convertView.findViewById(R.id.requiresDeviceTV);

        requiresDeviceTV.setText(cellItem.getDeviceAlertText());
    }

    /**
     * Sets the app badge image
     * 
     * @param  convertView  The current view
     * @param  cellItem     The current data
     */
    private void setAppImage(View convertView, ThirdPartyApp cellItem)
    {
		ImageView myAppImage = (ImageView) convertView.findViewById(R.id.myAppImage);
		final Drawable badgeDrawable = ImageHelper.getBadgeDrawable(getContext(), cellItem.getImgName(), null);
		myAppImage.setImageDrawable(badgeDrawable);
    }

    /**
     * Sets the app title text
     * 
     * @param  convertView  The current view
     * @param  cellItem     The current data
     */
    private static void setAppNameTV(View convertView, ThirdPartyApp cellItem)
    {
        TextView appTitleTV = (TextView) convertView.findViewById(R.id.appTitleTV);

        appTitleTV.setText(cellItem.getName());
    }

    /**
     * Sets the app short description text
     * 
     * @param  convertView  The current view
     * @param  cellItem     The current data
     */
    private static void setAppShortDescTV(View convertView, ThirdPartyApp cellItem)
    {
        TextView appShortDescTV = (TextView) convertView.findViewById(R.id.appShortDesc);

        appShortDescTV.setText(cellItem.getShortDesc());
    }

    /**
     * Sets the app connected image view It will show either connected or
     * disconnected image
     * 
     * @param  convertView  The current view
     * @param  cellItem     The current data
     */
    private void setAppConnectedIV(View convertView, ThirdPartyApp cellItem)
    {
        ImageView connectedIV = (ImageView) convertView.findViewById(R.id.connectedIV);
        // A null value counts as not connected; only exactly 1 shows the checked box.
        if (cellItem.getConnected() != null && cellItem.getConnected() == 1)
        {
            connectedIV.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_app_checked_box));
        }
        else
        {
            connectedIV.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_add_connection));
        }

    }

    /**
     * Returns the view type
     *
     * @param  position  the index of the item
     *
     * @return           int
     */
    @Override
    public int getItemViewType(int position)
    {
        ThirdPartyApp app = getItem(position);

        // A null or empty alert text gives APP. The item must not be null, because this runs
        // before getView's null check.
        return StringHelper.isNullOrEmpty(app.getDeviceAlertText()) ? APP : OTHER;
    }

    @Override
    public int getViewTypeCount()
    {
        return 2;
    }

}
