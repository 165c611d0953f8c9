/*
 * Shows one third-party app's details. onCreate reads the app and an onboarding flag from the
 * launching intent and requires the app to be present. It then puts a ThirdPartyAppFragment built
 * from them into the fragment container. A later intent whose scheme and host match the configured
 * resources passes its result code to that fragment through onNewIntent, and the home button
 * closes the screen.
 */
package com.velridex.bupa;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.bupa.boost.R;
import com.google.common.base.Preconditions;
import com.velridex.bupa.analytics.Analytics;
import com.velridex.bupa.fragments.appdetails.ThirdPartyAppFragment;
import com.velridex.bupa.utility.MathHelper;
import com.velridex.com.gdao.ThirdPartyApp;

public class AppDetailsActivity extends BupaActivity{

    private ThirdPartyAppFragment thirdPartyAppFragment = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blank_app_details);
        Analytics.getAnalytics().AppDetailPage();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ThirdPartyApp app = getIntent().getParcelableExtra(ThirdPartyApp.PARCELABLE_ID);
        Boolean onboarding = getIntent().getBooleanExtra("onboarding", false);
        // When the extra is missing, checkNotNull throws NullPointerException with this message,
        // so the failure happens at creation instead of inside the fragment.
        Preconditions.checkNotNull(app, "No third part app in intent extras");

        thirdPartyAppFragment = ThirdPartyAppFragment.instantiate(app, onboarding);

        // replace swaps out any fragment already in the container, for example one restored after
        // the activity is recreated.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, thirdPartyAppFragment).commit();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Intent.getScheme reads the data URI's scheme, which the earlier null check on
        // getData().getScheme() already covers. Scheme and host are both compared ignoring case.
        if (thirdPartyAppFragment != null && intent != null
                && intent.getData() != null && intent.getData().getScheme() != null
                && intent.getScheme().equalsIgnoreCase(getString(R.string.THIRD_PARTY_APP_SCHEME))
                && intent.getData().getHost() != null && intent.getData().getHost().equalsIgnoreCase(getString(R.string.THIRD_PARTY_STRAVA_HOST))){

            String resultCodeString = intent.getData().getQueryParameter("T5ResultCode");

            // The first argument is fixed at 1L and the message is empty. The code is parsed only
            // when MathHelper.tryParseInt accepts it, otherwise -1 is passed: T5ResultCode=7
            // passes 7 and T5ResultCode=x passes -1.
            thirdPartyAppFragment.handleLoginResult(
                    1L,
                    MathHelper.tryParseInt(resultCodeString) ? Integer.parseInt(resultCodeString) : -1,
                    "");
        }
    }


    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {

        // Home closes the activity and returns true to consume the event, while any other item
        // goes to the superclass.
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                //back action
                finish();
                break;
            default:
                return super.onOptionsItemSelected(menuItem);
        }

        return true;
    }

}
