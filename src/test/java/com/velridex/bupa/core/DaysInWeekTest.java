/*
 * Drives the reminder-day picker under Robolectric and follows its result into storage. The screen
 * starts with a seven-day selection, one day is toggled, and the done menu item finishes it. The
 * returned intent then goes through a parcel before its days are handed to the daily scheduler and
 * read back from the database. The checks prove, in order, that the starting days are shown, that
 * the result is OK, and that the stored reminder carries the edited days.
 */
package com.velridex.bupa.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.widget.CheckBox;

import com.bupa.boost.R;
import com.velridex.bupa.AppTestSupport;
import com.velridex.bupa.SelectReminderDaysActivity;
import com.velridex.bupa.models.NotificationSchedulerManager;
import com.velridex.bupa.utility.T5DBHelper;
import com.velridex.com.gdao.GoalReminder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** The reminder days: picked on their screen, handed back to the goal screen, stored with the reminder. */
@RunWith(RobolectricTestRunner.class)
public class DaysInWeekTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.freshApp();
    }

    @Test
    public void pickedDaysReachTheStoredReminder() {
        // The constructor takes Monday to Sunday, in the same order as the boxes below, so Monday,
        // Wednesday and Sunday start checked.
        Intent start = new Intent().putExtra("daysInWeek", new DaysInWeek(true, false, true, false, false, false, true));
        SelectReminderDaysActivity screen = Robolectric.buildActivity(SelectReminderDaysActivity.class, start).setup().get();
        int[] boxes = {R.id.mondayCheckBox, R.id.tuesdayCheckBox, R.id.wednesdayCheckBox, R.id.thursdayCheckBox,
                R.id.fridayCheckBox, R.id.saturdayCheckBox, R.id.sundayCheckBox};
        StringBuilder shown = new StringBuilder();
        for (int box : boxes) {
            // One character per day, x for checked and - for unchecked, lets the whole row be
            // compared as a single string.
            shown.append(((CheckBox) screen.findViewById(box)).isChecked() ? 'x' : '-');
        }
        assertEquals("x-x---x", shown.toString());

        // Clicking Friday's box toggles it on, so the stored pattern differs from the starting one
        // only at the fifth day.
        screen.findViewById(R.id.fridayCheckBox).performClick();
        shadowOf(screen).clickMenuItem(R.id.actionViewLayout_SetReminderDays_Done);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        // The result crosses to the goal screen as a parcel.
        Parcel parcel = Parcel.obtain();
        // Writing to a parcel and reading it back from position zero repeats the crossing between
        // screens; the extras class loader must be set before the custom parcelable is read, or it
        // cannot be unmarshalled.
        shadowOf(screen).getResultIntent().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent result = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        result.setExtrasClassLoader(DaysInWeek.class.getClassLoader());
        DaysInWeek days = result.getParcelableExtra("daysInWeek");

        // Only the id 64 matters below, because the stored reminder is looked up by it; the title
        // and the 8:30 time are not checked.
        NotificationSchedulerManager.scheduleNotificationDaily(screen, 64, "Walk 10,000 steps", 8, 30, days);
        GoalReminder reminder = T5DBHelper.getGoalReminder(64);
        List<Boolean> stored = Arrays.asList(reminder.getMonday(), reminder.getTuesday(), reminder.getWednesday(),
                reminder.getThursday(), reminder.getFriday(), reminder.getSaturday(), reminder.getSunday());
        assertEquals(Arrays.asList(true, false, true, false, true, false, true), stored);
    }
}
