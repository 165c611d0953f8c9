/*
 * Base for the team-switch onboarding steps, where each subclass answers next and back presses.
 * replaceFragmentWith moves between steps: it records the incoming step on MainActivity's team
 * switch manager, then swaps that step into the activity's content view with a slide whose
 * direction depends on the flag. removeFragment ends the flow by removing the current step.
 */
package com.velridex.bupa.fragments.team_switch.onboarding;

import com.bupa.boost.R;
import com.velridex.bupa.MainActivity;
import com.velridex.bupa.fragments.BupaFragment;

public abstract class AbstractTeamSwitchOnboardingFragment extends BupaFragment {

    public abstract void handleNextButton();
    public abstract void handleBackButton();
    /**
     * Throws by default; of the steps shown, only TeamSwitchOnboardingFragment4 overrides it.
     */
    public void handleAddFriendsButton() {
        throw new UnsupportedOperationException("There should be no add friends button on the this fragment!");
    }

    protected void replaceFragmentWith(AbstractTeamSwitchOnboardingFragment fragment, boolean isRightTransition) {
        // The manager is updated before the transaction, so it already holds the new step when
        // that step appears; this is skipped when the host is not a MainActivity.
        setNewFragmentOnActivity(fragment);
        getActivity().getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(isRightTransition ? R.anim.enter_right_in : R.anim.enter_left_in, isRightTransition ? R.anim.exit_left_out : R.anim.slide_right_out)
                .replace(android.R.id.content, fragment)
                .commit();
    }

    protected void removeFragment() {
        getActivity().getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(0, R.anim.exit_left_out)
                .remove(this)
                .commit();
    }

    private void setNewFragmentOnActivity(AbstractTeamSwitchOnboardingFragment fragment) {
        if (getActivity() != null && getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).getTeamSwitchManager().setTeamSwitchOnboardingFragment(fragment);
        }
    }

}
