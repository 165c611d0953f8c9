/*
 * Schedules and triggers the app's data sync. One part picks four random daily sync times, one in
 * each six-hour window, and stores them in shared preferences under indexed hour and minute keys
 * that getSyncScheduleTimes reads back. The other part creates the sync account and asks the
 * framework to run a sync at once.
 */
package com.velridex.bupa.sync;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;

import com.google.common.base.Preconditions;
import com.velridex.bupa.utility.MathHelper;
import com.velridex.bupa.utility.SharedPrefsManager;

import timber.log.Timber;

public final class SyncManager {

    public static void createSyncScheduleIfNeeded(Context context) {
        try {
            if (!isScheduleTimesCreated(context)) {
                // Slot i starts at hour 4 + 6i, so the windows begin at 4, 10, 16 and 22. Slot 3
                // runs from 22 to 27 and is wrapped below, so 25 is stored as 1.
                for (int i = 0; i < 4; i++) {
                    int startFrom = 4 + (i * 6),
                            endAt = startFrom + 6 - 1;

                    int hour = MathHelper.getRandomNumberBetween(startFrom, endAt),
                            minute = MathHelper.getRandomNumberBetween(0, 59);

                    SharedPrefsManager.saveKeyValuePairInt(context, "syncScheduleIntervalHour" + i, hour >= 24 ? hour - 24 : hour);
                    SharedPrefsManager.saveKeyValuePairInt(context, "syncScheduleIntervalMinute" + i, minute);

                    Timber.d("Time" + i + " set is: " + (hour >= 24 ? hour - 24 : hour) + ":" + minute);
                }
            }
        } catch (Exception ex) {
            // Any failure is logged and swallowed, and slots already written stay stored.
            Timber.e(ex, "createSyncScheduleIfNeeded");
        }
    }

    public static SyncScheduleTimes getSyncScheduleTimes(Context context) {
        int[] hours = new int[4],
                minutes = new int[4];

        for (int i = 0; i < 4; i++) {
            hours[i] = SharedPrefsManager.getIntValueOfKey(context, "syncScheduleIntervalHour" + i);
            minutes[i] = SharedPrefsManager.getIntValueOfKey(context, "syncScheduleIntervalMinute" + i);
        }

        return new SyncScheduleTimes(hours, minutes);
    }

    private static boolean isScheduleTimesCreated(Context context) {
        // Slot 0 is drawn from 4 upward and never wrapped, so any stored hour below 4 is treated
        // as no schedule yet.
        return SharedPrefsManager.getIntValueOfKey(context, "syncScheduleIntervalHour0") >= 4;
    }

    public static void runSync(Context context) {
        Preconditions.checkNotNull(context, "Context cannot be null");

        Bundle settingsBundle = new Bundle();
        // Manual and expedited extras ask the framework to run this sync now instead of waiting
        // for its own timing.
        settingsBundle.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
        settingsBundle.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);

        ContentResolver.requestSync(createSyncAccount(context), "com.velridex.bupa", settingsBundle);
    }

    public static Account createSyncAccount(Context context) {
        // create the account type and default account
        Account newAccount = new Account("sync", "com.velridex.bupa");
        // get an instance of the Android account manager
        AccountManager accountManager =
                (AccountManager) context.getSystemService(
                        Context.ACCOUNT_SERVICE);

        // The boolean result is ignored, so the same Account is returned whether it was just added
        // or already existed.
        accountManager.addAccountExplicitly(newAccount, null, null);

        return newAccount;
    }

}
