/*
 * Supplies the four pages of a tabbed ViewPager (home, friends, connect and profile) together with
 * their titles and tab icons, and lets callers reach the live home and friends fragments. getItem
 * creates fresh fragments. The getters then find the attached instances in the FragmentManager by
 * rebuilding, in makeFragmentName, the "android:switcher:<pagerId>:<index>" tag that
 * FragmentPagerAdapter gives each page.
 */
package com.velridex.bupa;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.bupa.boost.R;
import com.google.common.base.Optional;
import com.velridex.bupa.activities.evdedex.EvdeDexManager;
import com.velridex.bupa.fragments.ConnectFragment;
import com.velridex.bupa.fragments.FriendsFragment;
import com.velridex.bupa.fragments.HomeFragment;
import com.velridex.bupa.fragments.ProfileFragment;

final class TabsPagerAdapter extends FragmentPagerAdapter {

	/**
	 * Kept so that fragments can be looked up by tag after the pager has attached them.
	 */
	private final FragmentManager mFragmentManager;

	public TabsPagerAdapter(FragmentManager fm) {

		super(fm);
		mFragmentManager = fm;
	}

	@Override
	public Fragment getItem(int index) {

		switch (index) {

		// Any index above 2 yields the profile fragment; getCount keeps real indexes within 0 to
		// 3.
		case 0:
			return new HomeFragment();
		case 1:
			return new FriendsFragment();
		case 2:
			return new ConnectFragment();
		default:
			return new ProfileFragment();
		}

	}

	@Override
	public int getCount() {

		return 4;
	}

	@Override
	public int getItemPosition(Object object) {

		// POSITION_NONE makes the ViewPager treat every item as changed when notifyDataSetChanged
		// is called, so pages are rebuilt.
		return POSITION_NONE;
	}

	@Override
	public CharSequence getPageTitle(int position) {

		switch (position) {
		case 0:
			return "Home";
		case 1:
			return "Friends";
		case 2:
			return "Connect";
		default:
			return "profile";
		}
	}

	public int getIconForIndex(int index, Context context) {
		switch (index) {
			case 0:
				return R.drawable.selector_tab_home;
			case 1:
				return R.drawable.selector_tab_friends;
			case 2:
				// The connect tab uses the red-dot icon while the stored coach-message flag is
				// set, so the returned icon reflects the flag at the moment of the call.
				if (EvdeDexManager.getBoostCoachMessageReceivedFlag(context)) {
					return R.drawable.selector_tab_connect_red_dot;
				} else {
					return R.drawable.selector_tab_connect;
				}
			default:
				return R.drawable.selector_tab_profile;
		}
	}

	private Optional<Fragment> getFragmentAtIndex(ViewPager viewPager, int index) {

		// This tag must match the one the pager assigned, or the lookup returns absent.
		final String fragmentTag = makeFragmentName(viewPager.getId(), index);

		return Optional.fromNullable(mFragmentManager.findFragmentByTag(fragmentTag));
	}

	private static String makeFragmentName(int viewPagerId, int index) {

		return ("android:switcher:" + viewPagerId + ":" + index);
	}

	public HomeFragment getHomeFragment(ViewPager viewPager) {

		// Optional.get throws when the fragment is absent, so call this only after the pager has
		// created page 0.
		return (HomeFragment) this.getFragmentAtIndex(viewPager, 0).get();
	}

	public FriendsFragment getFriendsFragment(ViewPager viewPager) {

		return (FriendsFragment) this.getFragmentAtIndex(viewPager, 1).get();
	}
}
