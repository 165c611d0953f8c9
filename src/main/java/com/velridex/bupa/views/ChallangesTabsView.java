/*
 * A two-button tab header (active and finished challenges) inflated into this RelativeLayout.
 * canIHideTabs shows or removes the button row depending on whether there are challenges, and
 * setButtonSelected restyles both buttons so the chosen one gets the selected background and full
 * pink text while the other gets the unselected background and 40 percent opacity pink. The three
 * child views are looked up once in the constructor and kept in final fields.
 */
package com.velridex.bupa.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bupa.boost.R;
import com.velridex.bupa.utility.DeviceHelper;
import com.velridex.com.gdao.Challenge;

import java.util.List;

public class ChallangesTabsView extends RelativeLayout {

	private final LinearLayout tabsButton;
	private final Button active;
	private final Button finished;

	public ChallangesTabsView(Context context, AttributeSet attrs) {
		// XML inflation uses this constructor; it delegates with defStyle 0.
		this(context, attrs, 0);
	}

	public ChallangesTabsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Attaches the layout to this view; the findViewById calls below depend on it.
		LayoutInflater.from(context).inflate(R.layout.challange_tabs_view, this, true);

		tabsButton = (LinearLayout) findViewById(R.id.tabsButtons);
		active = (Button) findViewById(R.id.active);
		finished = (Button) findViewById(R.id.finished);

	}

	/**
	 * Decide whether show/hide tabs.
	 * 
	 * @param challenges
	 */
	public void canIHideTabs(List<Challenge> challenges) {
		// An empty list sets the row GONE, so it takes no space; a null list throws.
		if (challenges.isEmpty()) {
			if (tabsButton.getVisibility() == VISIBLE) {
				tabsButton.setVisibility(GONE);
			}
		} else {
			// Both branches set VISIBLE, so any non-empty list shows the row.
			if (tabsButton.getVisibility() == GONE) {
				tabsButton.setVisibility(VISIBLE);
			} else {
				tabsButton.setVisibility(VISIBLE);
			}
		}
	}

	/**
	 * Set buttons selected based on position returned from fragments.
	 * 
	 * @param position
	 */
	@SuppressLint("NewApi")
	public void setButtonSelected(int position) {

		Resources resources = getResources();

		// Only 2 selects the finished tab; every other value, including 0, 1 and negatives,
		// selects active.
		switch (position) {
			case 2: { // finished tab

				// View.setBackground exists from API 16; older devices use setBackgroundDrawable
				// and the Resources getters.
				if (DeviceHelper.getDeviceSDKVersion() >= Build.VERSION_CODES.JELLY_BEAN) {
					finished.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.ic_button_finished_challenges));
					active.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.ic_radio_button_left_trigger_unselected));
					finished.setTextColor(ContextCompat.getColor(getContext(), R.color.bupaChallengePink));
					active.setTextColor(ContextCompat.getColor(getContext(), R.color.bupaChallengePink40PercentOpacity));
				} else {
					finished.setBackgroundDrawable(resources.getDrawable(R.drawable.ic_button_finished_challenges));
					active.setBackgroundDrawable(resources.getDrawable(R.drawable.ic_radio_button_left_trigger_unselected));
					finished.setTextColor(resources.getColor(R.color.bupaChallengePink));
					active.setTextColor(resources.getColor(R.color.bupaChallengePink40PercentOpacity));
				}

				break;
			}
			default : {
				if (DeviceHelper.getDeviceSDKVersion() >= Build.VERSION_CODES.JELLY_BEAN) {
					active.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.ic_button_active_challanges));
					finished.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.ic_radio_button_right_trigger_unselected));
					active.setTextColor(ContextCompat.getColor(getContext(), R.color.bupaChallengePink));
					finished.setTextColor(ContextCompat.getColor(getContext(), R.color.bupaChallengePink40PercentOpacity));
				} else {
					active.setBackgroundDrawable(resources.getDrawable(R.drawable.ic_button_active_challanges));
					finished.setBackgroundDrawable(resources.getDrawable(R.drawable.ic_radio_button_right_trigger_unselected));
					active.setTextColor(resources.getColor(R.color.bupaChallengePink));
					finished.setTextColor(resources.getColor(R.color.bupaChallengePink40PercentOpacity));
				}
			}

		}

	}

}
