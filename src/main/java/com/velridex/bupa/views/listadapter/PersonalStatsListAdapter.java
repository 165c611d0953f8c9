/*
 * Shows PersonalStats items as non-clickable rows, each with an icon, a title and a coloured
 * value. getView inflates the row layout only for a new view and stores a ViewHolder in its tag,
 * so recycled views skip the child lookups. The stat id drives every part of the row. It indexes
 * the personal_stats_title string array for the title, and two switches use it to choose the
 * colour and the icon. Ids 1 to 8 are mapped, and any other id falls back to grey and the generic
 * icon.
 */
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
import com.google.common.base.Strings;
import com.velridex.bupa.utility.StringHelper;
import com.velridex.com.gdao.PersonalStats;

import java.util.List;

public class PersonalStatsListAdapter extends ArrayAdapter<PersonalStats>
{
	public PersonalStatsListAdapter(Context context, List<PersonalStats> list)
	{
		super(context, 0, list);
	}

	/**
	 * Looks up the three child views once; getView stores the result as the row's tag.
	 */
	private static ViewHolder setViewHolder(View view)
	{
		ViewHolder holder = new ViewHolder();
		holder.statIV = (ImageView) view.findViewById(R.id.stat_iv);
		holder.statTitleTV = (TextView) view.findViewById(R.id.stat_title_tv);
		holder.statValueTV = (TextView) view.findViewById(R.id.stat_value_tv);
		return holder;
	}

	@Override
	public boolean isEmpty()
	{
		// Because this always reports non-empty, the ListView never swaps in its empty view, even
		// when there are no stats.
		return false;
	}

	@Override
	public boolean isEnabled(int position)
	{
		// rows are not clickable
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.personal_data_stats_row_item, parent, false);

			// The tag is set only when a view is inflated, so every view that reaches the getTag
			// cast below was built here.
			convertView.setTag(setViewHolder(convertView));
		}

		ViewHolder holder = (ViewHolder) convertView.getTag();

		setCellValues(holder, getItem(position));

		return convertView;
	}

	private void setCellValues(ViewHolder holder, PersonalStats stats)
	{
		setStatTile(holder, stats);
		setStatIV(holder, stats);
		setStatValue(holder, stats);
	}

	private void setStatValue(ViewHolder holder, PersonalStats stats)
	{
		holder.statValueTV.setTextColor(getContext().getResources().getColor(getColorResourceID(stats)));
		// A unit such as "km" is appended after one space; a null or empty unit appends nothing,
		// not even the space.
		String value = StringHelper.formatNumber(stats.getValue()) + (Strings.isNullOrEmpty(stats.getUnit()) ? "" : " " + stats.getUnit());
		holder.statValueTV.setText(value);
	}

	private void setStatIV(ViewHolder holder, PersonalStats stats)
	{
		Drawable d = ContextCompat.getDrawable(getContext(), getImageResourceID(stats));
		holder.statIV.setImageDrawable(d);
	}

	private void setStatTile(ViewHolder holder, PersonalStats stats)
	{
		// The stat id is used as the index into the title array
		String statLabel = getContext().getResources().getStringArray(R.array.personal_stats_title)[stats.getId().intValue()];
		holder.statTitleTV.setText(statLabel);
	}

	private int getColorResourceID(PersonalStats stats)
	{
		// Ids 1 and 5 to 8 share challenge pink; for example, id 6 is pink and id 9 is grey.
		switch (stats.getId().intValue())
		{
			case 1://Fitness points
			case 5://Challenge steps
			case 6://Challenge cycle
			case 7://Challenge run
			case 8://Challenge swim
				return R.color.challengePink;
			case 2://Mindfulness sessions
				return R.color.bupaBlue;
			case 3://Healthy food days
				return R.color.goalNutrition;
			case 4://Relaxation points
				return R.color.goalRelaxation;
			default:
				return R.color.personalDataGrey;
		}
	}

	private int getImageResourceID(PersonalStats stats)
	{
		// Each of ids 1 to 8 has its own icon, and the challenge ids use the unselected variants.
		switch (stats.getId().intValue())
		{
			case 1://Fitness points
				return R.drawable.ic_fitness_icon;
			case 2://Mindfulness sessions
				return R.drawable.ic_mindfulness_icon;
			case 3://Healthy food days
				return R.drawable.ic_nutrition_icon;
			case 4://Relaxation points
				return R.drawable.ic_relaxation_icon;
			case 5://Challenge steps
				return R.drawable.ic_challenge_steps_unselected;
			case 6://Challenge cycle
				return R.drawable.ic_challenge_cycle_unselected;
			case 7://Challenge run
				return R.drawable.ic_challenge_run_unselected;
			case 8://Challenge swim
				return R.drawable.ic_challenge_swim_unselected;
			default:
				return R.drawable.ic_generic_icon;
		}
	}

	static class ViewHolder
	{
		ImageView statIV;
		TextView statTitleTV;
		TextView statValueTV;
	}
}
