/*
 * Supplies the two pages of a notifications pager, a messages page and a what's-new page, and
 * gives callers ways to reach the fragments the pager has created. Each time the pager
 * instantiates a page, that fragment's tag is recorded by position, and getFragments later uses it
 * to look the fragment up in the fragment manager. Badge counts for each tab come from two
 * shared-preference keys that hold numbers as strings.
 */
package com.velridex.bupa.views.pager_adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.google.common.primitives.Ints;
import com.velridex.bupa.fragments.notifications.MessageFragment;
import com.velridex.bupa.fragments.notifications.WhatsNewFragment;
import com.velridex.bupa.utility.SharedPrefsManager;

import java.util.HashMap;
import java.util.Map;

public class NotificationTabsPagerAdapter extends FragmentPagerAdapter {

    private final FragmentManager mFragmentManager;
    /**
     * Maps position to fragment tag, filled only by instantiateItem; it stays empty until the
     * pager has created pages.
     */
    private final Map<Integer, String> nameFragment;
    private final Context context;

    public NotificationTabsPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        mFragmentManager = fm;
        nameFragment = new HashMap<>();
        this.context = context;
    }

    @Override
    public Fragment getItem(int i) {
        switch (i) {
            case 0:
                return new MessageFragment();
            case 1:
                return new WhatsNewFragment();
            default:
                return null;
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass either reuses a fragment already in the manager or adds a new one, so
        // recording its tag here covers both cases.
        Object fragment = super.instantiateItem(container, position);
        if (fragment instanceof Fragment) {
            String fragmentTag = ((Fragment) fragment).getTag();
            nameFragment.put(position, fragmentTag);
        }
        return fragment;
    }

    /**
     * Returns null for a position whose page hasn't been instantiated yet, or when the manager no
     * longer holds a fragment with the recorded tag.
     */
    public Fragment getFragments(int position) {
        String fragTag = nameFragment.get(position);
        if (fragTag == null) return null;
        return (mFragmentManager.findFragmentByTag(fragTag));
    }

    /**
     * Both keys are read on every call, whichever position is asked for; positions other than 0
     * and 1 yield 0.
     */
    public int getIndicatorCount(int position) {
        String countString_message = SharedPrefsManager.getStringValueOfKey(context,
                "NumberOfNotifications");
        String countString_updates = SharedPrefsManager.getStringValueOfKey(context,
                "WhatsNewNotifications");

        switch (position) {
            case 0:
                if(Strings.isNullOrEmpty(countString_message)){ countString_message = "0"; }
                return tryParse(countString_message);
            case 1:
                if(Strings.isNullOrEmpty(countString_updates)){ countString_updates = "0"; }
                return tryParse(countString_updates);
            default:
                return 0;
        }

    }

    /**
     * Ints.tryParse gives null for text that isn't an integer, so "12" yields 12, while "12a" or
     * an out-of-range number falls back to 0.
     */
    private static int tryParse(String value) {
        return Optional.fromNullable(Ints.tryParse(value)).or(0/*defaultValue*/);
    }

    private Optional<Fragment> getFragmentAtIndex(ViewPager viewPager, int index) {
        String tag = makeFragmentName(viewPager.getId(), index);
        return Optional.fromNullable(mFragmentManager.findFragmentByTag(tag));
    }

    /**
     * Rebuilds the tag FragmentPagerAdapter gives the fragments it adds, from the pager's view id
     * and the page index.
     */
    private static String makeFragmentName(int viewId, int index) {
        return "android:switcher:" + viewId + ":" + index;
    }

    /**
     * Optional.get throws if no fragment carries the tag, so this may only be called after the
     * pager has created page 0.
     */
    public MessageFragment getMessageFragment(ViewPager viewPager) {
        return (MessageFragment) getFragmentAtIndex(viewPager, 0).get();
    }

    public WhatsNewFragment getWhatsNewFragment(ViewPager viewPager) {
        return (WhatsNewFragment) getFragmentAtIndex(viewPager, 1).get();
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return "Notifications";
            case 1:
                return "What's new?";
            default:
                return null;
        }
    }

}
