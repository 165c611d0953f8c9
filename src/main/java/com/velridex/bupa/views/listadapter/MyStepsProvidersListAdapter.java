/*
 * Renders each ThirdPartyApp as a row holding its badge image, its name and a status icon. getView
 * inflates or reuses a row, then setCellValues fills those three parts in turn. The only state is
 * selectedIndex, which setSelectedIndex sets and each row binding reads: the row at that position
 * shows the checked-box icon and every other row shows the add-connection icon.
 */
package com.velridex.bupa.views.listadapter;

import android.app.Activity;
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
import com.velridex.com.gdao.ThirdPartyApp;

import java.util.List;

public final class MyStepsProvidersListAdapter extends ArrayAdapter<ThirdPartyApp>
{
	/**
	 * Position of the selected row. Rows are numbered from 0, so -1 matches none and every row
	 * shows the add-connection icon until setSelectedIndex is called.
	 */
	private int selectedIndex = -1;

	public MyStepsProvidersListAdapter(Activity _context, List<ThirdPartyApp> stepsAppList)
	{
		// Passing 0 as the resource id is harmless because getView inflates its own row layout and
		// never uses the default one.
		super(_context, 0, stepsAppList);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.steps_apps_row_item, parent, false);
		}
		// Binding is skipped for a null item, so that row's views keep whatever they held before.
		if (convertView != null && getItem(position) != null)
		{
			setCellValues(convertView, getItem(position), position);
		}
		return convertView;
	}

	private void setCellValues(View view, ThirdPartyApp stepApp, int position)
	{
		if (view != null && stepApp != null)
		{
			setAppImage(view, stepApp);
			setAppNameTV(view, stepApp);
			setAppConnectedIV(view, position);
		}
	}

	private void setAppImage(View view, ThirdPartyApp app)
	{
		ImageView tv = (ImageView) view.findViewById(R.id.myAppImage);

		// Get the badge image and set it
		Drawable d = ImageHelper.getBadgeDrawable(getContext(), app.getImgName(), null);

		tv.setImageDrawable(d);
	}

	private static void setAppNameTV(View view, ThirdPartyApp app)
	{
		TextView tv = (TextView) view.findViewById(R.id.appTitleTV);
		tv.setText(app.getName());
	}

	private void setAppConnectedIV(View view,int selectedCheck)
	{
		ImageView iv = (ImageView) view.findViewById(R.id.connectedIV);

		// Compares the row position with selectedIndex. For example, after setSelectedIndex(2)
		// only the third row gets the checked box.
		if(selectedCheck == selectedIndex)
		{
			Drawable d = ContextCompat.getDrawable(getContext(), R.drawable.ic_app_checked_box);
			iv.setImageDrawable(d);
		}
		else
		{
			Drawable d = ContextCompat.getDrawable(getContext(), R.drawable.ic_add_connection);
			iv.setImageDrawable(d);
		}
	}

	public void setSelectedIndex(long position)
	{
		// The long is narrowed to int, and the new value reaches only rows that getView binds
		// after this call.
		this.selectedIndex = (int) position;
	}
}
