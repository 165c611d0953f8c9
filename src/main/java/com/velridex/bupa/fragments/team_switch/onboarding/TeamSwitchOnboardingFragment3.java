/*
 * Final linear onboarding step: it logs the privacy analytics event, returns to step 2 on back,
 * and on next ends the onboarding.
 */
package com.velridex.bupa.fragments.team_switch.onboarding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bupa.boost.R;
import com.velridex.bupa.MainActivity;
import com.velridex.bupa.analytics.Analytics;
import com.velridex.bupa.utility.SharedPrefsManager;

public class TeamSwitchOnboardingFragment3 extends AbstractTeamSwitchOnboardingFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Analytics.getAnalytics().TeamOnboardingPrivacy();
        return inflater.inflate(R.layout.fragment_team_switch_onboarding_3, container, false);

    }

    @Override
    public void handleNextButton() {
        // Stores the seen flag, opens the team drawer and then removes this step; the cast below
        // needs a MainActivity host, whereas setNewFragmentOnActivity checks the type first.
        SharedPrefsManager.saveKeyValuePairBoolean(getActivity(), "TEAM_SWITCH_ONBOARDING_SEEN", true);
        ((MainActivity) getActivity()).showTeamDrawer();
        removeFragment();
    }

    @Override
    public void handleBackButton() {
        replaceFragmentWith(new TeamSwitchOnboardingFragment2(), false);
    }
}
