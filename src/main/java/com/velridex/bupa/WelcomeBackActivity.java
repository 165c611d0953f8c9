/*
 * Shows a welcome-back summary made of the points gained since the last visit, a row of badge
 * images, and a scrolling feed of other events that loads more as the list scrolls. Events arrive
 * as parcelables in the launching intent. Those with a nonzero badge ID fill the badge row, and
 * the rest go to the list adapter. mLastShownEventID holds the last non-badge event, and
 * callGetMoreEvents passes it to an async task requesting 15 more. handleAsyncTaskResults appends
 * the non-badge events from each reply. Shared-preference flags record that the screen was shown
 * and whether a reply came back short.
 */
package com.velridex.bupa;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bupa.boost.R;
import com.velridex.bupa.analytics.Analytics;
import com.velridex.bupa.asyncTasks.WelcomeBackAsyncTask;
import com.velridex.bupa.core.BupaEventFeed;
import com.velridex.bupa.core.WelcomeBackCampaign;
import com.velridex.bupa.core.WelcomeBackEvents;
import com.velridex.bupa.utility.ImageHelper;
import com.velridex.bupa.utility.JSONHelper;
import com.velridex.bupa.utility.SharedPrefsManager;
import com.velridex.bupa.utility.T5DBHelper;
import com.velridex.bupa.views.listadapter.EventFeedList;
import com.velridex.bupa.views.listadapter.EventFeedScrollListener;
import com.velridex.bupa.views.listadapter.MyWelcomeBackEventListAdapter;
import com.velridex.bupa.views.pointsprogress.LevelProgressDisplayManager;
import com.velridex.com.constants.Constants;
import com.velridex.com.gdao.BupaUser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class WelcomeBackActivity extends BupaActivity {
	private MyWelcomeBackEventListAdapter welcomeList;
	/**
	 * ID of the last non-badge event seen; it stays 0 until one arrives and is sent with each page
	 * request.
	 */
	private long mLastShownEventID = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome_back);
		Analytics.getAnalytics().PopupWelcomeBackPage();
		getSupportActionBar().hide();
		getSupportActionBar().setLogo(new ColorDrawable(0));

		// Starts false; handleAsyncTaskResults sets it true when a page returns fewer than 15
		// events.
		SharedPrefsManager.saveKeyValuePairBoolean(this,"WELCOMEBACKFEED", false);

		WelcomeBackEvents welcomebackEvents = new WelcomeBackEvents();
		SharedPrefsManager.saveKeyValuePairBoolean(this,"WELCOMEBACKSHOWN", true);
		List<BupaEventFeed> listOfBadges = new ArrayList<BupaEventFeed>();
		List<BupaEventFeed> listWithoutBadges = new ArrayList<BupaEventFeed>();

		// castList copies the parcelable list into a typed list, and each element is checked with
		// Class.cast.
		welcomebackEvents.events = castList(BupaEventFeed.class,getIntent().getParcelableArrayListExtra(WelcomeBackEvents.PARCELABLE_ID));
		welcomebackEvents.campaigns = castList(WelcomeBackCampaign.class,getIntent().getParcelableArrayListExtra(WelcomeBackCampaign.PARCELABLE_ID));

		// A null or 0 badge ID means no badge. For example, badge IDs [null, 4, 0] put the second
		// event in the badge row, put the first and third in the list, and leave mLastShownEventID
		// at the third event's ID.
		for (BupaEventFeed event : welcomebackEvents.events) {
			if (event.getBcid() != null && event.getBcid() != 0) {
				listOfBadges.add(event);
			} else {
				listWithoutBadges.add(event);
				mLastShownEventID = event.getId();
			}
		}

		BupaUser buser = T5DBHelper.getBupaUser(this);
		// The same events list is handed to the adapter, so it is refilled with only the non-badge
		// events.
		welcomebackEvents.events.clear();
		welcomebackEvents.events.addAll(listWithoutBadges);

		welcomeList = new MyWelcomeBackEventListAdapter(this,R.layout.welcome_back_event_details, welcomebackEvents);

		EventFeedList eventFeedList = (EventFeedList) findViewById(R.id.eventFeedWelcomeBack);

		LayoutInflater inflater = getLayoutInflater();
		View headerView = inflater.inflate(R.layout.welcome_back_header_view, null);
		eventFeedList.addHeaderView(headerView);

		int previousPoints = SharedPrefsManager.getIntValueOfKey(this,"PREVIOUSUSERPOINT");

		TextView points = (TextView) findViewById(R.id.userPointsGained);
		// Gained points are the current XP minus the XP stored on the last visit, so 1250 and 1100
		// display "+150 WP".
		points.setText("+"
				+ (buser.getXpPoints() - SharedPrefsManager
						.getIntValueOfKey(this, "PREVIOUSUSERPOINT")) + " WP");
		// Storing the current XP after display means the next visit counts only newly earned
		// points.
		SharedPrefsManager.saveKeyValuePairInt(this,"PREVIOUSUSERPOINT", buser.getXpPoints());

		eventFeedList.setAdapter(welcomeList);
		eventFeedList.setOnDetectScrollListener(new EventFeedScrollListener(this, Constants.EventFeedKey.WELCOMEBACKFEED,this));

		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.scrollLayoutBadge);

		View topLine = (View) findViewById(R.id.feedLineLayoutBadgeTop);
		TextView badgeText = (TextView) findViewById(R.id.badgeText);
		View bottomline = (View) findViewById(R.id.feedLineLayoutBadgeBottom);

		// Each badge event gets its own inflated cell; when there are none, the row, its label and
		// both divider lines are hidden.
		if (listOfBadges.size() > 0) {
			for (BupaEventFeed event : listOfBadges) {
				View eventFeedItem = getLayoutInflater().inflate(R.layout.welcome_back_badge_table_details, null);
				setCellValues(eventFeedItem, event);
				linearLayout.addView(eventFeedItem);
			}
		} else {
			linearLayout.setVisibility(View.GONE);
			topLine.setVisibility(View.GONE);
			badgeText.setVisibility(View.GONE);
			bottomline.setVisibility(View.GONE);

		}
		LevelProgressDisplayManager.setUpLevelProcess(findViewById(android.R.id.content),buser, this, 1, false);
	}

	private void setCellValues(View item, BupaEventFeed event) {
		// A null cell is skipped rather than populated.
		if(item != null) {
			setEventImage(item, event);
		}
	}

	private void setEventImage(View item, BupaEventFeed event) {
		ImageView eventImage = (ImageView) item.findViewById(R.id.activityFeedImage);
		ImageView eventImageOverlay = (ImageView) item.findViewById(R.id.badgeImageOverlay);
		TextView eventTextOverlay = (TextView) item.findViewById(R.id.badgeTVOverlay);

		eventImage.setImageDrawable(ImageHelper.getBadgeDrawable(this, event.getBcid().toString(), "_large"));
		// The overlay image and text are cleared so the cell shows only the large badge drawable.
		eventImageOverlay.setImageResource(android.R.color.transparent);
		eventTextOverlay.setText(null);
	}

	@Override
	public void callGetMoreEvents() {
		BupaUser buser = T5DBHelper.getBupaUser(this);
		// Loading more events

		int numberOfEventsRequested = 15;
		
		// Asks for 15 events and passes mLastShownEventID; the reply is handled in
		// handleAsyncTaskResults.
		WelcomeBackAsyncTask mRegisterNoticeAsyncTask = new WelcomeBackAsyncTask(this, buser.getUserKey(), numberOfEventsRequested,
				mLastShownEventID);
		
		mRegisterNoticeAsyncTask.execute();
	}

	@Override
	public void handleAsyncTaskResults(final Constants.AsyncTasks task, final Object result) {
		if (task == Constants.AsyncTasks.WelcomeBackAsyncTask) {

			// Reset first, so a null or unparseable reply leaves the flag false.
			SharedPrefsManager.saveKeyValuePairBoolean(this,"WELCOMEBACKFEED", false);
			if (result != null) {
				WelcomeBackEvents mNewMoreEvents = (JSONHelper.fromJson(result.toString(), WelcomeBackEvents.class));
				if (mNewMoreEvents != null) {
					if (welcomeList != null) {
						List<BupaEventFeed> listOfBadges = new ArrayList<BupaEventFeed>();
						List<BupaEventFeed> listWithoutBadges = new ArrayList<BupaEventFeed>();
						
						// A page with fewer than the 15 requested sets WELCOMEBACKFEED to true.
						if(mNewMoreEvents.events.size() < 15) {
							SharedPrefsManager.saveKeyValuePairBoolean(this,"WELCOMEBACKFEED", true);
						}
						
						// Badge events in later pages are separated out but not displayed; only
						// non-badge events are added to the list and move mLastShownEventID.
						for (BupaEventFeed event : mNewMoreEvents.events) {
							if (event.getBcid() != null && event.getBcid() != 0) {
								listOfBadges.add(event);
							} else {
								listWithoutBadges.add(event);
								mLastShownEventID = event.getId();
							}
						}
						welcomeList.addAll(listWithoutBadges);
					}
				}
			}
		}
	}

	public void onDismissWelcomeBack(View button) {
		finish();
	}

	/**
	 * Returns null for a null collection; otherwise returns a new list of the same size, throwing
	 * ClassCastException on any element that is not of the given class.
	 */
	private static <T> List<T> castList(Class<? extends T> clazz,Collection<?> collection) {
		List<T> result = null;
		if (collection != null) {
			result = new ArrayList<T>(collection.size());
			for (Object object : collection) {
				result.add(clazz.cast(object));
			}
		}

		return result;
	}
}
