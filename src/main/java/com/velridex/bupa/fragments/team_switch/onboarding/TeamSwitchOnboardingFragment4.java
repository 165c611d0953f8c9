/*
 * Add-friends onboarding step whose buttons are wired by its own click listeners, so the
 * button-handler overrides do nothing. Add friends removes the step and opens
 * SocialConnectActivity on the tab passed to setmSocialConnectTab, while skip only removes the
 * step.
 */
package com.velridex.bupa.fragments.team_switch.onboarding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bupa.boost.R;
import com.google.common.base.Optional;
import com.velridex.bupa.activities.social_connect.SocialConnectActivity;
import com.velridex.bupa.analytics.Analytics;
import com.velridex.bupa.constants.SocialConnectTabs;

public class TeamSwitchOnboardingFragment4 extends AbstractTeamSwitchOnboardingFragment {

    /**
     * Tab to open in SocialConnectActivity; it must be set before add friends is tapped, because
     * Optional.of rejects null.
     */
    SocialConnectTabs mSocialConnectTab;

    public void setmSocialConnectTab(SocialConnectTabs mSocialConnectTab) {
        this.mSocialConnectTab = mSocialConnectTab;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Analytics.getAnalytics().TeamOnboardingCreateTeam();
        View rootView = inflater.inflate(R.layout.fragment_team_switch_onboarding_4, container, false);

        rootView.findViewById(R.id.addFriendsButton).setOnClickListener(view -> {
            removeFragment();
            SocialConnectActivity.initialise(getActivity(), Optional.of(mSocialConnectTab));
        });
        rootView.findViewById(R.id.tv_skip).setOnClickListener(view -> removeFragment());

        return rootView;
    }

    /**
     * Left empty so the throwing default in the base class is never reached for this step.
     */
    @Override
    public void handleAddFriendsButton() {
    }

    @Override
    public void handleBackButton() {

    }

    @Override
    public void handleNextButton() {

    }
}
