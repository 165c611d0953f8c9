/*
 * Handles an incoming push message as background work and turns it into a system notification.
 * onHandleWork checks the extras for a "payload", "message" or "default" key in that order, and
 * the first one present picks the text and which activity the notification opens.
 * getNotificationID supplies the notification ID, and sendNotification builds and posts the
 * notification. The payload branch also parses the payload JSON and sets a flag through
 * EvdeDexManager. Any exception during handling is caught and logged, so none escapes the service.
 */
package com.velridex.bupa;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.JobIntentService;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.common.base.CharMatcher;
import com.google.common.base.Strings;
import com.velridex.bupa.activities.evdedex.EvdeDexManager;
import com.velridex.bupa.models.NotificationEngagmentHelper;
import com.velridex.bupa.utility.JSONHelper;

import timber.log.Timber;

public class GcmIntentService extends JobIntentService {

    @Override
    protected void onHandleWork(Intent intent) {

        try
        {
            Bundle extras = intent.getExtras();
            GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
            gcm.getMessageType(intent);
            // The payload branch is checked first, so a message carrying both payload and message
            // opens MainActivity with the OPEN_CONNECT_FRAGMENT action. This branch also needs a
            // "message" extra, because its toString result becomes the notification text.
            if (!extras.isEmpty() && extras.get("payload") != null)
            { // has effect of unparcelling Bundle


                Intent notificationIntent = new Intent(this, MainActivity.class);
                notificationIntent.setAction("OPEN_CONNECT_FRAGMENT");

                // The notification is posted before the payload is parsed. If the JSON is
                // malformed, the notification is already shown and the parse exception goes to the
                // catch below.
                sendNotification(extras.get("message").toString(),
                        getNotificationID(getApplicationContext(), extras), notificationIntent);
                String p = (String) extras.get("payload");
                // showEvdeDexNotification does not read n; it only sets a flag.
                EvdeDexPushNotification n = JSONHelper.fromJson(p, EvdeDexPushNotification.class);


                showEvdeDexNotification(n);

            }
            else if (!extras.isEmpty() && extras.get("message") != null)
            { // has effect of unparcelling Bundle
                // A plain message without a payload opens SplashScreenActivity rather than
                // MainActivity.
                Intent notificationIntent = new Intent(this, SplashScreenActivity.class);
                sendNotification(extras.get("message").toString(),
                        getNotificationID(getApplicationContext(), extras), notificationIntent);
            }

            else if (!extras.isEmpty() && extras.get("default") != null)
            { // has effect of unparcelling Bundle

                // "default" is the last fallback for the message text and also opens
                // SplashScreenActivity.
                Intent notificationIntent = new Intent(this, SplashScreenActivity.class);
                sendNotification(extras.get("default").toString(),
                        getNotificationID(getApplicationContext(), extras), notificationIntent);
            }

            // Release the wake lock provided by the WakefulBroadcastReceiver.
            GcmBroadcastReceiver.completeWakefulIntent(intent);
        }
        catch (Exception ex)
        {
            Timber.e(ex, "onHandleIntent");
        }
    }

    private void showEvdeDexNotification(EvdeDexPushNotification n)
    {
        // The flag is stored through EvdeDexManager using this service as the context.
        EvdeDexManager.setBoostCoachMessageReceivedFlag(this, true);
    }



    /**
     * Uses the sender's "nid" extra when it is non-empty and all digits, logging its receipt.
     * Otherwise it falls back to the current time in whole seconds. For example, "42" gives 42,
     * while "4a2" or a missing nid gives the seconds value. Two fallback messages in the same
     * second share an ID, so the second replaces the first. A digit string larger than
     * Integer.MAX_VALUE makes parseInt throw, and onHandleWork's catch logs it.
     */
    private int getNotificationID(Context context, Bundle extras)
    {
        if (extras != null && extras.get("nid") != null &&
                !Strings.isNullOrEmpty(extras.get("nid").toString()) &&
                CharMatcher.javaDigit().matchesAllOf(extras.get("nid").toString()))
        {
            int nid = Integer.parseInt(extras.get("nid").toString());
            NotificationEngagmentHelper.logNotificationReceived(context, nid);

            return nid;
        }
        return (int) (System.currentTimeMillis() / 1000);
    }


    /**
     * Create and show a simple notification containing the received GCM message.

     */
    private void sendNotification(String msg, int notificationId, Intent notificationIntent)
    {
        NotificationManager mNotificationManager = (NotificationManager) this
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // The opened activity receives the notification ID under "fromNotificationIntent".
        notificationIntent.putExtra("fromNotificationIntent", notificationId);



        // The notification ID doubles as the request code. Distinct IDs therefore get separate
        // PendingIntents, while a repeated ID updates the extras of the existing one through
        // FLAG_UPDATE_CURRENT.
        PendingIntent pend = PendingIntent.getActivity(this, notificationId, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);


        NotificationCompat.Builder mBuilder;


        // On Lollipop and above, the white icon is used as the small icon and the launcher icon as
        // the large icon. Older versions use the launcher icon as the small icon only. Both
        // versions take the title from the application label.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) // Lollipop
        {
            mBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(com.bupa.boost.R.drawable.ic_notification_white)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), com.bupa.boost.R.drawable.ic_launcher))
                    .setContentTitle(getString(getApplicationInfo().labelRes)).setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
                    .setAutoCancel(true)
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                    .setTicker(msg)
                    .setContentText(msg);
        }
        else
        {
            mBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(com.bupa.boost.R.drawable.ic_launcher)
                    .setContentTitle(getString(getApplicationInfo().labelRes)).setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
                    .setAutoCancel(true)
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                    .setTicker(msg)
                    .setContentText(msg);
        }
        // Set pending intent
        mBuilder.setContentIntent(pend);



        // now show the notification in taskbar
        mNotificationManager.notify(notificationId,
                mBuilder.build());
    }


    /**
     * An empty target type for JSONHelper.fromJson, so parsing yields an object with no data.
     */
    class EvdeDexPushNotification
    {
    }
}
