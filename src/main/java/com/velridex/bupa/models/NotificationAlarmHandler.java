/*
 * Receives alarm broadcasts for goal reminders and posts a notification when today's weekday is
 * enabled for that reminder. The broadcast carries a "goalID" extra, which is used to load the
 * reminder from the local greenDAO database; the reminder's message becomes the notification text.
 * The goal id is also the notification id, so a later alarm for the same goal replaces the earlier
 * notification. Tapping the notification opens the app's intro screen. Lollipop and later get a
 * white small icon with the launcher icon as the large icon, while older versions use the launcher
 * icon as the small icon.
 */
package com.velridex.bupa.models;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.support.v4.app.NotificationCompat;

import com.bupa.boost.R;
import com.google.common.base.Preconditions;
import com.google.common.collect.Iterables;
import com.velridex.bupa.AppSingleton;
import com.velridex.bupa.activities.authentication.IntroActivity;
import com.velridex.bupa.utility.DeviceHelper;
import com.velridex.com.gdao.GoalReminder;
import com.velridex.com.gdao.GoalReminderDao;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.Calendar;

/**
 * The system needs a public no-argument constructor to create the receiver when the broadcast
 * arrives.
 */
public final class NotificationAlarmHandler extends BroadcastReceiver {
    public NotificationAlarmHandler() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Missing extras or a missing key give -1, and the check below ignores any id of zero or
        // less.
        final int goalID = intent.getExtras() != null ? intent.getExtras().getInt("goalID", -1) : -1;
        if(goalID > 0){
            // If no reminder row matches the id, nothing is posted.
            final GoalReminder goalReminder = getGoalReminder(context, goalID);
            if(goalReminder != null){
                if( isGoalReminderValidToday(goalReminder)){
                    NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    // Every reminder uses request code 0 with FLAG_UPDATE_CURRENT, so they all
                    // share one PendingIntent. That intent carries no extras, so every
                    // notification opens the same screen.
                    PendingIntent mPendingIntent = PendingIntent.getActivity(context, 0, getMainIntent(context), PendingIntent.FLAG_UPDATE_CURRENT);
                    mNotificationManager.notify(goalID, getNotification(context, goalReminder.getMessage(), mPendingIntent));
                }
            }
        }
    }

    private static Notification getNotification(Context context, String messageToShow, PendingIntent pIntent) {
        Notification toRet = null;
        if(DeviceHelper.getDeviceSDKVersion() >= 21){ //If phone is lollipop or above it needs to show a notification with an icon
            toRet = getNotificationLollipopWay(context, messageToShow, pIntent);
        }
        else{ //Else use normal notification
            toRet = getNotificationPreLollipop(context, messageToShow, pIntent);
        }
        return toRet;


    }

    private static Notification getNotificationLollipopWay(Context context, String messageToShow, PendingIntent pIntent) {
        return new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_notification_white)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher))
                .setContentText(messageToShow)
                .setContentIntent(pIntent)
                .setContentTitle(context.getString(context.getApplicationInfo().labelRes))
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setTicker(messageToShow).build();
    }

    private static Notification getNotificationPreLollipop(Context context, String messageToShow, PendingIntent pIntent) {
        return new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentText(messageToShow)
                .setContentIntent(pIntent)
                .setContentTitle(context.getString(context.getApplicationInfo().labelRes))
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setTicker(messageToShow).build();
    }

    private static Intent getMainIntent(Context context) {
        final Intent notificationIntent = new Intent(context.getApplicationContext(), IntroActivity.class);
        notificationIntent.setAction(Intent.ACTION_MAIN);
        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        return notificationIntent;
    }


    private static boolean isGoalReminderValidToday(GoalReminder goalReminder) {
        Preconditions.checkNotNull(goalReminder);
        boolean isValid = false;
        Calendar calendar = Calendar.getInstance();
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday in the device's time zone, and all
        // seven values are handled. For example, on a Wednesday the value is 4 and the result is
        // getWednesday().
        int daynumber = calendar.get(Calendar.DAY_OF_WEEK);
        switch (daynumber){
            case Calendar.SUNDAY:
                isValid = goalReminder.getSunday();
                break;
            case Calendar.TUESDAY:
                isValid = goalReminder.getTuesday();
                break;
            case Calendar.WEDNESDAY:
                isValid = goalReminder.getWednesday();
                break;
            case Calendar.THURSDAY:
                isValid = goalReminder.getThursday();
                break;
            case Calendar.FRIDAY:
                isValid = goalReminder.getFriday();
                break;
            case Calendar.SATURDAY:
                isValid = goalReminder.getSaturday();
                break;
            case Calendar.MONDAY:
                isValid = goalReminder.getMonday();
                break;
        }
        return isValid;
    }


    private static GoalReminder getGoalReminder(Context context, int goalID) {
        // The singleton is initialised from this context before its DAO session is read, because a
        // broadcast can start the app process without any activity having run.
        AppSingleton.initialise(context);
        final AppSingleton instance = AppSingleton.getInstance();
        final QueryBuilder<GoalReminder> qb = instance.getDaoSession().getGoalReminderDao().queryBuilder();
        // The filter is on the primary key, and the descending order with limit 1 keeps at most
        // one row. getFirst returns null when the list is empty.
        qb.where(GoalReminderDao.Properties.Id.eq(goalID)).orderDesc(GoalReminderDao.Properties.Id).limit(1);
        return Iterables.getFirst(qb.list(), null);
    }

}
