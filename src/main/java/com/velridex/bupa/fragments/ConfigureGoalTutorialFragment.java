/*
 * Tutorial overlay for goal setup: shows the goal description and frequency passed in the
 * arguments, and a tap anywhere opens GoalSelectFrequencyActivity for a result. On RESULT_OK the
 * returned intent goes to the host ConfigureGoalActivity and the overlay removes itself.
 */
package com.velridex.bupa.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bupa.boost.R;
import com.velridex.bupa.ConfigureGoalActivity;
import com.velridex.bupa.GoalSelectFrequencyActivity;

import timber.log.Timber;

public class ConfigureGoalTutorialFragment extends BupaFragment {


    public ConfigureGoalTutorialFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_configure_goal_tutorial, container, false);
        // Arguments must be set with "description" and "frequencyDays"; getArguments() returns
        // null when none were given.
        String description = getArguments().getString("description");
        String frequency = getArguments().getString("frequencyDays");
        final TextView frequencyTV = (TextView) rootView.findViewById(R.id.frequencyTV);
        final TextView descriptionTV = (TextView) rootView.findViewById(R.id.description);
        frequencyTV.setText(frequency);
        // The description fills the placeholder of the configure_goal_description string resource.
        descriptionTV.setText(getString(R.string.configure_goal_description, description));
        rootView.setOnClickListener((v)->{
            Intent intent = new Intent(getActivity(), GoalSelectFrequencyActivity.class);
            Bundle extras = new Bundle();
            extras.putInt("frequency", 3);
            intent.putExtras(extras);
            // request code of the frequency picker
            startActivityForResult(intent, 507);
            Timber.d("Tutorial Pressed");
        });
        // This fragment contributes no items to the options menu.
        setHasOptionsMenu(false);
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Check which request we're responding to
        if (requestCode == 507) {
            // Make sure the request was successful
            if (resultCode == Activity.RESULT_OK) {
                ((ConfigureGoalActivity) getActivity()).setFrequency(data);
                getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
            }
        }
    }

}
