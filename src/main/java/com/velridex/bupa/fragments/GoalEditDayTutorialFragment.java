/*
 * Shows the goals onboarding overlay, marks the edit-day tutorial as shown, and fills the
 * overlay's included goal row from the first of today's user goals. Tapping anywhere on the
 * overlay removes it with a fade; if there are no goals for today, it removes itself at once.
 */
package com.velridex.bupa.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bupa.boost.R;
import com.velridex.bupa.models.GoalTableManagement;
import com.velridex.bupa.models.GoalTutorialState;
import com.velridex.bupa.utility.T5DBHelper;
import com.velridex.com.gdao.UserGoal;

import java.util.Date;
import java.util.List;

public class GoalEditDayTutorialFragment extends BupaFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View fragmentView = inflater.inflate(R.layout.activity_goals_home_onboarding, container, false);
        fragmentView.setOnClickListener(v -> layoutPressed(v));
        // Set before the goals check, so the tutorial counts as shown even when it closes
        // immediately for lack of goals.
        GoalTutorialState.setGoalsEditDayShown(getActivity(), true);
        List<UserGoal> goalsList = T5DBHelper.getUserGoal(new Date());
        if (goalsList != null && !goalsList.isEmpty()){
            // Only goalsList.get(0) fills the include1 row; any later goals for today are not
            // shown.
            GoalTableManagement.setCellValues(fragmentView.findViewById(R.id.include1), goalsList.get(0), null, T5DBHelper.getBupaUser(getActivity()));
        } else {
            layoutPressed(fragmentView);
        }
        return fragmentView;
    }

    private void layoutPressed(View view) {
        getActivity().getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.fade_in_fragment, R.anim.fade_out_fragment)
                .remove(this)
                .commit();
    }
}
