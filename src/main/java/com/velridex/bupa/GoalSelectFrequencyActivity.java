package com.velridex.bupa;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bupa.boost.R;
import com.velridex.bupa.analytics.Analytics;
import com.velridex.bupa.models.GoalTutorialState;

/**
 * Picks a goal's weekly target: 1 to 6 days per week or every day (7). It opens on the "frequency"
 * extra and returns the tapped one under the same key with RESULT_OK; back returns nothing.
 */
public class GoalSelectFrequencyActivity extends BupaActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goal_select_frequency);
        setupActionBar();
        setTitle(R.string.goal_select_frequency_title);
        Analytics.getAnalytics().GoalWeeklyTargetPage();

        // Out-of-range values are clamped to the 1..7 options.
        int frequency = Math.max(1, Math.min(7, getIntent().getIntExtra("frequency", 3)));

        ListView listView = (ListView) findViewById(R.id.frequencyListView);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice,
                getResources().getStringArray(R.array.goal_frequency_options)));
        listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        // List positions start at 0, so a frequency of 3 checks the third row (index 2).
        listView.setItemChecked(frequency - 1, true);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // Choosing a target counts as having seen the frequency tutorial.
            GoalTutorialState.setGoalsFrequencyPopShown(this, true);
            Intent result = new Intent();
            // This assumes goal_frequency_options lists the targets in order 1 to 7: position 0
            // returns 1 and the seventh row returns 7.
            result.putExtra("frequency", position + 1);
            setResult(RESULT_OK, result);
            finish();
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up finishes without setResult, so the caller gets RESULT_CANCELED, the same as Back.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
