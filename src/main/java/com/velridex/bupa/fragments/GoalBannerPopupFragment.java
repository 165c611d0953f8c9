/*
 * Shows a popup for a GoalBanner passed in the arguments, filling the goal_pillar_reached layout
 * with its description, popup text, category colour, a formatted category title and the category's
 * popup icon. Creating the view also records in shared preferences, under isGoalPillarPopupShown,
 * that the popup has been shown. Pressing the continue button removes the fragment from the
 * activity's fragment manager.
 */
package com.velridex.bupa.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bupa.boost.R;
import com.velridex.bupa.core.GoalBanner;
import com.velridex.bupa.models.GoalCategroyAssetHelper;
import com.velridex.bupa.utility.SharedPrefsManager;

public class GoalBannerPopupFragment extends BupaFragment {

    /**
     * Puts the banner under GoalBanner.PARCELABLE_ID, the key onCreateView reads it back from.
     */
    public static GoalBannerPopupFragment instantiate(GoalBanner goalBanner) {
        final GoalBannerPopupFragment fragment = new GoalBannerPopupFragment();
        final Bundle arguments = new Bundle();
        arguments.putParcelable(GoalBanner.PARCELABLE_ID, goalBanner);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Bundle arguments = getArguments();
        final GoalBanner goalBanner = arguments.getParcelable(GoalBanner.PARCELABLE_ID);
        // Without a banner in the arguments, nothing is inflated, null is returned and the shown
        // flag is not saved.
        if (goalBanner != null) {
            View v = inflater.inflate(R.layout.goal_pillar_reached, container, false);
            final TextView titleTV = (TextView) v.findViewById(R.id.goalCapTitle);
            final ImageView categoryImage = (ImageView) v.findViewById(R.id.categoryImage);
            final TextView wellDoneTV = (TextView) v.findViewById(R.id.wellDoneTv);
            final TextView pillarTextTV = (TextView) v.findViewById(R.id.pillarText1);
            final Button continueButton = (Button) v.findViewById(R.id.ContinueButton);

            wellDoneTV.setText(goalBanner.getGoalDescription());
            pillarTextTV.setText(goalBanner.getGoalPopupText());

            titleTV.setBackgroundColor(GoalCategroyAssetHelper.getGoalCategoryColorResourcesID(getActivity(), goalBanner.getGoalCategory()));
            // The raw category string is inserted into the goal_pillar_cap_popup_title format
            // string.
            titleTV.setText(getString(R.string.goal_pillar_cap_popup_title, goalBanner.getGoalCategory()));
            categoryImage.setImageDrawable(GoalCategroyAssetHelper.getGoalCategoryPopUpIcon(getActivity(), goalBanner.getGoalCategory()));
            continueButton.setOnClickListener(v1 -> onContinueButtonPressed());
            // The flag is written each time the view is created, before the user presses continue.
            SharedPrefsManager.saveKeyValuePairBoolean(getActivity(), "isGoalPillarPopupShown", true);
            return v;
        }
        return null;
    }

    /**
     * Returns the value of commit(), which the click listener discards.
     */
    private int onContinueButtonPressed() {
        return getActivity().getSupportFragmentManager().beginTransaction()
                .remove(GoalBannerPopupFragment.this)
                .commit();
    }
}
