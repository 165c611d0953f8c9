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
import com.velridex.bupa.utility.ImageHelper;
import com.velridex.bupa.utility.StringHelper;
import com.velridex.com.gdao.ThirdPartyApp;

import java.util.List;

/**
 * ArrayAdapter wich Loads My Apps items into a list
 * 
 */
public final class MyAppsFeedListAdapterFull extends ArrayAdapter<ThirdPartyApp>
{

    
    /**
     * OTHER rows carry a device alert text and use the device-required layout.
     */
    private static final int OTHER = 0;
    private static final int APP = 1;

    /**
     * Class Constructor
     * 
     * @param  context         The current context.
     * @param  myAppsFeedData  The objects to represent in the ListView.
     */
    public MyAppsFeedListAdapterFull(Context context, List<ThirdPartyApp> myAppsFeedData)
    {
        super(context, 0, myAppsFeedData);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {

        if (convertView == null)
        {
            // The view type chooses between the full app layout and the device-required layout; a
            // recycled view is only reused for the same type.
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
        if (viewType == APP)
        {
            LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            return mInflater.inflate(R.layout.my_apps_row_item_full, parent, false);
        }
        else
        {
            LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            return mInflater.inflate(R.layout.my_apps_device_required_row_item_full, parent, false);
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

            // Must run on every bind, because recycled rows keep the separator visibility from
            // their previous position.
            separator(convertView, position);
            // Only the device-required layout holds requiresDeviceTV.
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
     * Sets the app connected image view, always showing the connected image
     * 
     * @param  convertView  The current view
     * @param  cellItem     The current data
     */
    private void setAppConnectedIV(View convertView, ThirdPartyApp cellItem)
    {
        ImageView connectedIV = (ImageView) convertView.findViewById(R.id.connectedIV);

        // The connection state is not read, so every row shows the checked image whatever its
        // connected value.
        connectedIV.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_app_checked_box));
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

        // Null and empty alert text both give APP. A null item throws here, before getView's null
        // check.
        return StringHelper.isNullOrEmpty(app.getDeviceAlertText()) ? APP : OTHER;
    }

    @Override
    public int getViewTypeCount()
    {
        return 2;
    }

    /**
     * Shows the separator only on the last row
     *
     * @param  convertView  The current view
     * @param  position     The list position
     */
    private void separator(View convertView, int position)
    {
        // With five rows only position 4 shows it; a single-row list shows it on position 0.
        if (position == this.getCount() - 1)
        {
            View separator = convertView.findViewById(R.id.separator);
            separator.setVisibility(View.VISIBLE);
        }
        else
        {
            View separator = convertView.findViewById(R.id.separator);
            separator.setVisibility(View.GONE);
        }

    }

}
