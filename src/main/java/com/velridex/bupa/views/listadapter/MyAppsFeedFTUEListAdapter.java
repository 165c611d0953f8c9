package com.velridex.bupa.views.listadapter;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bupa.boost.R;
import com.google.common.base.Strings;
import com.velridex.bupa.utility.ImageHelper;
import com.velridex.com.gdao.ThirdPartyApp;

import java.util.List;

public class MyAppsFeedFTUEListAdapter extends ArrayAdapter<ThirdPartyApp>
{

    /**
     * OTHER and APP pick only a view type here; both types inflate the same layout.
     */
    private static final int OTHER = 0;
    private static final int APP = 1;

    public MyAppsFeedFTUEListAdapter(Context context, List<ThirdPartyApp> myAppsFeedData)
    {
        super(context, 0, myAppsFeedData);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {

        if (convertView == null)
        {
            // The view type is ignored, and every row uses the same FTUE layout.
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
            // Line visibility depends on the position, so it must be set on every bind; a recycled
            // row would otherwise keep the lines from its old position.
            setEndOfCellLine(convertView, position);
        }
    }

    /**
     * Sets the end of line black line if it is needed
     *
     * @param  convertView  the holding view
     * @param  position     the list position
     */
    private void setEndOfCellLine(View convertView, int position)
    {
        View line1 = convertView.findViewById(R.id.cellEndLineView1);
        View line2 = convertView.findViewById(R.id.cellEndLineView2);

        // A single-item list counts as the first row, so both lines show. With three rows the
        // pattern is VISIBLE/VISIBLE, then INVISIBLE/VISIBLE, then INVISIBLE/INVISIBLE.
        if (position == 0)
        {
            line1.setVisibility(View.VISIBLE);
            line2.setVisibility(View.VISIBLE);
        }
        else if (position == this.getCount() - 1)
        {
            line1.setVisibility(View.INVISIBLE);
            line2.setVisibility(View.INVISIBLE);
        }
        else
        {
            line1.setVisibility(View.INVISIBLE);
            line2.setVisibility(View.VISIBLE);

        }

    }

    /**
     * Sets the app badge image
     *
     * @param  convertView  the parent view
     * @param  cell         the third party app object
     */
    private void setAppImage(View convertView, ThirdPartyApp cell)
    {
    	ImageView myAppImage = (ImageView) convertView.findViewById(R.id.myAppImage);
		// The third argument is passed as null; the result is set directly, even if it is null.
		final Drawable badgeDrawable = ImageHelper.getBadgeDrawable(getContext(), cell.getImgName(), null);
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
     * @param  cell         The current data
     */
    private void setAppShortDescTV(View convertView, ThirdPartyApp cell)
    {
        TextView appShortDescTV = (TextView) convertView.findViewById(R.id.appShortDesc);
        
        // Both branches set text, colour and typeface, so a recycled row never keeps the italic
        // green style from a connected app.
        if (isAppConnected(cell))
        {
            appShortDescTV.setText(getContext().getString(R.string.ftue_app_connected_text));
            appShortDescTV.setTextColor(ContextCompat.getColor(getContext(), R.color.ftueConnectedGreen));
            appShortDescTV.setTypeface(null, Typeface.ITALIC);
        }
        else
        {
        	appShortDescTV.setTextColor(ContextCompat.getColor(getContext(), R.color.contact_name_grey));
        	appShortDescTV.setText(cell.getShortDesc());
        	appShortDescTV.setTypeface(null, Typeface.NORMAL);
        }
    }

    /**
     * Sets the app connected image view It will show either connected or
     * disconnected image
     * 
     * @param  convertView  The current view
     * @param  cell         The current data
     */
    private void setAppConnectedIV(View convertView, ThirdPartyApp cell)
    {
        ImageView connectedIV = (ImageView) convertView.findViewById(R.id.connectedIV);
        
        if (isAppConnected(cell))
        {
            connectedIV.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.onboard_connectbuttonactive));
        }
        else
        {
        	connectedIV.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.onboard_connectbuttondeactive));
        }

    }

    private boolean isAppConnected(ThirdPartyApp cell)
    {
    	// Null-safe check: a null value counts as not connected, and only exactly 1 counts as
    	// connected. Comparing an Integer to an int unboxes it, so the null test must come first.
    	return ((cell.getConnected() != null && cell.getConnected() == 1));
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
        // One layout serves both view types, so views recycled across types are still compatible.
        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        return mInflater.inflate(R.layout.my_apps_row_item_ftue, parent, false);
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

        // An item that is null throws here, because getView calls this before its own null check.
        // An empty alert text counts the same as null.
        return Strings.isNullOrEmpty(app.getDeviceAlertText()) ? APP : OTHER;
    }

    @Override
    public int getViewTypeCount()
    {
        // Must match the two values getItemViewType returns.
        return 2;
    }

}
