/*
 * Shows a single-screen goal reminder tutorial. It records that the tutorial was shown as soon as
 * its view is created and logs an analytics page view. A tap anywhere on it pops the activity's
 * fragment back stack.
 */
package com.velridex.bupa;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velridex.bupa.analytics.Analytics;
import com.velridex.bupa.fragments.BupaFragment;
import com.velridex.bupa.models.GoalTutorialState;

public final class GoalReminderTutorialFragment extends BupaFragment
{
    public static GoalReminderTutorialFragment instantiate()
    {
        return new GoalReminderTutorialFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {

        // now tutorial has been shown at least once, flag it so it won't be shown again
        GoalTutorialState.setGoalsRemindersPopupShown(getActivity(), true);

        //inflate the layout
        final View rootView = inflater.inflate(com.bupa.boost.R.layout.activity_configure_goal_reminder_tutorial_2, container, false);

        rootView.setOnClickListener(this::onTutorialViewPressed);

        Analytics.getAnalytics().GoalRemindDayPage();

        return rootView;
    }

    public void onTutorialViewPressed(View view)
    {
        // This pops the most recent back-stack entry, which dismisses this fragment when its
        // transaction was the last one added to the back stack.
        getActivity().getSupportFragmentManager().popBackStack();

    }
}
