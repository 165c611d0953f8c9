/*
 * Array adapter for date choices that inflates the layout id given to its constructor. It shows
 * each item's display date with HTML styling, and shows a label and a divider line only for the
 * item flagged as the current week.
 */
package com.velridex.bupa.views.listadapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bupa.boost.R;
import com.velridex.bupa.core.DateSeletorObject;

import java.util.List;

public class DateSelectorListAdapter extends ArrayAdapter<DateSeletorObject> {

    private final int mLayoutResourceID;

    public DateSelectorListAdapter(Context context, int resId, List<DateSeletorObject> objects) {
        super(context, resId, objects);
        this.mLayoutResourceID = resId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is and only its contents are bound again.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(mLayoutResourceID, parent, false);
        }
        if (convertView != null && getItem(position) != null)
            setCellValues(convertView, getItem(position));
        return convertView;
    }

    private void setCellValues(View convertView, DateSeletorObject dateSeletorObject) {
        if (convertView != null)
            setDateSelectorText(convertView, dateSeletorObject);
    }

    private void setDateSelectorText(View convertView, DateSeletorObject dateSeletorObject) {
        if (convertView != null) {
            TextView mDisplayDateTV = convertView.findViewById(R.id.displayDate);
            TextView mPreviousTextTV = convertView.findViewById(R.id.PREVOUS);
            View mLineBelow = convertView.findViewById(R.id.lineBelow);
            if (mDisplayDateTV != null && dateSeletorObject != null) {
                // Each hyphen becomes closing tags followed by the hyphen, so "1 Mar-7 Mar"
                // renders "1 Mar" bold in #004FFF, the hyphen in that colour, and "7 Mar" plain.
                mDisplayDateTV.setText(Html.fromHtml("<font color='#004FFF'><b>"+ dateSeletorObject.getDisplayDate().replace("-","</b>- </font>")));
            }

            if(mPreviousTextTV != null && dateSeletorObject != null) {
                // Both views are set on every bind in either direction, so a recycled row from the
                // current week does not keep its label.
                if(dateSeletorObject.getCurrentWeek()) {
                    mPreviousTextTV.setVisibility(View.VISIBLE);
                    mLineBelow.setVisibility(View.VISIBLE);
                } else {
                    mPreviousTextTV.setVisibility(View.GONE);
                    mLineBelow.setVisibility(View.GONE);
                }
            }
        }
    }

}
