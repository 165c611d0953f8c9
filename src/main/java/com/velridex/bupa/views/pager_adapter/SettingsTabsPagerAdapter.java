/*
 * Supplies the three settings pages of a pager and lets callers fetch the settings fragment the
 * pager has already added, by rebuilding the tag the fragment manager stores it under.
 */
package com.velridex.bupa.views.pager_adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.google.common.base.Optional;
import com.velridex.bupa.fragments.settings.MySettingsFragment;
import com.velridex.bupa.fragments.settings.PersonalDataFragment;
import com.velridex.bupa.fragments.settings.SupportFragment;

public final class SettingsTabsPagerAdapter extends FragmentPagerAdapter {

    private final FragmentManager mFragmentManager;

    public SettingsTabsPagerAdapter(FragmentManager fm) {
        super(fm);
        mFragmentManager = fm;
    }

    @Override
    public Fragment getItem(int i) {
        // based on swiped position return one of fragments
        switch (i) {
            case 0:
                return new MySettingsFragment();
            case 1:
                return new PersonalDataFragment();
            default:
                // Index 2 and any index past it yield the support page; getCount keeps the pager
                // to indices 0 to 2.
                return new SupportFragment();
        }
    }

    private Optional<Fragment> getFragmentAtIndex(ViewPager viewPager, int index) {
        String tag = makeFragmentName(viewPager.getId(), index);
        return Optional.fromNullable(mFragmentManager.findFragmentByTag(tag));
    }

    /**
     * Matches the tag FragmentPagerAdapter assigns to its pages; for a pager with view id 42, page
     * 0 becomes "android:switcher:42:0".
     */
    private static String makeFragmentName(int viewId, int index) {
        return "android:switcher:" + viewId + ":" + index;
    }

    /**
     * Throws from Optional.get if page 0 hasn't been added to the fragment manager yet.
     */
    public MySettingsFragment getMySettingsFragment(ViewPager viewPager) {
        return (MySettingsFragment) getFragmentAtIndex(viewPager, 0).get();
    }

    @Override
    public int getCount() {
        // get item count - equal to number of tabs
        return 3;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return "My settings";
            case 1:
                return "Personal data";
            default:
                return "Support";
        }
    }
}
