/*
 * Shows a grid of badges. It uses either a list passed in the intent together with a positive
 * friend id, or otherwise the result of T5DBHelper.getUserBadges. Tapping a cell opens
 * BadgeDetailsActivity with that badge as a parcelable extra, and the home button closes the
 * screen.
 */
package com.velridex.bupa;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.bupa.boost.R;
import com.velridex.bupa.analytics.Analytics;
import com.velridex.bupa.utility.T5DBHelper;
import com.velridex.bupa.views.badgegrid.AllBadgesArrayAdaptor;
import com.velridex.com.gdao.badge;

import java.util.ArrayList;
import java.util.List;

public class BadgeAllActivity extends BupaActivity {


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_badge_all);
		Analytics.getAnalytics().BadgesViewAllPage();



		ActionBar ab = getSupportActionBar();
		// The action bar can be null, for example under a theme without one, so it is only
		// configured when present.
		if (ab != null){
			ab.setDisplayHomeAsUpEnabled(true);
			ab.setLogo(new ColorDrawable(Color.TRANSPARENT));
		}

		// A missing friendId defaults to 0, which fails the greater-than-zero test below.
		long friendId = getIntent().getLongExtra("friendId", 0);
		ArrayList<badge> badgeList = getIntent().getParcelableArrayListExtra("badgeList");

		//See if there's a friend ID in the parameters
		if (friendId > 0 && badgeList != null){
			// This runs only when both a positive friend id and a list are supplied. An id with no
			// list, or a list with id 0, falls back to getUserBadges(-1).
			setProfileBadgeSummary(badgeList);
		} else {
			setProfileBadgeSummary(T5DBHelper.getUserBadges(-1));
		}

	}


	/**
	 * The click listener captures the same list that feeds the adapter, so a tapped position
	 * indexes the badge shown in that cell.
	 */
	private void setProfileBadgeSummary(final List<badge> badges) {

		GridView gridview = (GridView) findViewById(R.id.gridview);
		gridview.setAdapter(new AllBadgesArrayAdaptor(this,
				R.layout.badge_overlay_all_new,badges));

		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {


			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {

				Intent intents = new Intent(BadgeAllActivity.this, BadgeDetailsActivity.class);
				Bundle bundle = new Bundle();
				// The badge is stored under badge.PARCELABLE_ID, the key BadgeDetailsActivity
				// reads in onCreate.
				bundle.putParcelable(badge.PARCELABLE_ID, badges.get(position));
				intents.putExtras(bundle);
				BadgeAllActivity.this.startActivity(intents);
			}
		});

	}

	/**
	 * Home finishes the activity and consumes the event, while other items fall through to the
	 * superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(final MenuItem menuItem) {
		// Take appropriate action for each action item click
		switch (menuItem.getItemId()) {
			case android.R.id.home:
				// app icon clicked
				finish();
				break;
			default:
				return super.onOptionsItemSelected(menuItem);
		}
		return true;
	}

}
