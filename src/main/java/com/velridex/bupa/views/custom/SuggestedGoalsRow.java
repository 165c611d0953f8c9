/*
 * A list row for one suggested PersonalGoal, showing its icon, its name and a tick or plus marker.
 * Tapping the row flips the goal's selectedByUser flag on the model and redraws the marker, so the
 * caller sees choices through its own goal objects.
 */
package com.velridex.bupa.views.custom;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bupa.boost.R;
import com.velridex.bupa.models.PersonalGoal;
import com.velridex.bupa.utility.ImageHelper;

public class SuggestedGoalsRow extends RelativeLayout {
    private ImageView iconGoal;
    private TextView descGoal;
    private ImageView iconGoalSelected;
    private PersonalGoal mSuggestedGoal;

    public SuggestedGoalsRow(Context context, PersonalGoal suggestionGoal) {
        super(context);
        mSuggestedGoal = suggestionGoal;
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.personalise_goals_suggested_goal_row, this, true);
        iconGoal = (ImageView) findViewById(R.id.icon);
        descGoal = (TextView) findViewById(R.id.desc);
        setOnClickListener(view -> toggleSelected());
        // In the layout editor, sample text lets the preview render without reading the goal or
        // the marker view.
        if (isInEditMode()) {
            descGoal.setText("go to the gym");
        } else {
            descGoal.setText(mSuggestedGoal.getGoalName());
            iconGoalSelected = (ImageView) findViewById(R.id.icon_selected);
            setSelectedIcon();
            setIcon();
        }
    }

    public void hideDivider() {
        findViewById(R.id.divider).setVisibility(INVISIBLE);
    }

    private void setIcon() {
        // The drawable name is built from the goal id: id 7 gives "ic_goal_7", which ImageHelper
        // resolves to a resource id.
        String iconResourceName = "ic_goal_" + mSuggestedGoal.getGoalID();
        iconGoal.setImageResource(ImageHelper.getImageWithoutICResID(getContext(), iconResourceName));
    }

    private void toggleSelected() {
        // Only the marker is redrawn, because the icon and text do not depend on selection.
        mSuggestedGoal.setSelectedByUser(!mSuggestedGoal.getSelectedByUser());
        setSelectedIcon();
    }

    private void setSelectedIcon() {
        iconGoalSelected.setImageResource(mSuggestedGoal.getSelectedByUser() ? R.drawable.ic_green_outline_tick : R.drawable.ic_black_outline_plus);
    }
}
