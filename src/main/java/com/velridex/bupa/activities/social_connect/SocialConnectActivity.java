package com.velridex.bupa.activities.social_connect;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;

import com.bupa.boost.R;
import com.google.common.base.Optional;
import com.velridex.bupa.BupaActivity;
import com.velridex.bupa.constants.SocialConnectTabs;
import com.velridex.bupa.views.pager_adapter.SocialConnectTabsPagerAdapter;

import timber.log.Timber;

/**
 * Finding and inviting people: Search, Contacts, the company's social network and Invite tabs in a
 * pager. The tab to open comes in the "TabID" extra (a SocialConnectTabs id); without it the
 * search tab opens.
 */
public class SocialConnectActivity extends BupaActivity {

    public static final String EXTRA_TAB_ID = "TabID";

    private ViewPager mViewPager;
    private SocialConnectTabsPagerAdapter mPagerAdapter;

    /**
     * Opens the screen on the given tab, or on the search tab when absent.
     */
    public static void initialise(Context context, Optional<SocialConnectTabs> tab) {
        // With no context there is nothing to start from, so nothing opens.
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, SocialConnectActivity.class);
        if (tab.isPresent()) {
            intent.putExtra(EXTRA_TAB_ID, tab.get().getTabID());
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_connect);
        setupActionBar();
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.social_connect_screen_title);
        }

        mViewPager = (ViewPager) findViewById(R.id.social_connect_pager);
        mPagerAdapter = new SocialConnectTabsPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);
        // Every tab stays alive, so a contacts upload or a search is not lost when switching tabs.
        mViewPager.setOffscreenPageLimit(mPagerAdapter.getCount() - 1);
        ((TabLayout) findViewById(R.id.social_connect_tabs)).setupWithViewPager(mViewPager);

        // Tab ids double as pager positions, so the adapter's page order must follow
        // SocialConnectTabs ids.
        int tabId = getIntent().getIntExtra(EXTRA_TAB_ID, SocialConnectTabs.SEARCH.getTabID());
        mViewPager.setCurrentItem(SocialConnectTabs.tabIDToSocialConnectTab(tabId).getTabID());
    }

    /**
     * ContactsFragment asks for the contacts permission through this activity, so the answer is
     * passed on to it.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        try {
            // If the contacts fragment can't be had, the permission answer is only logged.
            mPagerAdapter.getContactsFragment(mViewPager).onRequestPermissionsResult(requestCode, permissions, grantResults);
        } catch (IllegalStateException e) {
            Timber.e(e, "Contacts tab not created");
        }
    }

    /**
     * Results of activities started by this activity itself (not through a fragment, whose
     * results FragmentActivity routes by the request code's upper bits) go to the social network
     * tab, whose login flow may start them.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only codes whose upper 16 bits are zero pass. For example, 5 >> 16 is 0 and is
        // forwarded, while 0x10005 >> 16 is 1 and is skipped. Negative codes shift to -1 and are
        // skipped too.
        if ((requestCode >> 16) == 0) {
            try {
                mPagerAdapter.getSocialNetworkFragment(mViewPager).onActivityResult(requestCode, resultCode, data);
            } catch (IllegalStateException e) {
                Timber.e(e, "Social network tab not created");
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
