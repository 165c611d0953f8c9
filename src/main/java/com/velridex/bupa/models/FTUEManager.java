/*
 * Tracks progress through a two-screen first-run flow in the shared-preferences integer
 * "FTUEProgress" and launches the screen for the current step. Each screen reports back through
 * stepFinished, which writes 1 after the Google Fit step and 2 after the other-apps step;
 * setAllStepsFinished writes 3.
 */
package com.velridex.bupa.models;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.velridex.bupa.activities.ftue.ConnectToGoogleFitActivity;
import com.velridex.bupa.activities.ftue.ConnectToOthersActivity;
import com.velridex.bupa.utility.SharedPrefsManager;

public class FTUEManager {
    private final Context mContext;

    public FTUEManager(final Context context) {
        mContext = context;
    }

    /**
     * True at progress 2 or 3, that is, after the second step or after setAllStepsFinished.
     */
    public boolean isFTUEFinished() {
        return SharedPrefsManager.getIntValueOfKey(mContext, "FTUEProgress") >= 2;
    }

    /**
     * Any other activity type leaves the stored progress unchanged.
     */
    public void stepFinished(final Activity activity) {
        if (activity instanceof ConnectToGoogleFitActivity) {
            SharedPrefsManager.saveKeyValuePairInt(mContext, "FTUEProgress", 1);
        } else if (activity instanceof ConnectToOthersActivity) {
            SharedPrefsManager.saveKeyValuePairInt(mContext, "FTUEProgress", 2);
        }
    }
    
    public void setAllStepsFinished()
    {
    	SharedPrefsManager.saveKeyValuePairInt(mContext, "FTUEProgress", 3);
    }

    public void doFTUE() {
        final Intent intent = new Intent();
        switch (SharedPrefsManager.getIntValueOfKey(mContext, "FTUEProgress")) {
            case 0:
                intent.setClass(mContext, ConnectToGoogleFitActivity.class);
                break;
            case 1:
                intent.setClass(mContext, ConnectToOthersActivity.class);
                break;
            // Progress 2, 3 or any other value lands here and opens the Google Fit screen again.
            default:
                intent.setClass(mContext, ConnectToGoogleFitActivity.class);
        }
        mContext.startActivity(intent);
    }
}
