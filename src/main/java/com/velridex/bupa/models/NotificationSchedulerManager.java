/*
 * Schedules daily repeating alarms of two kinds. Each goal reminder gets one alarm that wakes
 * NotificationAlarmHandler. Each configured sync time gets one alarm that wakes SyncAlarmHandler.
 * The reminder row is written to the local database before its alarm is set, because the handler
 * reads the weekdays and the message from that row when the alarm fires.
 */
package com.velridex.bupa.models;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.velridex.bupa.core.DaysInWeek;
import com.velridex.bupa.sync.SyncManager;
import com.velridex.bupa.sync.SyncScheduleTimes;
import com.velridex.bupa.utility.T5DBHelper;
import com.velridex.bupa.utility.TimeHelper;
import com.velridex.com.gdao.GoalReminder;

public final class NotificationSchedulerManager {
    public static void scheduleNotificationDaily(Activity context, long goalID, String messageToShow, int hour, int minute, DaysInWeek daysInWeek){
        Preconditions.checkNotNull(context, "Activity is not null");
        Preconditions.checkArgument(!Strings.isNullOrEmpty(messageToShow), "is not null");
        //Update Database
        Preconditions.checkNotNull(daysInWeek);
        final GoalReminder goalReminder = new GoalReminder(goalID, messageToShow, daysInWeek, hour, minute);
        // Insert-or-replace means rescheduling the same goalID overwrites the previous message,
        // days and time.
        T5DBHelper.insertOrReplaceGoalReminder(goalReminder);

        Intent intent = new Intent(context, NotificationAlarmHandler.class);
        // The long id is cast to int, and that int serves as both the PendingIntent request code
        // and the extra. Ids outside int range wrap; for example, 4294967297 becomes 1.
        int uniqueID = (int)goalID;
        intent.putExtra("goalID", uniqueID);
        // FLAG_CANCEL_CURRENT with the goal's own request code replaces any earlier alarm for the
        // same goal, while other goals keep their own alarms.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, uniqueID, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        // The first trigger comes from TimeHelper.getCalendarOfTime(hour, minute), and the alarm
        // then repeats every INTERVAL_DAY. It fires every day regardless of daysInWeek, and the
        // handler filters by weekday.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, TimeHelper.getCalendarOfTime(hour, minute).getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    public static void scheduleSyncJob(Context context){
        Preconditions.checkNotNull(context);
        final SyncScheduleTimes syncScheduleTimes = SyncManager.getSyncScheduleTimes(context);
        for(int i = 0; i< syncScheduleTimes.getHours().length; i++) {
            Intent intent = new Intent(context, SyncAlarmHandler.class);
            // Ids are 1010101010 plus the index, so three sync times use 1010101010, 1010101011
            // and 1010101012. Running this again replaces those same alarms. The loop uses the
            // length of getHours, so getMinutes must have at least as many entries.
            int uniqueID = 1010101010 + i;
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, uniqueID, intent.putExtra("syncID", uniqueID), PendingIntent.FLAG_CANCEL_CURRENT);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, TimeHelper.getCalendarOfTime(syncScheduleTimes.getHours()[i], syncScheduleTimes.getMinutes()[i]).getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
        }
    }
}
