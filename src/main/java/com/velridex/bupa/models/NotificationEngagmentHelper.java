/*
 * Reports push-notification engagement to the server for the current user, using action 1 when a
 * notification is received and 2 when it is viewed. Each call initialises the singleton, reads the
 * user key from the local database and sends the report on a new thread. The response status is
 * logged on the main thread, and any error is logged and swallowed, so callers get no result.
 */
package com.velridex.bupa.models;

import android.content.Context;

import com.velridex.bupa.AppSingleton;
import com.velridex.bupa.utility.T5DBHelper;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class NotificationEngagmentHelper {
    public static void logNotificationReceived(Context context, int pushNotificationID){
        logNotification(context, pushNotificationID, 1);
    }

    public static void logNotificationViewed(Context context, int pushNotificationID) {
        logNotification(context, pushNotificationID, 2);
    }


    private static void logNotification(Context context, int pushNotificationID, int actionID) {
        AppSingleton.initialise(context);
        AppSingleton singletonInstance = AppSingleton.getInstance();
        singletonInstance.restClient.logPushNotificationAction(T5DBHelper.getBupaUser(context).getUserKey(), pushNotificationID, actionID)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(response ->
                {
                    // A null response is logged separately so it can be told apart from a real
                    // status code.
                    if (response != null) {
                        Timber.d(String.valueOf(response.getStatus()));
                    }
                    else{
                        Timber.d("Response is null!");
                    }
                })
                .onErrorReturn(throwable -> {
                    Timber.e(throwable, "Can't log Notification Received!");
                    return null;
                })
                .subscribe();
    }

}
