package com.velridex.bupa.models;

import android.content.Context;

import com.velridex.bupa.utility.SharedPrefsManager;
import com.velridex.com.constants.Constants;

import java.util.Date;

import timber.log.Timber;

/**
 * Time-based throttles for API calls, stored as epoch milliseconds in shared preferences.
 */
public final class APICallManager {

    /**
     * Clears every key that contains the prefix, which includes any suffixed variants.
     */
    public static void resetApiCallTimes(Context context){
        for(String key : SharedPrefsManager.getPrefKeysContainingString(context, "API_CALL_TIME_")){
            SharedPrefsManager.removeKeyValuePair(context, key);
        }
    }

    /**
     * A stored value of 0 means nothing was recorded. A last time in the future counts as ready.
     * For example, a call recorded 30000 ms ago is notReady, and one 61000 ms ago is ready.
     */
    public static Constants.APIState canICallAPI(Context context, Constants.AsyncTasks task, String suffix){

        final int WAIT_BETWEEN_API_CALLS = 1000 * 60; //60 seconds wait time

        Date currentDate = new Date();
        String key = "API_CALL_TIME_" + task.toString();
        if (suffix != null) key += suffix;
        Timber.d(key);

        long lastTime = SharedPrefsManager.getLongValueOfKey(context, key);


        if(lastTime == 0)
            return Constants.APIState.noInfo;

        // if the current date is within a minute of the last time it's too soon to call
        if (currentDate.getTime() - lastTime <= WAIT_BETWEEN_API_CALLS && lastTime <= currentDate.getTime()) {
            return Constants.APIState.notReady;

        } else {

            //otherwise it's ok to call
            return Constants.APIState.ready;
        }
    }

    /**
     * Passing a null date removes the key, so the next check sees no stored time.
     */
    public static void setAPICallTime(Context context, Constants.AsyncTasks task, Date date, String suffix){

        String key = "API_CALL_TIME_" + task.toString();
        if (suffix != null) key += suffix;

        if (date != null)
            SharedPrefsManager.saveKeyValuePairLong(context, key, date.getTime());
        else
            SharedPrefsManager.removeKeyValuePair(context, key);
    }

    /**
     * Forcing a refresh stores 0, which the cached checks read as "call now".
     */
    public static void setCachedGoalsAPICallTime(Context context, String key, boolean forceRefresh){

        long currentTime = new Date().getTime();
        long savedTime = forceRefresh ? 0 : currentTime;

        SharedPrefsManager.saveKeyValuePairLong(context, key, savedTime);

    }

    /**
     * Returns true after 86400000 ms have passed, when nothing is stored, or when the clock has
     * moved backwards.
     */
    public static boolean canICallCachedGoalsAPI(Context context, String key){

        final int WAIT_BETWEEN_API_CALLS = 60 * 60 * 24 * 1000; //24 hour wait time

        Timber.d(key);

        long lastTime = SharedPrefsManager.getLongValueOfKey(context, key);

        if(lastTime == 0)
            return true;

        Date currentDate = new Date();

        // if 1 day has passed since the last call or the stored time is in the future
        if (currentDate.getTime() - lastTime >= WAIT_BETWEEN_API_CALLS || lastTime > currentDate.getTime()){
            return true;

        } else {
            return false;
        }

    }

    /**
     * Same rule as the goals check, with a window of 3600000 ms.
     */
    public static boolean canICallCachedCompanyDetails(Context context, String key) {

        final int WAIT_BETWEEN_API_CALLS = 60 * 60 * 1000; // 1 hour in milliseconds

        long lastTime = SharedPrefsManager.getLongValueOfKey(context, key);

        if(lastTime == 0)
            return true;

        Date currentDate = new Date();

        // if 1 hour has passed since the last call or the stored time is in the future
        if (currentDate.getTime() - lastTime >= WAIT_BETWEEN_API_CALLS || lastTime > currentDate.getTime()){
            return true;

        } else {
            return false;
        }

    }

}
