package com.velridex.bupa.activities.team_switch;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;

import com.bupa.boost.R;
import com.velridex.bupa.BupaActivity;
import com.velridex.bupa.analytics.Analytics;
import com.velridex.bupa.fragments.team_switch.CreateTeamFragment;
import com.velridex.bupa.fragments.team_switch.JoinTeamFragment;

/**
 * Joining a team by PIN or creating a new one, as two tabs. Opened by TeamSwitchManager with
 * request code 515. The fragments close this screen themselves: joining returns RESULT_OK with
 * Constants.INVITE_TYPE_TO_SHOW set to Constants.SEARCH, creating returns RESULT_OK without data
 * (so MainActivity opens the invite tab). Back returns RESULT_CANCELED.
 */
public class JoinOrCreateTeamActivity extends BupaActivity {

    /**
     * Pager positions. Any position other than JOIN_TAB is treated as the create tab.
     */
    public static final int JOIN_TAB = 0;
    public static final int CREATE_TAB = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_or_create_team);
        setupActionBar();
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.join_or_create_team_screen_title);
        }

        ViewPager viewPager = (ViewPager) findViewById(R.id.join_or_create_team_pager);
        viewPager.setAdapter(new JoinOrCreatePagerAdapter(getSupportFragmentManager()));
        // The create tab logs itself (createTeamScreen) once its name and PIN pass the check.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position == JOIN_TAB) {
                    Analytics.getAnalytics().EnterPinPage();
                }
            }
        });
        TabLayout tabLayout = (TabLayout) findViewById(R.id.join_or_create_team_tabs);
        tabLayout.setupWithViewPager(viewPager);
        // onPageSelected is not called for the page shown first, so opening on the join tab is
        // logged here.
        Analytics.getAnalytics().EnterPinPage();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Inner, not static, because getPageTitle needs the activity's getString.
     */
    private final class JoinOrCreatePagerAdapter extends FragmentPagerAdapter {

        JoinOrCreatePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // A fresh fragment each time the adapter asks. FragmentPagerAdapter asks only when the
            // fragment manager does not already hold that page.
            return position == JOIN_TAB ? new JoinTeamFragment() : new CreateTeamFragment();
        }

        @Override
        public int getCount() {
            // Must match the positions getItem and getPageTitle handle: 0 is join, 1 is create.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(position == JOIN_TAB ? R.string.join_team_tab : R.string.create_team_tab);
        }
    }
}
