package com.velridex.bupa;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bupa.boost.R;
import com.velridex.bupa.analytics.Analytics;
import com.velridex.bupa.fragments.BupaFragment;
import com.velridex.bupa.utility.T5DBHelper;
import com.velridex.bupa.views.pointsprogress.LevelProgressDisplayManager;
import com.velridex.com.gdao.BupaUser;

/**
 * Full-screen popup that PopUpManager adds once the stored user has reached a higher level. It
 * shows the new level on the level ring and stays until back or Continue removes it.
 */
public class LevelUpFragment extends BupaFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_level_up, container, false);

        // PopUpManager has just stored the new level of this user, so the user holds the level to show.
        BupaUser bupaUser = T5DBHelper.getBupaUser(getActivity());
        // The same string goes into the message and into the LevelUp analytics event.
        String level = String.valueOf(bupaUser.getLevel());

        ((TextView) layout.findViewById(R.id.levelUpMessage)).setText(getString(R.string.level_up_message, level));
        LevelProgressDisplayManager.setUpLevelProcess(layout, bupaUser, getActivity(), 1, true);
        layout.findViewById(R.id.levelUpContinueButton).setOnClickListener(view -> dismissPopUp());

        Analytics.getAnalytics().PopupLevelUpPage();
        Analytics.getAnalytics().LevelUp(level);

        // The layout must hold focus, or its key listener never receives the back key.
        layout.setFocusableInTouchMode(true);
        layout.requestFocus();
        layout.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // Both key actions of back are consumed, but only ACTION_UP dismisses, so one
                // press removes the popup once.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    dismissPopUp();
                }
                return true;
            }
            return false;
        });
        return layout;
    }

    private void dismissPopUp() {
        // Continue and back can both call this. Once the fragment is removed, a later call does
        // nothing.
        if (isAdded()) {
            // Committing with state loss lets the popup close after the activity has saved its
            // state without throwing. The removal may then be missing when that state is restored.
            getFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.fade_in_fragment, R.anim.fade_out_fragment)
                    .remove(this).commitAllowingStateLoss();
        }
    }
}
