/*
 * Shows a pop-up for the badge matching the stored user's highest BCID, filling icon, name, tag
 * line, points and an unlock message from the badge record. Creating the view logs an analytics
 * event, sets the shared-preferences flag "badgePopUpVisible" to true and takes focus so the back
 * key reaches this fragment. The continue button and the back key both lead to dismissPopUp, which
 * clears the flag and removes the fragment with a fade. When no badge matches, the back stack is
 * popped instead.
 */
package com.velridex.bupa.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bupa.boost.R;
import com.google.common.base.Optional;
import com.velridex.bupa.analytics.Analytics;
import com.velridex.bupa.utility.ImageHelper;
import com.velridex.bupa.utility.SharedPrefsManager;
import com.velridex.bupa.utility.T5DBHelper;
import com.velridex.bupa.utility.ViewUtils;
import com.velridex.com.gdao.badge;

import timber.log.Timber;

public class BadgePopUpFragment extends BupaFragment {
    private ImageView mBadgeIconImageView;
    private TextView mWellnessPointsTextView;
    private TextView badgeTagLine;
    private TextView badgePointsTV;
    private TextView badgeUnlockInfo;
    private Button continueButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.activity_badge_pop_up, container, false);

        mBadgeIconImageView = (ImageView) ViewUtils.findSubViewById(layout, R.id.BadgeImage);
        mWellnessPointsTextView = (TextView) ViewUtils.findSubViewById(layout, R.id.badgeDiscription);
        badgeTagLine = (TextView) ViewUtils.findSubViewById(layout, R.id.badgeTagLine);
        badgePointsTV = (TextView) ViewUtils.findSubViewById(layout, R.id.badgePointsTV);
        badgeUnlockInfo = (TextView) ViewUtils.findSubViewById(layout, R.id.badgeUnlockInfo);
        continueButton = (Button) ViewUtils.findSubViewById(layout, R.id.ContinueButton);

        Analytics.getAnalytics().PopupBadgeUnlockPage();

        // setBadge writes into the view fields found above, so it has to run after those lookups.
        setBadge(T5DBHelper.getBupaUser(getActivity()).getHighestBCID());

        SharedPrefsManager.saveKeyValuePairBoolean(getActivity(), "badgePopUpVisible", true);

        // A view only gets key events while it holds focus, and in touch mode it can only take
        // focus if it is focusable in touch mode; without both calls the back key would go to the
        // activity instead of the listener below.
        layout.setFocusableInTouchMode(true);
        layout.requestFocus();

        layout.setOnKeyListener((v, keyCode, event) -> {
            return backPressed(v,keyCode,event);
        });

        return layout;
    }

    /**
     * Consumes only the back key, returning true so the activity does not also handle it; any
     * other key returns false and is passed on.
     */
    private boolean backPressed(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            SharedPrefsManager.saveKeyValuePairBoolean(getActivity(), "badgePopUpVisible", false);
            dismissPopUp();
            return true;
        } else {
            return false;
        }
    }

    private void setBadge(int id) {
        Optional<badge> badgeOptional = T5DBHelper.getBadgeOnBCID(id);

        if (badgeOptional.isPresent()) {
            badge badge = badgeOptional.get();

            // ImageHelper receives the badge id as a string plus the "_large" suffix, e.g. id 12
            // gives "12" and "_large".
            mBadgeIconImageView.setImageDrawable(ImageHelper.getBadgeDrawable(getActivity(), String.valueOf(badge.getId()), "_large"));
            mWellnessPointsTextView.setText(badge.getName());
            badgeTagLine.setText(badge.getRewardScreenText());
            // Points get a " WP" suffix, e.g. 50 becomes "50 WP"; the next line wraps the badge
            // name in a coloured font tag rendered by Html.fromHtml.
            badgePointsTV.setText(badge.getXpPoints().toString() + " WP");
            badgeUnlockInfo.setText(Html.fromHtml("You unlocked the <font color='#EF8900'>" + badge.getName() + "</font> badge!"));
            continueButton.setOnClickListener((view) -> {
                dismissPopUp();
            });
            Analytics.getAnalytics().BadgeUnlocked(badge.getName());
        } else {
            if (getActivity() != null && !getActivity().isFinishing()) {
                try {
                    // With a null name and flags 0, only the topmost back stack entry is popped.
                    getActivity().getSupportFragmentManager().popBackStack(null, 0);
                } catch (Exception e) {
                    // Fallback: find the pop-up by its tag and remove it with
                    // commitAllowingStateLoss, which, unlike commit, does not throw once the
                    // activity state has been saved.
                    Fragment badgePopUpFragment = getActivity().getSupportFragmentManager().findFragmentByTag("BadgePopupFragment");
                    if (badgePopUpFragment != null) {
                        getActivity().getSupportFragmentManager().beginTransaction()
                                .remove(badgePopUpFragment).commitAllowingStateLoss();
                        Timber.d("Fragment found & removed!");
                    }
                    Timber.e("BadgePopUpFragment Exception caught: " + e.getMessage());
                }
            }
        }
    }

    private void dismissPopUp() {
        SharedPrefsManager.saveKeyValuePairBoolean(getActivity(), "badgePopUpVisible", false);
        getActivity().getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.fade_in_fragment, R.anim.fade_out_fragment)
                .remove(this).commit();
    }


}
