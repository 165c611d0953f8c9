/*
 * Chooses where a launch goes. A stored signed-in user skips the tutorial; anyone else sees a
 * pager whose adapter builds the tutorial pages on demand. The get-started button then leaves for
 * the sign-up chooser.
 */
package com.velridex.bupa.activities.authentication;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.bupa.boost.R;
import com.velridex.bupa.BupaActivity;
import com.velridex.bupa.MainActivity;
import com.velridex.bupa.fragments.tutorial.TutorialFragment;
import com.velridex.bupa.utility.T5DBHelper;

/**
 * The welcome tutorial: four TutorialFragment pages. A user already signed in goes straight on to
 * MainActivity; anyone else leaves the tutorial for the sign-up or log-in chooser.
 */
public final class IntroActivity extends BupaActivity {

    private static final int TUTORIAL_PAGES = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Checked before setContentView, so a signed-in user never sees the tutorial layout.
        if (T5DBHelper.getBupaUserIfLoggedIn(this).isPresent()) {
            openAndFinish(MainActivity.class);
            return;
        }

        setContentView(R.layout.activity_intro);
        ViewPager pager = (ViewPager) findViewById(R.id.intro_pager);
        pager.setAdapter(new TutorialPagerAdapter(getSupportFragmentManager()));
        findViewById(R.id.intro_get_started).setOnClickListener(v -> openAndFinish(SignupOrLoginChooserActivity.class));
    }

    /**
     * Finishing right after starting the next screen keeps the tutorial off the back stack.
     */
    private void openAndFinish(Class<?> activityClass) {
        startActivity(new Intent(this, activityClass));
        finish();
    }

    private static final class TutorialPagerAdapter extends FragmentStatePagerAdapter {

        TutorialPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The pager asks for positions 0 to 3. A state pager adapter may destroy pages that
            // scroll away and ask for them again, so each call builds a new fragment.
            return TutorialFragment.newInstance(position);
        }

        @Override
        public int getCount() {
            return TUTORIAL_PAGES;
        }
    }
}
