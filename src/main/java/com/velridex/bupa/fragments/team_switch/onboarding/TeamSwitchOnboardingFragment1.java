/*
 * First onboarding step: it logs the welcome analytics event when its view is built and advances
 * to step 2, and since there is no earlier step, a back press throws.
 */
package com.velridex.bupa.fragments.team_switch.onboarding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bupa.boost.R;
import com.velridex.bupa.analytics.Analytics;

public class TeamSwitchOnboardingFragment1 extends AbstractTeamSwitchOnboardingFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Analytics.getAnalytics().TeamOnboardingWelcome();
        return inflater.inflate(R.layout.fragment_team_switch_onboarding_1, container, false);
    }

    @Override
    public void handleNextButton() {
        // true selects the enter-right and exit-left animation pair used for moving forward.
        replaceFragmentWith(new TeamSwitchOnboardingFragment2(), true);

    }

    @Override
    public void handleBackButton() {
        throw new UnsupportedOperationException("There should be no back button on the first fragment!");
    }
}
