/*
 * Builds a list of the last seven days, today first and then one day further back per row, and
 * shows it in a ListView. It returns the tapped day to the calling activity as epoch milliseconds.
 * A single Calendar is stepped back one day at a time, so each entry depends on the order of the
 * adds before it. At most one entry starts marked as selected: the most recent Sunday before
 * today, if it falls in the range.
 */
package com.velridex.bupa;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;

import com.velridex.bupa.core.DateSeletorObject;
import com.velridex.bupa.models.APICallManager;
import com.velridex.bupa.views.listadapter.DateSelectorListAdapter;
import com.velridex.com.constants.Constants;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateSelectorActivity extends BupaActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.bupa.boost.R.layout.activity_date_selector);

        // Setup UI
        getSupportActionBar().setTitle("Choose a Day");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setLogo(new ColorDrawable(Color.TRANSPARENT));

        final ArrayList<DateSeletorObject> dateSeletorObjectArrayList = new ArrayList<>();

        boolean alteredSelectedPosition = false;

        // 1st is today
        final Date today = new Date();
        // c starts at the current instant and its time is never cleared, so every stored Date
        // keeps the current time of day.
        Calendar c = Calendar.getInstance();
        c.setTime(today);

        final Date todayWithZeroTime = c.getTime();

        String formattedStartDateStr = new SimpleDateFormat("d MMM", Locale.ENGLISH).format(todayWithZeroTime);
        String dateString = "Today" + " - " + formattedStartDateStr;

        Date todayDate = c.getTime();

        dateSeletorObjectArrayList.add(new DateSeletorObject(todayDate, dateString, false));

        c.setFirstDayOfWeek(Calendar.MONDAY);
        // This is read before any c.add, so it is today's weekday. Calendar numbers the days
        // SUNDAY=1 and MONDAY=2 whatever setFirstDayOfWeek says, so dayOfWeek == 2 means today is
        // Monday and yesterday is Sunday.
        final int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);

        // 2nd yesterday
        c.add(Calendar.DATE, -1);

        final Date yesterdayWithZeroTime = c.getTime();

        formattedStartDateStr = new SimpleDateFormat("d MMM", Locale.ENGLISH).format(yesterdayWithZeroTime);
        dateString = "Yesterday" + " - " + formattedStartDateStr;

        boolean selected = false;

        // alteredSelectedPosition stops the loop below from marking a second entry.
        if (dayOfWeek == 2) {
            selected = true;
            alteredSelectedPosition = true;
        }

        Date yesterday = c.getTime();

        dateSeletorObjectArrayList.add(new DateSeletorObject(yesterday, dateString, selected));


        // Iterate remaining 5 days
        for (int i = 2; i < 7; i++) {
            c.add(Calendar.DATE, -1);

            final Date startDate = c.getTime();

            formattedStartDateStr = new SimpleDateFormat("EEEE - d MMM", Locale.ENGLISH).format(startDate);
            dateString = formattedStartDateStr;

            selected = false;

            // Only Sunday (1) is below MONDAY (2), so this marks the first Sunday reached.
            // Example: on a Wednesday the loop visits Mon, Sun, Sat, Fri and Thu, and marks Sun.
            // On a Sunday the list reaches back only to Monday and today's entry is always
            // unselected, so nothing is marked.
            if (c.get(Calendar.DAY_OF_WEEK) < Calendar.MONDAY && !alteredSelectedPosition) {
                selected = true;
                alteredSelectedPosition = true;
            }

            Date calcDate = c.getTime();
            dateSeletorObjectArrayList.add(new DateSeletorObject(calcDate, dateString, selected));
        }

        final ListView lvDates = (ListView) findViewById(com.bupa.boost.R.id.selectableDates);

        DateSelectorListAdapter dls =
                new DateSelectorListAdapter(this,
                        com.bupa.boost.R.layout.date_selector_layout,
                        dateSeletorObjectArrayList);

        lvDates.setAdapter(dls);


        APICallManager.setAPICallTime(this, Constants.AsyncTasks.GetUserGoalAsyncTask, null, null);

        lvDates.setOnItemClickListener((parent, view, position, id) -> {
            // The position indexes the same list that was given to the adapter, so each row
            // matches its date.
            DateSelectorActivity.this.selectionFromDate(dateSeletorObjectArrayList.get(position).getDate().getTime());
        });
    }

    private void selectionFromDate(Long date) {
        Intent resultIntent = new Intent();

        resultIntent.putExtra("selectedDate", date);
        // Callers get the chosen day under "selectedDate" with the custom result code 500, not
        // RESULT_OK.
        setResult(500, resultIntent);

        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
