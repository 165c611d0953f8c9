/*
 * Shows a list of FAQ entries in which tapping an entry reveals its answer and hides every other
 * answer, so at most one listed answer is visible after any tap. onCreate loads the layout,
 * reports the page to analytics, sets up the action bar's Up control and builds two shared 600 ms
 * alpha animations. Each click handler finds its own answer TextView inside the tapped view and
 * calls clearInfoTextViews to fade out, hide and empty every answer. If its own answer was hidden,
 * the handler then fades it back in with text from a string resource. The fadeIn and fadeOut
 * fields are the only state; all handlers share them, and onCreate must build them before any tap
 * arrives.
 */
package com.velridex.bupa;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import com.bupa.boost.R;
import com.velridex.bupa.analytics.Analytics;

/**
 * getSupportActionBar() is reached through BupaActivity, and its result is dereferenced below
 * without a null check, so the activity's theme has to provide an action bar.
 */
public class FAQActivity extends BupaActivity {

	/**
	 * A single Animation instance reused for every answer that is revealed; it takes alpha from 0
	 * to 1 and, with fill-after set, holds the view fully opaque once finished.
	 */
	private Animation fadeIn;
	/**
	 * Counterpart shared by every view clearInfoTextViews touches; it takes alpha from 1 to 0 and
	 * holds it at 0 after the 600 ms run.
	 */
	private Animation fadeOut;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Lets BupaActivity initialise itself before this layout is inflated; Android throws if
		// super.onCreate is skipped entirely.
		super.onCreate(savedInstanceState);
		// Inflates the layout that holds every infoTextViewN. The later lookups need all of these
		// ids in it; otherwise they return null and the next method call throws
		// NullPointerException.
		setContentView(R.layout.activity_faq);
		// Fires once per onCreate, so a configuration change that recreates the activity, such as
		// a rotation, reports the page again.
		Analytics.getAnalytics().FaqPage();
		// Shows the Up arrow, whose taps arrive in onOptionsItemSelected as android.R.id.home.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// Passing the transparent colour resource as the icon leaves the icon slot drawing
		// nothing, so only the Up arrow and title remain.
		getSupportActionBar().setIcon(android.R.color.transparent);
		// Built here so both animations exist before any click handler can run; 0.f to 1.f goes
		// from fully transparent to fully opaque.
		fadeIn = new AlphaAnimation(0.f, 1.f);
		// 600 ms, the same length as fadeOut, so a closing answer and an opening answer animate in
		// step.
		fadeIn.setDuration(600);
		// Fill-after keeps the final alpha applied when the animation ends; without it the view
		// would jump back to its alpha from before the animation.
		fadeIn.setFillAfter(true);
		// Mirror of fadeIn, from fully opaque to fully transparent.
		fadeOut = new AlphaAnimation(1.f, 0.f);
		fadeOut.setDuration(600);
		// Holding alpha at 0 after the fade keeps a hidden answer transparent until fadeIn is
		// started on it again.
		fadeOut.setFillAfter(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the Up arrow is handled here; every other menu item is passed to the base class.
		switch (item.getItemId()) {
		case android.R.id.home:
			// finish() closes this screen and returns to the activity below it on the back stack,
			// rather than starting a new instance of a parent screen.
			finish();
			// Returning true marks the event as consumed, so the base handler does not also
			// process it.
			return true;

		default:
			// Any item this class does not recognise goes to the superclass, which decides whether
			// it is consumed.
			return super.onOptionsItemSelected(item);
		}
	}

	// Fades out, hides and empties every FAQ answer view.
	private void clearInfoTextViews() {
		// Searches the whole activity hierarchy, whereas the handlers search only inside the
		// clicked view, so each answer must be reachable both ways.
		final TextView infoTextView1 = (TextView) findViewById(R.id.infoTextView1);
		// This block runs for every answer whatever its current state, including the one the
		// calling handler is about to reveal. That handler therefore has to start fadeIn after
		// this method returns.
		infoTextView1.startAnimation(fadeOut);
		// INVISIBLE, not GONE, keeps each answer's space in the layout. The handlers rely on it
		// too, because their show branch fires only for INVISIBLE.
		infoTextView1.setVisibility(View.INVISIBLE);
		// Emptying the text means what is shown on screen comes only from the string resource a
		// handler sets when it reveals the answer.
		infoTextView1.setText("");

		final TextView infoTextView2 = (TextView) findViewById(R.id.infoTextView2);
		infoTextView2.startAnimation(fadeOut);
		infoTextView2.setVisibility(View.INVISIBLE);
		infoTextView2.setText("");

		final TextView infoTextView3 = (TextView) findViewById(R.id.infoTextView3);
		infoTextView3.startAnimation(fadeOut);
		infoTextView3.setVisibility(View.INVISIBLE);
		infoTextView3.setText("");

		final TextView infoTextView4 = (TextView) findViewById(R.id.infoTextView4);
		infoTextView4.startAnimation(fadeOut);
		infoTextView4.setVisibility(View.INVISIBLE);
		infoTextView4.setText("");

		final TextView infoTextView5 = (TextView) findViewById(R.id.infoTextView5);
		infoTextView5.startAnimation(fadeOut);
		infoTextView5.setVisibility(View.INVISIBLE);
		infoTextView5.setText("");

		final TextView infoTextView6 = (TextView) findViewById(R.id.infoTextView6);
		infoTextView6.startAnimation(fadeOut);
		infoTextView6.setVisibility(View.INVISIBLE);
		infoTextView6.setText("");

		final TextView infoTextView7 = (TextView) findViewById(R.id.infoTextView7);
		infoTextView7.startAnimation(fadeOut);
		infoTextView7.setVisibility(View.INVISIBLE);
		infoTextView7.setText("");

		final TextView infoTextView8 = (TextView) findViewById(R.id.infoTextView8);
		infoTextView8.startAnimation(fadeOut);
		infoTextView8.setVisibility(View.INVISIBLE);
		infoTextView8.setText("");

		final TextView infoTextView9 = (TextView) findViewById(R.id.infoTextView9);
		infoTextView9.startAnimation(fadeOut);
		infoTextView9.setVisibility(View.INVISIBLE);
		infoTextView9.setText("");

		final TextView infoTextView10 = (TextView) findViewById(R.id.infoTextView10);
		infoTextView10.startAnimation(fadeOut);
		infoTextView10.setVisibility(View.INVISIBLE);
		infoTextView10.setText("");

		final TextView infoTextView11 = (TextView) findViewById(R.id.infoTextView11);
		infoTextView11.startAnimation(fadeOut);
		infoTextView11.setVisibility(View.INVISIBLE);
		infoTextView11.setText("");

		final TextView infoTextView12 = (TextView) findViewById(R.id.infoTextView12);
		infoTextView12.startAnimation(fadeOut);
		infoTextView12.setVisibility(View.INVISIBLE);
		infoTextView12.setText("");
		
		// Every block repeats the same three steps in the same order. A new answer needs its own
		// block here, or opening another entry would leave that answer on screen.
		final TextView infoTextView13 = (TextView) findViewById(R.id.infoTextView13);
		infoTextView13.startAnimation(fadeOut);
		infoTextView13.setVisibility(View.INVISIBLE);
		infoTextView13.setText("");

		final TextView infoTextView14 = (TextView) findViewById(R.id.infoTextView14);
		infoTextView14.startAnimation(fadeOut);
		infoTextView14.setVisibility(View.INVISIBLE);
		infoTextView14.setText("");

		final TextView infoTextView15 = (TextView) findViewById(R.id.infoTextView15);
		infoTextView15.startAnimation(fadeOut);
		infoTextView15.setVisibility(View.INVISIBLE);
		infoTextView15.setText("");

		final TextView infoTextView16 = (TextView) findViewById(R.id.infoTextView16);
		infoTextView16.startAnimation(fadeOut);
		infoTextView16.setVisibility(View.INVISIBLE);
		infoTextView16.setText("");

		final TextView infoTextView17 = (TextView) findViewById(R.id.infoTextView17);
		infoTextView17.startAnimation(fadeOut);
		infoTextView17.setVisibility(View.INVISIBLE);
		infoTextView17.setText("");

		final TextView infoTextView18 = (TextView) findViewById(R.id.infoTextView18);
		infoTextView18.startAnimation(fadeOut);
		infoTextView18.setVisibility(View.INVISIBLE);
		infoTextView18.setText("");

		final TextView infoTextView19 = (TextView) findViewById(R.id.infoTextView19);
		infoTextView19.startAnimation(fadeOut);
		infoTextView19.setVisibility(View.INVISIBLE);
		infoTextView19.setText("");

		final TextView infoTextView20 = (TextView) findViewById(R.id.infoTextView20);
		infoTextView20.startAnimation(fadeOut);
		infoTextView20.setVisibility(View.INVISIBLE);
		infoTextView20.setText("");

		final TextView infoTextView21 = (TextView) findViewById(R.id.infoTextView21);
		infoTextView21.startAnimation(fadeOut);
		infoTextView21.setVisibility(View.INVISIBLE);
		infoTextView21.setText("");

		final TextView infoTextView22 = (TextView) findViewById(R.id.infoTextView22);
		infoTextView22.startAnimation(fadeOut);
		infoTextView22.setVisibility(View.INVISIBLE);
		infoTextView22.setText("");
		
		final TextView infoTextView23 = (TextView) findViewById(R.id.infoTextView23);
		infoTextView23.startAnimation(fadeOut);
		infoTextView23.setVisibility(View.INVISIBLE);
		infoTextView23.setText("");

		final TextView infoTextView24 = (TextView) findViewById(R.id.infoTextView24);
		infoTextView24.startAnimation(fadeOut);
		infoTextView24.setVisibility(View.INVISIBLE);
		infoTextView24.setText("");

		final TextView infoTextView25 = (TextView) findViewById(R.id.infoTextView25);
		infoTextView25.startAnimation(fadeOut);
		infoTextView25.setVisibility(View.INVISIBLE);
		infoTextView25.setText("");

		// The ids here must stay the same set as the onLayoutNClicked handlers; an answer without
		// a block would not be hidden when another entry is opened.
		final TextView infoTextView27 = (TextView) findViewById(R.id.infoTextView27);
		infoTextView27.startAnimation(fadeOut);
		infoTextView27.setVisibility(View.INVISIBLE);
		infoTextView27.setText("");

		final TextView infoTextView28 = (TextView) findViewById(R.id.infoTextView28);
		infoTextView28.startAnimation(fadeOut);
		infoTextView28.setVisibility(View.INVISIBLE);
		infoTextView28.setText("");

		final TextView infoTextView29 = (TextView) findViewById(R.id.infoTextView29);
		infoTextView29.startAnimation(fadeOut);
		infoTextView29.setVisibility(View.INVISIBLE);
		infoTextView29.setText("");

		final TextView infoTextView30 = (TextView) findViewById(R.id.infoTextView30);
		infoTextView30.startAnimation(fadeOut);
		infoTextView30.setVisibility(View.INVISIBLE);
		infoTextView30.setText("");
		
		final TextView infoTextView31 = (TextView) findViewById(R.id.infoTextView31);
		infoTextView31.startAnimation(fadeOut);
		infoTextView31.setVisibility(View.INVISIBLE);
		infoTextView31.setText("");

		final TextView infoTextView32 = (TextView) findViewById(R.id.infoTextView32);
		infoTextView32.startAnimation(fadeOut);
		infoTextView32.setVisibility(View.INVISIBLE);
		infoTextView32.setText("");

		final TextView infoTextView33 = (TextView) findViewById(R.id.infoTextView33);
		infoTextView33.startAnimation(fadeOut);
		infoTextView33.setVisibility(View.INVISIBLE);
		infoTextView33.setText("");

		final TextView infoTextView34 = (TextView) findViewById(R.id.infoTextView34);
		infoTextView34.startAnimation(fadeOut);
		infoTextView34.setVisibility(View.INVISIBLE);
		infoTextView34.setText("");
		
		final TextView infoTextView35 = (TextView) findViewById(R.id.infoTextView35);
		infoTextView35.startAnimation(fadeOut);
		infoTextView35.setVisibility(View.INVISIBLE);
		infoTextView35.setText("");

		final TextView infoTextView36 = (TextView) findViewById(R.id.infoTextView36);
		infoTextView36.startAnimation(fadeOut);
		infoTextView36.setVisibility(View.INVISIBLE);
		infoTextView36.setText("");

		final TextView infoTextView37 = (TextView) findViewById(R.id.infoTextView37);
		infoTextView37.startAnimation(fadeOut);
		infoTextView37.setVisibility(View.INVISIBLE);
		infoTextView37.setText("");

		final TextView infoTextView38 = (TextView) findViewById(R.id.infoTextView38);
		infoTextView38.startAnimation(fadeOut);
		infoTextView38.setVisibility(View.INVISIBLE);
		infoTextView38.setText("");
		
		final TextView infoTextView39 = (TextView) findViewById(R.id.infoTextView39);
		infoTextView39.startAnimation(fadeOut);
		infoTextView39.setVisibility(View.INVISIBLE);
		infoTextView39.setText("");

		final TextView infoTextView40 = (TextView) findViewById(R.id.infoTextView40);
		infoTextView40.startAnimation(fadeOut);
		infoTextView40.setVisibility(View.INVISIBLE);
		infoTextView40.setText("");

		final TextView infoTextView41 = (TextView) findViewById(R.id.infoTextView41);
		infoTextView41.startAnimation(fadeOut);
		infoTextView41.setVisibility(View.INVISIBLE);
		infoTextView41.setText("");

		// Final block; afterwards every listed answer is invisible and empty, which is the state
		// each handler's show branch builds on.
		final TextView infoTextView42 = (TextView) findViewById(R.id.infoTextView42);
		infoTextView42.startAnimation(fadeOut);
		infoTextView42.setVisibility(View.INVISIBLE);
		infoTextView42.setText("");

	}

	// Each onLayoutNClicked toggles its answer: a visible one is hidden,
	// a hidden one is shown after all others are cleared.
	public void onLayout1Clicked(View v) {
		// v.findViewById searches only v and its descendants, so the tapped view must contain
		// infoTextView1; otherwise the lookup returns null and getVisibility throws.
		final TextView infoTextView = (TextView) v.findViewById(R.id.infoTextView1);
		// VISIBLE means this is the open answer; clearing everything closes it and leaves all
		// answers hidden.
		if (infoTextView.getVisibility() == View.VISIBLE) {
			clearInfoTextViews();
		} else if (infoTextView.getVisibility() == View.INVISIBLE) {
			// Clearing first also fades out and empties this same view. Running it after the three
			// lines below would erase the text just set and hide the answer again.
			clearInfoTextViews();
			// Replaces the fadeOut that clearInfoTextViews just started on this view, so the view
			// animates from transparent to opaque over 600 ms.
			infoTextView.startAnimation(fadeIn);
			infoTextView.setVisibility(View.VISIBLE);
			// The text is assigned only now, from faq_info1_text; while hidden the view holds an
			// empty string.
			infoTextView.setText(R.string.faq_info1_text);
		}
	}

	/**
	 * Worked example: with answer 1 open, tapping entry 2 finds infoTextView2 INVISIBLE.
	 * clearInfoTextViews fades and empties answers 1 and 2, then answer 2 fades in with
	 * faq_info2_text. Tapping entry 2 again finds it VISIBLE and only clears, leaving nothing
	 * open.
	 */
	public void onLayout2Clicked(View v) {
		final TextView infoTextView = (TextView) v.findViewById(R.id.infoTextView2);
		if (infoTextView.getVisibility() == View.VISIBLE) {
			clearInfoTextViews();
		} else if (infoTextView.getVisibility() == View.INVISIBLE) {
			clearInfoTextViews();
			infoTextView.startAnimation(fadeIn);
			infoTextView.setVisibility(View.VISIBLE);
			infoTextView.setText(R.string.faq_info2_text);
		}
	}

	public void onLayout3Clicked(View v) {
		final TextView infoTextView = (TextView) v.findViewById(R.id.infoTextView3);
		if (infoTextView.getVisibility() == View.VISIBLE) {
			clearInfoTextViews();
		} else if (infoTextView.getVisibility() == View.INVISIBLE) {
			clearInfoTextViews();
			infoTextView.startAnimation(fadeIn);
			infoTextView.setVisibility(View.VISIBLE);
			infoTextView.setText(R.string.faq_info3_text);
		}
	}

	/**
	 * Same toggle as onLayout1Clicked with number 4. The view id and the string resource must
	 * carry the same number, or the entry would show another entry's answer.
	 */
	public void onLayout4Clicked(View v) {
		final TextView infoTextView = (TextView) v.findViewById(R.id.infoTextView4);
		if (infoTextView.getVisibility() == View.VISIBLE) {
			clearInfoTextViews();
		} else if (infoTextView.getVisibility() == View.INVISIBLE) {
			clearInfoTextViews();
			infoTextView.startAnimation(fadeIn);
			infoTextView.setVisibility(View.VISIBLE);
			infoTextView.setText(R.string.faq_info4_text);
		}
	}

	public void onLayout5Clicked(View v) {
		// The cast assumes this id belongs to a TextView in the layout; any other view type there
		// would throw ClassCastException.
		final TextView infoTextView = (TextView) v.findViewById(R.id.infoTextView5);
		if (infoTextView.getVisibility() == View.VISIBLE) {
			clearInfoTextViews();
		} else if (infoTextView.getVisibility() == View.INVISIBLE) {
			clearInfoTextViews();
			infoTextView.startAnimation(fadeIn);
			infoTextView.setVisibility(View.VISIBLE);
			infoTextView.setText(R.string.faq_info5_text);
		}
	}

	public void onLayout6Clicked(View v) {
		final TextView infoTextView = (TextView) v.findViewById(R.id.infoTextView6);
		if (infoTextView.getVisibility() == View.VISIBLE) {
			clearInfoTextViews();
		} else if (infoTextView.getVisibility() == View.INVISIBLE) {
			clearInfoTextViews();
			infoTextView.startAnimation(fadeIn);
			infoTextView.setVisibility(View.VISIBLE);
			infoTextView.setText(R.string.faq_info6_text);
		}
	}

	public void onLayout7Clicked(View v) {
		final TextView infoTextView = (TextView) v.findViewById(R.id.infoTextView7);
		if (infoTextView.getVisibility() == View.VISIBLE) {
			clearInfoTextViews();
		} else if (infoTextView.getVisibility() == View.INVISIBLE) {
			clearInfoTextViews();
			infoTextView.startAnimation(fadeIn);
			infoTextView.setVisibility(View.VISIBLE);
			infoTextView.setText(R.string.faq_info7_text);
		}
	}

	/**
	 * No state is kept between taps; the open answer is found each time from the view's current
	 * visibility.
	 */
	public void onLayout8Clicked(View v) {
		final TextView infoTextView = (TextView) v.findViewById(R.id.infoTextView8);
		if (infoTextView.getVisibility() == View.VISIBLE) {
			clearInfoTextViews();
		} else if (infoTextView.getVisibility() == View.INVISIBLE) {
			clearInfoTextViews();
			infoTextView.startAnimation(fadeIn);
			infoTextView.setVisibility(View.VISIBLE);
			infoTextView.setText(R.string.faq_info8_text);
		}
	}

	public void onLayout9Clicked(View v) {
		final TextView infoTextView = (TextView) v.findViewById(R.id.infoTextView9);
		if (infoTextView.getVisibility() == View.VISIBLE) {
			clearInfoTextViews();
		} else if (infoTextView.getVisibility() == View.INVISIBLE) {
			clearInfoTextViews();
			infoTextView.startAnimation(fadeIn);
			infoTextView.setVisibility(View.VISIBLE);
			infoTextView.setText(R.string.faq_info9_text);
		}
	}

	public void onLayout10Clicked(View v) {
		final TextView infoTextView = (TextView) v.findViewById(R.id.infoTextView10);
		if (infoTextView.getVisibility() == View.VISIBLE) {
			clearInfoTextViews();
		} else if (infoTextView.getVisibility() == View.INVISIBLE) {
			clearInfoTextViews();
			infoTextView.startAnimation(fadeIn);
			infoTextView.setVisibility(View.VISIBLE);
			infoTextView.setText(R.string.faq_info10_text);
		}
	}

	public void onLayout11Clicked(View v) {
		final TextView infoTextView = (TextView) v.findViewById(R.id.infoTextView11);
		if (infoTextView.getVisibility() == View.VISIBLE) {
			clearInfoTextViews();
		} else if (infoTextView.getVisibility() == View.INVISIBLE) {
			clearInfoTextViews();
			infoTextView.startAnimation(fadeIn);
			infoTextView.setVisibility(View.VISIBLE);
			infoTextView.setText(R.string.faq_info11_text);
		}
	}

	public void onLayout12Clicked(View v) {
		final TextView infoTextView = (TextView) v.findViewById(R.id.infoTextView12);
		if (infoTextView.getVisibility() == View.VISIBLE) {
			clearInfoTextViews();
		} else if (infoTextView.getVisibility() == View.INVISIBLE) {
			clearInfoTextViews();
			infoTextView.startAnimation(fadeIn);
			infoTextView.setVisibility(View.VISIBLE);
			infoTextView.setText(R.string.faq_info12_text);
		}
	}

	/**
	 * A second tap during the 600 ms fade-in still sees VISIBLE, because setVisibility runs
	 * straight after startAnimation, so it closes the answer at once.
	 */
	public void onLayout13Clicked(View v) {
		final TextView infoTextView = (TextView) v.findViewById(R.id.infoTextView13);
		if (infoTextView.getVisibility() == View.VISIBLE) {
			clearInfoTextViews();
		} else if (infoTextView.getVisibility() == View.INVISIBLE) {
			clearInfoTextViews();
			infoTextView.startAnimation(fadeIn);
			infoTextView.setVisibility(View.VISIBLE);
			infoTextView.setText(R.string.faq_info13_text);
		}
	}

	public void onLayout14Clicked(View v) {
		final TextView infoTextView = (TextView) v.findViewById(R.id.infoTextView14);
		if (infoTextView.getVisibility() == View.VISIBLE) {
			clearInfoTextViews();
		} else if (infoTextView.getVisibility() == View.INVISIBLE) {
			clearInfoTextViews();
			infoTextView.startAnimation(fadeIn);
			infoTextView.setVisibility(View.VISIBLE);
			infoTextView.setText(R.string.faq_info14_text);
		}
	}

	public void onLayout15Clicked(View v) {
		final TextView infoTextView = (TextView) v.findViewById(R.id.infoTextView15);
		if (infoTextView.getVisibility() == View.VISIBLE) {
			clearInfoTextViews();
		} else if (infoTextView.getVisibility() == View.INVISIBLE) {
			clearInfoTextViews();
			infoTextView.startAnimation(fadeIn);
			infoTextView.setVisibility(View.VISIBLE);
			infoTextView.setText(R.string.faq_info15_text);
		}
	}

	public void onLayout16Clicked(View v) {
		final TextView infoTextView = (TextView) v.findViewById(R.id.infoTextView16);
		if (infoTextView.getVisibility() == View.VISIBLE) {
			clearInfoTextViews();
		} else if (infoTextView.getVisibility() == View.INVISIBLE) {
			clearInfoTextViews();
			infoTextView.startAnimation(fadeIn);
			infoTextView.setVisibility(View.VISIBLE);
			infoTextView.setText(R.string.faq_info16_text);
		}
	}

	/**
	 * Like every handler, this touches views directly, which Android permits only on the main
	 * thread, where click callbacks are delivered.
	 */
	public void onLayout17Clicked(View v) {
		final TextView infoTextView = (TextView) v.findViewById(R.id.infoTextView17);
		if (infoTextView.getVisibility() == View.VISIBLE) {
			clearInfoTextViews();
		} else if (infoTextView.getVisibility() == View.INVISIBLE) {
			clearInfoTextViews();
			infoTextView.startAnimation(fadeIn);
			infoTextView.setVisibility(View.VISIBLE);
			infoTextView.setText(R.string.faq_info17_text);
		}
	}

	public void onLayout18Clicked(View v) {
		final TextView infoTextView = (TextView) v.findViewById(R.id.infoTextView18);
		if (infoTextView.getVisibility() == View.VISIBLE) {
			clearInfoTextViews();
		} else if (infoTextView.getVisibility() == View.INVISIBLE) {
			clearInfoTextViews();
			infoTextView.startAnimation(fadeIn);
			infoTextView.setVisibility(View.VISIBLE);
			infoTextView.setText(R.string.faq_info18_text);
		}
	}

	public void onLayout19Clicked(View v) {
		final TextView infoTextView = (TextView) v.findViewById(R.id.infoTextView19);
		if (infoTextView.getVisibility() == View.VISIBLE) {
			clearInfoTextViews();
		} else if (infoTextView.getVisibility() == View.INVISIBLE) {
			clearInfoTextViews();
			infoTextView.startAnimation(fadeIn);
			infoTextView.setVisibility(View.VISIBLE);
			infoTextView.setText(R.string.faq_info19_text);
		}
	}

	public void onLayout20Clicked(View v) {
		final TextView infoTextView = (TextView) v.findViewById(R.id.infoTextView20);
		if (infoTextView.getVisibility() == View.VISIBLE) {
			clearInfoTextViews();
		} else if (infoTextView.getVisibility() == View.INVISIBLE) {
			clearInfoTextViews();
			infoTextView.startAnimation(fadeIn);
			infoTextView.setVisibility(View.VISIBLE);
			infoTextView.setText(R.string.faq_info20_text);
		}
	}

	/**
	 * Switching to another entry while one is open takes one tap, because the open answer is
	 * cleared as part of revealing the new one.
	 */
	public void onLayout21Clicked(View v) {
		final TextView infoTextView = (TextView) v.findViewById(R.id.infoTextView21);
		if (infoTextView.getVisibility() == View.VISIBLE) {
			clearInfoTextViews();
		} else if (infoTextView.getVisibility() == View.INVISIBLE) {
			clearInfoTextViews();
			infoTextView.startAnimation(fadeIn);
			infoTextView.setVisibility(View.VISIBLE);
			infoTextView.setText(R.string.faq_info21_text);
		}
	}

	public void onLayout22Clicked(View v) {
		final TextView infoTextView = (TextView) v.findViewById(R.id.infoTextView22);
		if (infoTextView.getVisibility() == View.VISIBLE) {
			clearInfoTextViews();
		} else if (infoTextView.getVisibility() == View.INVISIBLE) {
			clearInfoTextViews();
			infoTextView.startAnimation(fadeIn);
			infoTextView.setVisibility(View.VISIBLE);
			infoTextView.setText(R.string.faq_info22_text);
		}
	}

	public void onLayout23Clicked(View v) {
		final TextView infoTextView = (TextView) v.findViewById(R.id.infoTextView23);
		if (infoTextView.getVisibility() == View.VISIBLE) {
			clearInfoTextViews();
		} else if (infoTextView.getVisibility() == View.INVISIBLE) {
			clearInfoTextViews();
			infoTextView.startAnimation(fadeIn);
			infoTextView.setVisibility(View.VISIBLE);
			infoTextView.setText(R.string.faq_info23_text);
		}
	}

	public void onLayout24Clicked(View v) {
		final TextView infoTextView = (TextView) v.findViewById(R.id.infoTextView24);
		if (infoTextView.getVisibility() == View.VISIBLE) {
			clearInfoTextViews();
		} else if (infoTextView.getVisibility() == View.INVISIBLE) {
			clearInfoTextViews();
			infoTextView.startAnimation(fadeIn);
			infoTextView.setVisibility(View.VISIBLE);
			infoTextView.setText(R.string.faq_info24_text);
		}
	}

	public void onLayout25Clicked(View v) {
		final TextView infoTextView = (TextView) v.findViewById(R.id.infoTextView25);
		if (infoTextView.getVisibility() == View.VISIBLE) {
			clearInfoTextViews();
		} else if (infoTextView.getVisibility() == View.INVISIBLE) {
			clearInfoTextViews();
			infoTextView.startAnimation(fadeIn);
			infoTextView.setVisibility(View.VISIBLE);
			infoTextView.setText(R.string.faq_info25_text);
		}
	}

	/**
	 * Its view id, the string faq_info27_text and the matching block in clearInfoTextViews have to
	 * change together if this entry is renumbered.
	 */
	public void onLayout27Clicked(View v) {
		final TextView infoTextView = (TextView) v.findViewById(R.id.infoTextView27);
		if (infoTextView.getVisibility() == View.VISIBLE) {
			clearInfoTextViews();
		} else if (infoTextView.getVisibility() == View.INVISIBLE) {
			clearInfoTextViews();
			infoTextView.startAnimation(fadeIn);
			infoTextView.setVisibility(View.VISIBLE);
			infoTextView.setText(R.string.faq_info27_text);
		}
	}

	public void onLayout28Clicked(View v) {
		final TextView infoTextView = (TextView) v.findViewById(R.id.infoTextView28);
		if (infoTextView.getVisibility() == View.VISIBLE) {
			clearInfoTextViews();
		} else if (infoTextView.getVisibility() == View.INVISIBLE) {
			clearInfoTextViews();
			infoTextView.startAnimation(fadeIn);
			infoTextView.setVisibility(View.VISIBLE);
			infoTextView.setText(R.string.faq_info28_text);
		}
	}

	public void onLayout29Clicked(View v) {
		final TextView infoTextView = (TextView) v.findViewById(R.id.infoTextView29);
		if (infoTextView.getVisibility() == View.VISIBLE) {
			clearInfoTextViews();
		} else if (infoTextView.getVisibility() == View.INVISIBLE) {
			clearInfoTextViews();
			infoTextView.startAnimation(fadeIn);
			infoTextView.setVisibility(View.VISIBLE);
			infoTextView.setText(R.string.faq_info29_text);
		}
	}

	public void onLayout30Clicked(View v) {
		final TextView infoTextView = (TextView) v.findViewById(R.id.infoTextView30);
		if (infoTextView.getVisibility() == View.VISIBLE) {
			clearInfoTextViews();
		} else if (infoTextView.getVisibility() == View.INVISIBLE) {
			clearInfoTextViews();
			infoTextView.startAnimation(fadeIn);
			// As in every handler, the view becomes VISIBLE at once while the animation drives its
			// alpha up from 0.
			infoTextView.setVisibility(View.VISIBLE);
			infoTextView.setText(R.string.faq_info30_text);
		}
	}

	public void onLayout31Clicked(View v) {
		final TextView infoTextView = (TextView) v.findViewById(R.id.infoTextView31);
		if (infoTextView.getVisibility() == View.VISIBLE) {
			clearInfoTextViews();
		} else if (infoTextView.getVisibility() == View.INVISIBLE) {
			clearInfoTextViews();
			infoTextView.startAnimation(fadeIn);
			infoTextView.setVisibility(View.VISIBLE);
			infoTextView.setText(R.string.faq_info31_text);
		}
	}

	/**
	 * Each call to clearInfoTextViews does one findViewById per listed answer, so every tap runs
	 * that full sweep whether or not an answer was open.
	 */
	public void onLayout32Clicked(View v) {
		final TextView infoTextView = (TextView) v.findViewById(R.id.infoTextView32);
		if (infoTextView.getVisibility() == View.VISIBLE) {
			clearInfoTextViews();
		} else if (infoTextView.getVisibility() == View.INVISIBLE) {
			clearInfoTextViews();
			infoTextView.startAnimation(fadeIn);
			infoTextView.setVisibility(View.VISIBLE);
			infoTextView.setText(R.string.faq_info32_text);
		}
	}

	public void onLayout33Clicked(View v) {
		final TextView infoTextView = (TextView) v.findViewById(R.id.infoTextView33);
		if (infoTextView.getVisibility() == View.VISIBLE) {
			clearInfoTextViews();
		} else if (infoTextView.getVisibility() == View.INVISIBLE) {
			clearInfoTextViews();
			infoTextView.startAnimation(fadeIn);
			infoTextView.setVisibility(View.VISIBLE);
			infoTextView.setText(R.string.faq_info33_text);
		}
	}

	public void onLayout34Clicked(View v) {
		final TextView infoTextView = (TextView) v.findViewById(R.id.infoTextView34);
		if (infoTextView.getVisibility() == View.VISIBLE) {
			clearInfoTextViews();
		} else if (infoTextView.getVisibility() == View.INVISIBLE) {
			clearInfoTextViews();
			infoTextView.startAnimation(fadeIn);
			infoTextView.setVisibility(View.VISIBLE);
			infoTextView.setText(R.string.faq_info34_text);
		}
	}

	public void onLayout35Clicked(View v) {
		final TextView infoTextView = (TextView) v.findViewById(R.id.infoTextView35);
		if (infoTextView.getVisibility() == View.VISIBLE) {
			clearInfoTextViews();
		} else if (infoTextView.getVisibility() == View.INVISIBLE) {
			clearInfoTextViews();
			infoTextView.startAnimation(fadeIn);
			infoTextView.setVisibility(View.VISIBLE);
			infoTextView.setText(R.string.faq_info35_text);
		}
	}

	public void onLayout36Clicked(View v) {
		final TextView infoTextView = (TextView) v.findViewById(R.id.infoTextView36);
		if (infoTextView.getVisibility() == View.VISIBLE) {
			clearInfoTextViews();
		} else if (infoTextView.getVisibility() == View.INVISIBLE) {
			clearInfoTextViews();
			infoTextView.startAnimation(fadeIn);
			infoTextView.setVisibility(View.VISIBLE);
			infoTextView.setText(R.string.faq_info36_text);
		}
	}

	/**
	 * With answer 37 open, a tap finds it VISIBLE. clearInfoTextViews then fades it to alpha 0,
	 * marks it INVISIBLE and empties it, and does the same to every answer that was already
	 * hidden.
	 */
	public void onLayout37Clicked(View v) {
		final TextView infoTextView = (TextView) v.findViewById(R.id.infoTextView37);
		if (infoTextView.getVisibility() == View.VISIBLE) {
			clearInfoTextViews();
		} else if (infoTextView.getVisibility() == View.INVISIBLE) {
			clearInfoTextViews();
			infoTextView.startAnimation(fadeIn);
			infoTextView.setVisibility(View.VISIBLE);
			infoTextView.setText(R.string.faq_info37_text);
		}
	}

	public void onLayout38Clicked(View v) {
		final TextView infoTextView = (TextView) v.findViewById(R.id.infoTextView38);
		if (infoTextView.getVisibility() == View.VISIBLE) {
			clearInfoTextViews();
		} else if (infoTextView.getVisibility() == View.INVISIBLE) {
			clearInfoTextViews();
			infoTextView.startAnimation(fadeIn);
			infoTextView.setVisibility(View.VISIBLE);
			infoTextView.setText(R.string.faq_info38_text);
		}
	}

	public void onLayout39Clicked(View v) {
		final TextView infoTextView = (TextView) v.findViewById(R.id.infoTextView39);
		if (infoTextView.getVisibility() == View.VISIBLE) {
			clearInfoTextViews();
		} else if (infoTextView.getVisibility() == View.INVISIBLE) {
			clearInfoTextViews();
			infoTextView.startAnimation(fadeIn);
			infoTextView.setVisibility(View.VISIBLE);
			infoTextView.setText(R.string.faq_info39_text);
		}
	}

	public void onLayout40Clicked(View v) {
		final TextView infoTextView = (TextView) v.findViewById(R.id.infoTextView40);
		if (infoTextView.getVisibility() == View.VISIBLE) {
			clearInfoTextViews();
		} else if (infoTextView.getVisibility() == View.INVISIBLE) {
			clearInfoTextViews();
			infoTextView.startAnimation(fadeIn);
			infoTextView.setVisibility(View.VISIBLE);
			infoTextView.setText(R.string.faq_info40_text);
		}
	}

	public void onLayout41Clicked(View v) {
		final TextView infoTextView = (TextView) v.findViewById(R.id.infoTextView41);
		if (infoTextView.getVisibility() == View.VISIBLE) {
			clearInfoTextViews();
		} else if (infoTextView.getVisibility() == View.INVISIBLE) {
			clearInfoTextViews();
			infoTextView.startAnimation(fadeIn);
			infoTextView.setVisibility(View.VISIBLE);
			infoTextView.setText(R.string.faq_info41_text);
		}
	}

	/**
	 * Adding another entry after this one takes a handler of this form, a block in
	 * clearInfoTextViews, the view id in the layout and a matching faq_info string.
	 */
	public void onLayout42Clicked(View v) {
		final TextView infoTextView = (TextView) v.findViewById(R.id.infoTextView42);
		if (infoTextView.getVisibility() == View.VISIBLE) {
			clearInfoTextViews();
		} else if (infoTextView.getVisibility() == View.INVISIBLE) {
			clearInfoTextViews();
			infoTextView.startAnimation(fadeIn);
			infoTextView.setVisibility(View.VISIBLE);
			// Reached only after the clear above, so this answer ends as the single visible one
			// among those clearInfoTextViews handles.
			infoTextView.setText(R.string.faq_info42_text);
		}
	}

}
