/*
 * Bare fragment activity that only inflates the activity_fortests layout and adds no other
 * behaviour.
 */
package com.velridex.bupa;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.bupa.boost.R;

public class TestFragmentActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fortests);
	}
}
