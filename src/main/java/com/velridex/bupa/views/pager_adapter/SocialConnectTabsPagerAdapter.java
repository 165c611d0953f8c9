/*
 * Supplies the four social-connect pages of a pager, mapping each position through
 * SocialConnectTabs both to the fragment it shows and to its title. The social network page's
 * title depends on the corporate identifier held in secure preferences. Callers reach the contacts
 * and social network fragments by rebuilding the tag the fragment manager stores pager pages
 * under, using the tab ids from the same enum.
 */
package com.velridex.bupa.views.pager_adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.google.common.base.Optional;
import com.velridex.bupa.AppSingleton;
import com.velridex.bupa.constants.SocialConnectTabs;
import com.velridex.bupa.fragments.social_connect.ContactsFragment;
import com.velridex.bupa.fragments.social_connect.InviteFragment;
import com.velridex.bupa.fragments.social_connect.SearchFragment;
import com.velridex.bupa.fragments.social_connect.SocialNetworkFragment;
import com.velridex.bupa.models.CorporateIdentifier;

public class SocialConnectTabsPagerAdapter extends FragmentPagerAdapter {

    private final FragmentManager mFragmentManager;

    public SocialConnectTabsPagerAdapter(FragmentManager fm) {
        super(fm);
        mFragmentManager = fm;
    }

    @Override
    public Fragment getItem(int i) {
        // Any tab not matched by the three cases, which includes SEARCH, gets the search page.
        SocialConnectTabs tab = SocialConnectTabs.tabIDToSocialConnectTab(i);
        switch (tab) {
            case CONTACTS:
                return new ContactsFragment();
            case SOCIAL_CONNECT:
                return new SocialNetworkFragment();
            case INVITE:
                return new InviteFragment();
            default:
                return new SearchFragment();
        }

    }


    @Override
    public CharSequence getPageTitle(int position) {

        SocialConnectTabs tab = SocialConnectTabs.tabIDToSocialConnectTab(position);

        switch (tab) {

            case CONTACTS:
                return SocialConnectTabs.CONTACTS.getTitle();

            case SOCIAL_CONNECT:
                return socialNetworkTitle();

            case INVITE:
                return SocialConnectTabs.INVITE.getTitle();

            default:
                return SocialConnectTabs.SEARCH.getTitle();

        }

    }


    /**
     * Network code 3 gives "LinkedIn" and code 2 gives "Facebook"; with no corporate identifier,
     * or with any other code, the title is null.
     */
    private String socialNetworkTitle() {
        if (AppSingleton.getInstance().securePreferences.getCorporateIdentifier().isPresent()) {
            if(((CorporateIdentifier) AppSingleton.getInstance().securePreferences.getCorporateIdentifier().get()).getSocialNetwork() == 3 ){ return "LinkedIn"; }
            if(((CorporateIdentifier) AppSingleton.getInstance().securePreferences.getCorporateIdentifier().get()).getSocialNetwork() == 2 ){ return "Facebook"; }
        }
        return null;
    }

    private Optional<Fragment> getFragmentAtIndex(ViewPager viewPager, int index) {
        String tag = makeFragmentName(viewPager.getId(), index);
        return Optional.fromNullable(mFragmentManager.findFragmentByTag(tag));
    }

    /**
     * Mirrors the tag FragmentPagerAdapter gives its pages, so the fragment manager can find a
     * page by the pager's view id and the page index.
     */
    private static String makeFragmentName(int viewId, int index) {
        return "android:switcher:" + viewId + ":" + index;
    }

    /**
     * Uses the enum's tab id as the page index, which points at the contacts page only if
     * tabIDToSocialConnectTab maps that id back to CONTACTS; Optional.get throws when the page
     * hasn't been added yet.
     */
    public ContactsFragment getContactsFragment(ViewPager viewPager) {
        return (ContactsFragment) getFragmentAtIndex(viewPager, SocialConnectTabs.CONTACTS.getTabID()).get();
    }

    public SocialNetworkFragment getSocialNetworkFragment(ViewPager viewPager) {
        return (SocialNetworkFragment) getFragmentAtIndex(viewPager, SocialConnectTabs.SOCIAL_CONNECT.getTabID()).get();
    }


    @Override
    public int getCount() {
        return 4;
    }

}
