/*
 * Binds social contacts to row views for one social-connect tab. Recycled rows are reused, and the
 * divider is hidden on the last row.
 */
package com.velridex.bupa.views.listadapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.velridex.bupa.constants.SocialConnectTabs;
import com.velridex.bupa.core.social_connect.SocialContactsInterface;
import com.velridex.bupa.views.SocialContactsRowItemView;

import java.util.List;

public class SocialContactsAdapter extends ArrayAdapter<SocialContactsInterface> {

    private final SocialConnectTabs mSocialConnectTab;


    public SocialContactsAdapter(Context context, List<? extends SocialContactsInterface> objects, SocialConnectTabs tab) {
        // The unchecked cast lets a list of any SocialContactsInterface subtype back the adapter
        // without copying it.
        super(context, 0, (List<SocialContactsInterface>) objects);
        mSocialConnectTab = tab;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        SocialContactsInterface dataItem = getItem(position);
        SocialContactsRowItemView row = (SocialContactsRowItemView) convertView;

        if (row == null) {
            row = SocialContactsRowItemView.inflate(parent, getContext());
            // Only freshly inflated rows get the parent adapter, since recycled rows already hold
            // it.
            row.setParentAdaptor(this);
        }

        // The tab is set first: setCellValues shows the level only on the search tab.
        row.setSocialConnectTabs(mSocialConnectTab);
        row.setCellValues(dataItem);
        // Only the last position hides its divider; with 5 items, position 4 shows none.
        row.setDividerVisibility(position != this.getCount() - 1);

        return row;
    }


}
