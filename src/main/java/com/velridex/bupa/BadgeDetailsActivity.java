/*
 * Shows one badge passed in as a parcelable extra. setCommonValues fills the icon, WP points, name
 * and long description for every badge. Unlocked badges then get an analytics event and a
 * formatted unlock date. Locked ones show the lock, hide the date and tick, and fade the icon.
 */
package com.velridex.bupa;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bupa.boost.R;
import com.velridex.bupa.analytics.Analytics;
import com.velridex.bupa.utility.DeviceHelper;
import com.velridex.bupa.utility.ImageHelper;
import com.velridex.com.gdao.badge;

import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

public class BadgeDetailsActivity extends BupaActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_badge_detail);
		Analytics.getAnalytics().BadgesViewDetailPage();
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getString(R.string.badge_info_page_title));

		getSupportActionBar().setIcon(android.R.color.transparent);

		// The launching intent must carry a badge under badge.PARCELABLE_ID, as BadgeAllActivity
		// supplies, because getIsUnlocked is called on it directly.
		final badge selectedBadge = getIntent().getParcelableExtra(badge.PARCELABLE_ID);

		if (selectedBadge.getIsUnlocked())
			setViewForUnlockedBadge(selectedBadge);
		else
			setViewForLockedBadge(selectedBadge);

	}

	/**
	 * NewApi is suppressed for setImageAlpha, which runs only on SDK 16 and later behind the
	 * version check. Older devices use setAlpha instead, and 64 of 255 leaves the icon at about a
	 * quarter opacity.
	 */
	@SuppressLint("NewApi")
    private void setViewForLockedBadge(final badge badge){

		setCommonValues(badge);
		findViewById(R.id.lock).setVisibility(View.VISIBLE);
		findViewById(R.id.unlockedDateTextView).setVisibility(View.INVISIBLE);
		findViewById(R.id.okImageView).setVisibility(View.INVISIBLE);

		//Change the alpha to fade out the image
		if (DeviceHelper.getDeviceSDKVersion() < 16){
			((ImageView) findViewById(R.id.badgeIconImageView)).setAlpha(64);
		} else {
			((ImageView) findViewById(R.id.badgeIconImageView)).setImageAlpha(64);
		}

	}

	/**
	 * Only unlocked badges log BadgeViewed with the badge id; viewing a locked badge sends no such
	 * event.
	 */
	private void setViewForUnlockedBadge(final badge badge){

        Analytics.getAnalytics().BadgeViewed(String.valueOf(badge.getId()));
		setCommonValues(badge);

		//Format the unlocked date
		final DateTimeFormatter formatter = ISODateTimeFormat.dateTimeParser();
		// getTsUnlocked must hold an ISO-8601 date or date-time, otherwise Joda throws
		// IllegalArgumentException. parseLocalDate keeps only the date part, which the pattern
		// below renders as a two-digit day, a short month name and a four-digit year.
		final LocalDate unlockedDate = formatter.parseLocalDate(badge.getTsUnlocked());
		final DateTimeFormatter outPutFormat = DateTimeFormat.forPattern("dd MMM yyyy");

		((TextView) findViewById(R.id.unlockedDateTextView)).setText("Unlocked " + unlockedDate.toString(outPutFormat));

	}

	/**
	 * Shared by both views. The large icon is looked up by the badge id with a _large suffix, and
	 * toString is called on getXpPoints so that a value of 50 reads 50 WP.
	 */
	private void setCommonValues(final badge badge){

		((ImageView) findViewById(R.id.badgeIconImageView)).setImageDrawable(ImageHelper.getBadgeDrawable(this, String.valueOf(badge.getId()), "_large"));
		((TextView) findViewById(R.id.wellnessPointsTV)).setText(badge.getXpPoints().toString() + " WP");
		((TextView) findViewById(R.id.badgeNameTextView)).setText(badge.getName());
		((TextView) findViewById(R.id.badgeDescriptionTextView)).setText(badge.getLongDescription());

	}


	@Override
	public boolean onOptionsItemSelected(final MenuItem menuItem) {

		// Home finishes the activity and consumes the event, while other items fall through to the
		// superclass.
		switch (menuItem.getItemId()) {
			case android.R.id.home:
				finish();
				break;
			default:
				return super.onOptionsItemSelected(menuItem);
		}

		return true;

	}

}
