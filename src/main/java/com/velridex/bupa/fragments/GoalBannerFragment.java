/*
 * Shows a goal banner built from a GoalBanner passed in the arguments, choosing one of three
 * layouts from its XP, event type and category, and opens its sliding panel expanded. The banner
 * removes itself from the activity's fragment manager in one of two ways: a runnable posted on
 * resume fires after 4000 ms and removes it with a slide-up animation, or a panel listener removes
 * it without animation when the panel collapses. The runnable is posted in onResume and cancelled
 * in onPause, so the timeout starts again from zero each time the fragment resumes.
 */
package com.velridex.bupa.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bupa.boost.R;
import com.velridex.bupa.core.GoalBanner;
import com.velridex.bupa.models.GoalCategroyAssetHelper;
import com.velridex.bupa.views.sliding_up_panel.SlidingUpPanelLayout;

public class GoalBannerFragment extends BupaFragment {

    /**
     * Panel found in whichever layout was inflated; showBanner expands it and attaches the
     * collapse listener to it.
     */
    private SlidingUpPanelLayout mLayout;
    /**
     * Handler that holds the timed close between onResume and onPause.
     */
    private final Handler mHandler = new Handler();
    /**
     * Removes this fragment using slide_up for both the enter and exit animation; because onPause
     * removes it, it only runs if the fragment stays resumed for the full delay.
     */
    private final Runnable mCloseRunnable = () -> getActivity().getSupportFragmentManager().beginTransaction()
            .setCustomAnimations(R.anim.slide_up, R.anim.slide_up)
            .remove(GoalBannerFragment.this)
            .commit();

    /**
     * Stores the banner as a Parcelable under GoalBanner.PARCELABLE_ID, the same key onCreateView
     * reads it back from, so it survives fragment recreation.
     */
    public static GoalBannerFragment instantiate(GoalBanner goalBanner) {
        final GoalBannerFragment fragment = new GoalBannerFragment();
        final Bundle arguments = new Bundle();
        arguments.putParcelable(GoalBanner.PARCELABLE_ID, goalBanner);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final Bundle arguments = getArguments();
        final GoalBanner goalBanner = arguments.getParcelable(GoalBanner.PARCELABLE_ID);
        // With no banner in the arguments, no view is inflated and null is returned.
        if (goalBanner != null) {
            int resourceId = R.layout.activity_goal_banner_test;
            View v;
            // Event type 6 is shown as a regular banner even without XP
            if (goalBanner.getXp() <= 0 && goalBanner.getCampaignEventTypeID() != 6) {
                // For example, XP 0 with event type 3 gets this pillar-cap layout, while XP 0 with
                // event type 6 falls to the else branch and gets the regular layout with its XP
                // text hidden.
                v = inflater.inflate(R.layout.activity_goal_pillar_cap_banner, container, false);
                mLayout = (SlidingUpPanelLayout) v.findViewById(R.id.sliding_layout);


            } else {
                // The comparison is case-sensitive: a category of exactly FAKE_GOAL uses the
                // dummy-goal layout and gets no category icon, and every other category gets the
                // standard layout plus an icon from GoalCategroyAssetHelper.
                if (goalBanner.getGoalCategory().equals("FAKE_GOAL")) {
                    resourceId = R.layout.activity_goal_banner_dummygoal;
                    v = inflater.inflate(resourceId, container, false);
                } else {
                    v = inflater.inflate(resourceId, container, false);
                    ImageView goalBannerCategoryIcon = (ImageView) v.findViewById(R.id.goalBannerCategoryIcon);
                    goalBannerCategoryIcon.setImageDrawable(GoalCategroyAssetHelper.getGoalCategoryIcon(getActivity(), goalBanner.getGoalCategory()));
                }
                final TextView goalBannerWPTV = (TextView) v.findViewById(R.id.goalBannerWPTV);
                mLayout = (SlidingUpPanelLayout) v.findViewById(R.id.sliding_layout);
                // XP is formatted into the goal_banner_xp string; for event type 6 the text is
                // still set but then made INVISIBLE, which keeps its space in the layout.
                goalBannerWPTV.setText(getString(R.string.goal_banner_xp, goalBanner.getXp()));

                if (goalBanner.getCampaignEventTypeID() == 6)
                    goalBannerWPTV.setVisibility(View.INVISIBLE);

            }

            // Runs after mLayout is assigned in either branch, so the panel is expanded and its
            // listener attached before the view is returned.
            showBanner();

            // All three layouts are searched for these views, so each must define
            // goalBannerCategoryLayout, goalBannerTitleTV and goalBannerBodyTV.
            View categoryView = v.findViewById(R.id.goalBannerCategoryLayout);
            categoryView.setBackgroundColor(GoalCategroyAssetHelper.getGoalCategoryColorResourcesID(getActivity(), goalBanner.getGoalCategory()));

            TextView goalBannerTitleTV = (TextView) v.findViewById(R.id.goalBannerTitleTV);
            goalBannerTitleTV.setText(goalBanner.getGoalDescription());

            TextView goalBannerBodyTV = (TextView) v.findViewById(R.id.goalBannerBodyTV);
            goalBannerBodyTV.setText(goalBanner.getGoalBannerText());

            return v;
        }
        return null;
    }

    private void showBanner() {
        if (mLayout != null) {
            mLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        }
        PanelSlideListener();
    }

    /**
     * Only the collapse callback does anything: it closes the banner, so collapsing the panel
     * dismisses it before the timed close fires.
     */
    private void PanelSlideListener()
    {
        mLayout.setPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {

            }

            @Override
            public void onPanelExpanded(View panel) {

            }

            @Override
            public void onPanelCollapsed(View panel) {
                hideBanner();
            }

            @Override
            public void onPanelAnchored(View panel) {

            }

            @Override
            public void onPanelHidden(View panel) {

            }
        });
    }

    /**
     * Performs the same removal as mCloseRunnable, but without custom animations.
     */
    private void hideBanner() {
        getActivity().getSupportFragmentManager().beginTransaction()
                .remove(GoalBannerFragment.this)
                .commit();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels the pending close so it cannot run while the fragment is paused; onResume posts
        // it again with a fresh 4000 ms delay.
        mHandler.removeCallbacks(mCloseRunnable);
    }

    @Override
    public void onResume() {
        super.onResume();
        mHandler.postDelayed(mCloseRunnable, 4000);
    }

}
