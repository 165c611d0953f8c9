/*
 * Shows a splash layout for one second, then opens the intro screen and finishes itself. While the
 * delay runs, it logs a notification view if the launching intent carries a nonzero notification
 * category ID.
 */
package com.velridex.bupa;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.bupa.boost.R;
import com.velridex.bupa.activities.authentication.IntroActivity;
import com.velridex.bupa.models.NotificationEngagmentHelper;

public final class SplashScreenActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_splash_screen);

		final Activity activity = this;

		// Calling finish after startActivity keeps Back from returning to the splash screen.
		new Handler().postDelayed(() -> {
            activity.startActivity(new Intent(activity, IntroActivity.class));
            activity.finish();
        }, 1000);

		logNotificationIfNeeded();
	}
	
	private void logNotificationIfNeeded()
	{
		// Any exception from reading the extra or from logging is swallowed, so it cannot
		// interrupt the splash flow.
		try {
			int notificationCategoryID = this.getIntent().getIntExtra("fromNotificationIntent", 0);
			
			// 0 is the default when the extra is absent, so only launches that carry a category
			// are logged.
			if (notificationCategoryID != 0) {
				NotificationEngagmentHelper.logNotificationViewed(this, notificationCategoryID);
			}
		}
		catch (Exception ex) {
			
		}	
	}
}
