package com.velridex.bupa.activities.notifications;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.bupa.boost.R;
import com.velridex.bupa.BupaActivity;
import com.velridex.bupa.analytics.Analytics;
import com.velridex.bupa.core.social_connect.invite.TeamInvite;
import com.velridex.bupa.fragments.notifications.MessageFragment;
import com.velridex.bupa.utility.SharedPrefsManager;
import com.velridex.bupa.views.pager_adapter.NotificationTabsPagerAdapter;

import timber.log.Timber;

/**
 * The notifications screen: messages (with friend requests and team invites) and what's new, as
 * two tabs whose titles show the unread counts stored in "NumberOfNotifications" and
 * "WhatsNewNotifications". MainActivity opens it with request code 511 and reads the counts again
 * when it comes back. The message rows' buttons call the methods below, which pass them to the
 * messages tab; accepting a team invite there ends this screen with RESULT_OK.
 */
public class NewNotificationActivity extends BupaActivity {

    private static final String MESSAGES_COUNT_KEY = "NumberOfNotifications";
    private static final String WHATS_NEW_COUNT_KEY = "WhatsNewNotifications";

    private ViewPager mViewPager;
    private NotificationTabsPagerAdapter mPagerAdapter;
    private TabLayout mTabLayout;
    /** Held in a field: SharedPreferences keeps its listeners only weakly. */
    private final SharedPreferences.OnSharedPreferenceChangeListener mCountListener = (prefs, key) -> {
        // Only the two count keys redraw the badges. Other preference changes are ignored.
        if (MESSAGES_COUNT_KEY.equals(key) || WHATS_NEW_COUNT_KEY.equals(key)) {
            updateTabIndicators();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_notification);
        setupActionBar();
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.menu_notifications);
        }
        Analytics.getAnalytics().NotificationPage();

        mViewPager = (ViewPager) findViewById(R.id.notification_pager);
        mPagerAdapter = new NotificationTabsPagerAdapter(getSupportFragmentManager(), this);
        mViewPager.setAdapter(mPagerAdapter);
        mTabLayout = (TabLayout) findViewById(R.id.notification_tabs);
        mTabLayout.setupWithViewPager(mViewPager);
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            // Each tab gets its custom view after setupWithViewPager has created the tabs.
            // updateTabIndicators skips any tab without one.
            mTabLayout.getTabAt(i).setCustomView(R.layout.notification_tab_item);
        }
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                refreshOtherTabCount(position);
            }
        });

        // Registered before the first update, so a count stored from now on also redraws the
        // badges.
        SharedPrefsManager.getAppPrefs(this).registerOnSharedPreferenceChangeListener(mCountListener);
        updateTabIndicators();
    }

    /**
     * Each tab clears its own count when shown; the other tab's count is read again from the
     * server so its indicator stays right.
     */
    private void refreshOtherTabCount(int position) {
        try {
            // Position 0 is the messages tab, so showing it refreshes the what's-new count, and
            // the reverse.
            if (position == 0) {
                mPagerAdapter.getMessageFragment(mViewPager).getWhatsNewCount();
            } else {
                mPagerAdapter.getWhatsNewFragment(mViewPager).getMessagesCount();
            }
        } catch (IllegalStateException e) {
            // A tab whose fragment doesn't exist yet is logged and skipped. The page change goes
            // on.
            Timber.e(e, "Notification tab %d not created", position);
        }
    }

    private void updateTabIndicators() {
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            View tabView = mTabLayout.getTabAt(i).getCustomView();
            if (tabView == null) {
                continue;
            }
            TextView countTV = (TextView) tabView.findViewById(R.id.notification_tab_count);
            int count = mPagerAdapter.getIndicatorCount(i);
            // A count of 0 or below hides the badge.
            countTV.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            // Counts above 9 are capped; for example 12 shows "9+".
            countTV.setText(count > 9 ? "9+" : Integer.toString(count));
        }
    }

    private MessageFragment getMessageFragment() {
        return mPagerAdapter.getMessageFragment(mViewPager);
    }

    public void confirmFriendRequest(int friendRequestUserId) {
        getMessageFragment().confirmFriendRequest(friendRequestUserId);
    }

    public void ignoreFriendRequest(int friendRequestUserId) {
        getMessageFragment().ignoreFriendRequest(friendRequestUserId);
    }

    public void confirmTeamInvite(TeamInvite teamInvite) {
        getMessageFragment().confirmTeamInvite(teamInvite);
    }

    public void ignoreTeamInvite(TeamInvite teamInvite) {
        getMessageFragment().ignoreTeamInvite(teamInvite);
    }

    @Override
    protected void onDestroy() {
        // Matches the registration in onCreate, so the preferences stop calling into this screen
        // once it is gone.
        SharedPrefsManager.getAppPrefs(this).unregisterOnSharedPreferenceChangeListener(mCountListener);
        super.onDestroy();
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
