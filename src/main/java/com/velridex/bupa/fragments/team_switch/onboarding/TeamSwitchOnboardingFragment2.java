/*
 * Second onboarding step: it logs its analytics event on view creation, goes forward to step 3 and
 * back to step 1, each time creating a fresh instance.
 */
package com.velridex.bupa.fragments.team_switch.onboarding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bupa.boost.R;
import com.velridex.bupa.analytics.Analytics;

public class TeamSwitchOnboardingFragment2 extends AbstractTeamSwitchOnboardingFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Analytics.getAnalytics().TeamOnboardingComplete();
        return inflater.inflate(R.layout.fragment_team_switch_onboarding_2, container, false);
    }

    @Override
    public void handleNextButton() {
        replaceFragmentWith(new TeamSwitchOnboardingFragment3(), true);
    }

    @Override
    public void handleBackButton() {
        // false selects the enter-left and slide-right-out pair, the mirror of the forward
        // animation.
        replaceFragmentWith(new TeamSwitchOnboardingFragment1(), false);
    }
}
