/*
 * Binds a list of goal team privacy options; each row shows a coloured initial badge, the team
 * name and a switch tied to the item's selected flag. Row views are cached in a ViewHolder stored
 * as the view's tag. When the user flips a row switch, the model is updated and an optional
 * select-all switch is recomputed, so that it is checked only when every item is selected.
 */
package com.velridex.bupa.views.listadapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bupa.boost.R;
import com.google.common.primitives.Booleans;
import com.velridex.bupa.models.GoalTeamPrivacy;

import java.util.List;

public class GoalTeamPrivacyListAdapter extends ArrayAdapter<GoalTeamPrivacy> {

    static class ViewHolder {
        android.support.v7.widget.SwitchCompat  selectedSwitch;
        TextView teamInitialTV;
        TextView teamNameTV;
    }

    /**
     * May stay null, in which case setSelectAllSwitchValue does nothing.
     */
    private SwitchCompat mSelectAllSwitch;
    public GoalTeamPrivacyListAdapter(Context context, int resource, List<GoalTeamPrivacy> objects) {
        // The resource id goes to the base class, but getView inflates cell_goal_team_privacy on
        // its own.
        super(context, resource, objects);
    }

    public void setSelectAllSwitch(SwitchCompat selectAllSwitch) {
        this.mSelectAllSwitch = selectAllSwitch;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.cell_goal_team_privacy, parent, false);
            convertView.setTag(setViewHolder(convertView));
        }

        if(getItem(position) != null) {
            setCellValues((ViewHolder) convertView.getTag(), getItem(position));
        }

        return convertView;
    }

    private ViewHolder setViewHolder(View convertView) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.teamInitialTV = convertView.findViewById(R.id.teamInitialTV);
        viewHolder.teamNameTV = convertView.findViewById(R.id.teamNameTV);
        viewHolder.selectedSwitch = convertView.findViewById(R.id.selectedSwitch);
        return viewHolder;
    }

    private void setCellValues(ViewHolder viewHolder, GoalTeamPrivacy goalTeamPrivacy) {
        setTeamInitial(viewHolder, goalTeamPrivacy);
        setTeamName(viewHolder, goalTeamPrivacy);
        setIsSelectedSwitch(viewHolder, goalTeamPrivacy);
    }

    private void setTeamInitial(ViewHolder viewHolder, GoalTeamPrivacy goalTeamPrivacy) {
        viewHolder.teamInitialTV.setText(goalTeamPrivacy.getInitial());
        // The initial's background must be a GradientDrawable, or this cast throws
        // ClassCastException.
        GradientDrawable shape = (GradientDrawable) viewHolder.teamInitialTV.getBackground();
        // The colour arrives without a leading hash, so "1A2B3C" becomes "#1A2B3C"; an invalid
        // value makes parseColor throw IllegalArgumentException.
        shape.setColor(Color.parseColor("#" + goalTeamPrivacy.getInitialBackgroundColour()));
    }

    private void setTeamName(ViewHolder viewHolder, GoalTeamPrivacy goalTeamPrivacy) {
        viewHolder.teamNameTV.setText(goalTeamPrivacy.getName());
    }

    private void setIsSelectedSwitch(ViewHolder viewHolder, GoalTeamPrivacy goalTeamPrivacy) {
        // On a recycled row the previous row's listener is still attached at this point; its
        // isPressed check keeps this call from writing to that row's item.
        viewHolder.selectedSwitch.setChecked(goalTeamPrivacy.isSelected());
        // Only user presses change the selection, not programmatic setChecked calls
        viewHolder.selectedSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if(buttonView.isPressed()) {
                goalTeamPrivacy.setSelected(isChecked);
                setSelectAllSwitchValue();
            }
        });
    }

    public void setSelectAllSwitchValue() {
        if(mSelectAllSwitch != null) {
            // For an empty list the selection array holds no false entries, so the select-all
            // switch ends up checked.
            mSelectAllSwitch.setChecked(!Booleans.contains(getAllItemsSelection(), false));
        }
    }

    private boolean[] getAllItemsSelection() {
        boolean[] isSelection = new boolean[getCount()];
        for(int i = 0; i < getCount(); i++) {
            GoalTeamPrivacy item = this.getItem(i);
            // Null items count as unselected, so they keep select-all off.
            isSelection[i] = item != null && item.isSelected();
        }
        return isSelection;
    }


}
