/*
 * Decides whether to show the level-up or the badge pop-up fragment, tracking what has already
 * been shown in shared preferences and in the T5 database. Before adding either pop-up it detaches
 * and reattaches any FriendsFragment so that screen is rebuilt. Each pop-up is added into the
 * container aResId on the back stack.
 */
package com.velridex.bupa.utility;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.bupa.boost.R;
import com.velridex.bupa.LevelUpFragment;
import com.velridex.bupa.fragments.BadgePopUpFragment;
import com.velridex.bupa.fragments.FriendsFragment;
import com.velridex.bupa.models.APICallManager;
import com.velridex.com.constants.Constants;
import com.velridex.com.gdao.BupaUser;
import com.velridex.com.gdao.badgePopUp;

import java.util.List;

import timber.log.Timber;

public final class PopUpManager {

    public static void showLevelPopUpWhenRequired(Context pContext, int aResId, FragmentManager aFragmentManager, BupaUser aBupaUser) {
        // A stored level of 0 is treated as the first run: the user's level is recorded and no
        // pop-up is shown. With stored level 3 and user level 5, the code saves 5 and shows the
        // pop-up; the next call finds 5 < 5 false and does nothing.
        int currentLevel = SharedPrefsManager.getIntValueOfKey(pContext, "CURRENTLEVEL");
        if (currentLevel > 0 && currentLevel < aBupaUser.getLevel()) {
            SharedPrefsManager.saveKeyValuePairInt(pContext, "CURRENTLEVEL", aBupaUser.getLevel());
            recreateFriendsFragment(aFragmentManager);
            aFragmentManager.beginTransaction().setCustomAnimations(R.anim.slide_up, R.anim.slide_down).addToBackStack(null).add(aResId, new LevelUpFragment()).commitAllowingStateLoss();
        } else if (currentLevel == 0) {
            SharedPrefsManager.saveKeyValuePairInt(pContext, "CURRENTLEVEL", aBupaUser.getLevel());
        }
    }

    public static void showBadgePopUpWhenRequired(int aResId, FragmentManager aFragmentManager, BupaUser aBupaUser) {
        if (aBupaUser.getHighestBCID() > 0) {
            badgePopUp popUp = new badgePopUp(Long.valueOf(aBupaUser.getHighestBCID()));
            // The record is saved after this check in both cases, so each highest badge ID shows
            // the pop-up only the first time it is seen.
            if (!T5DBHelper.badgePopUpContains(popUp)) {
                recreateFriendsFragment(aFragmentManager);
                aFragmentManager.beginTransaction().addToBackStack(null).setCustomAnimations(R.anim.slide_up, R.anim.slide_down).add(aResId, new BadgePopUpFragment(), "BadgePopupFragment").commitAllowingStateLoss();
            }
            T5DBHelper.insertOrReplaceMaxBCID(popUp);
        }
    }

    private static void recreateFriendsFragment(FragmentManager aFragmentManager) {
        try {
            List<Fragment> frags = aFragmentManager.getFragments();
            if (frags == null || frags.isEmpty()) {
                return;
            }
            for (int i = 0; i < frags.size(); i++) {
                if (frags.get(i) instanceof FriendsFragment) {
                    APICallManager.setAPICallTime(frags.get(i).getActivity(), Constants.AsyncTasks.GetFriendsLeaderBoardInfo, null, null);
                    // Detaching and then attaching in one transaction rebuilds the fragment's
                    // view. commit throws if state was already saved, and the catch below logs
                    // that.
                    aFragmentManager.beginTransaction().detach(frags.get(i)).attach(frags.get(i)).commit();
                }
            }
        } catch (Exception e) {
            Timber.e(e, "Can't recreate Friends Fragment after popup!");
        }
    }
}
