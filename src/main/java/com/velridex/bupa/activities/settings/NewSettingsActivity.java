package com.velridex.bupa.activities.settings;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;

import com.bupa.boost.R;
import com.velridex.bupa.BupaActivity;
import com.velridex.bupa.views.pager_adapter.SettingsTabsPagerAdapter;

import timber.log.Timber;

/**
 * Settings as three tabs: my settings, personal data and support. The "TabID" extra picks the tab
 * to open (ProfileFragment opens personal data, 1). MainActivity opens it with request code 516;
 * leaving a team in my settings ends this screen with RESULT_OK so the teams are read again.
 */
public class NewSettingsActivity extends BupaActivity {

    public static final String EXTRA_TAB_ID = "TabID";

    private ViewPager mViewPager;
    private SettingsTabsPagerAdapter mPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_settings);
        setupActionBar();
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.menu_settings);
        }

        mViewPager = (ViewPager) findViewById(R.id.settings_pager);
        // Kept so permission answers can be passed on to the my-settings page.
        mPagerAdapter = new SettingsTabsPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.settings_tabs);
        tabLayout.setupWithViewPager(mViewPager);

        int tabId = getIntent().getIntExtra(EXTRA_TAB_ID, 0);
        // Position 0 is already the default. Only ids from 1 to count - 1 move the pager, and any
        // other value opens the first tab.
        if (tabId > 0 && tabId < mPagerAdapter.getCount()) {
            mViewPager.setCurrentItem(tabId);
        }
    }

    /**
     * MySettingsFragment asks for the camera and storage permissions through this activity, so the
     * answer is passed on to it.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // If the my-settings fragment can't be had, the answer is only logged and the request
        // counts as unanswered by the fragment.
        try {
            mPagerAdapter.getMySettingsFragment(mViewPager).onRequestPermissionsResult(requestCode, permissions, grantResults);
        } catch (IllegalStateException e) {
            Timber.e(e, "My settings tab not created");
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
