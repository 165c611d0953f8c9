/*
 * Downloads weekly, monthly and all-time bar chart data for one user and stores each parsed chart
 * in the database. doAPICall checks APICallManager, issues the three GET requests (adding
 * isBackground=true in background mode) and bundles the strings into BarChartStrings, whose
 * getters expose each chart as an Optional. doInBackgroundSafely calls doAPICall in foreground
 * mode and then saveToDB. Because saveToDB is public and static, callers that use the background
 * mode can store a result themselves.
 */
package com.velridex.bupa.asyncTasks;

import android.content.Context;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.velridex.bupa.core.BarChartResponse;
import com.velridex.bupa.core.BarChartStrings;
import com.velridex.bupa.fragments.BupaFragment;
import com.velridex.bupa.models.APICallManager;
import com.velridex.bupa.utility.HTTPHelper;
import com.velridex.bupa.utility.T5DBHelper;
import com.velridex.com.constants.Constants;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;

public final class GetBarChartAsyncTask extends BupaAsyncTask {
    private final String mUserKey;

    public GetBarChartAsyncTask(BupaFragment caller, String userKey) {
        super(caller, Constants.AsyncTasks.GetBarChartAsyncTask);
        this.mUserKey = userKey;
    }

    /**
     * Context-only constructor for callers without a fragment that call doAPICall directly.
     */
    public GetBarChartAsyncTask(Context context, String userKey) {
        super(context, Constants.AsyncTasks.GetBarChartAsyncTask);
        this.mUserKey = userKey;
    }

    @Override
    public Object doInBackgroundSafely(Context context) throws IOException {
        BarChartStrings result = doAPICall(context, false);
        if (result != null) {
            saveToDB(result);
        }
        return result;
    }

    public BarChartStrings doAPICall(Context context, boolean isBackgroundTask) throws IOException {
        // A null context returns null before any request, so nothing is fetched or saved.
        if (context == null) {
            return null;
        }

        Constants.APIState state = APICallManager.canICallAPI(context, asyncTasks, null);
        if (state == Constants.APIState.noInfo || state == Constants.APIState.ready) {
            BarChartStrings result;
            if (isBackgroundTask) {
                HashMap<String, String> isBackgroundParam = new HashMap<>();
                isBackgroundParam.put("isBackground", "true");
                String weekly = HTTPHelper.makeAGetAPICallToT5WithAcceptJSON("api/barchart/weekly/" + mUserKey, isBackgroundParam);
                String monthly = HTTPHelper.makeAGetAPICallToT5WithAcceptJSON("api/barchart/monthly/" + mUserKey, isBackgroundParam);
                String allTime = HTTPHelper.makeAGetAPICallToT5WithAcceptJSON("api/barchart/alltime/" + mUserKey, isBackgroundParam);
                result = new BarChartStrings(weekly, monthly, allTime);
            } else {
                String weekly = HTTPHelper.makeAGetAPICallToT5WithAcceptJSON("api/barchart/weekly/" + mUserKey, null);
                String monthly = HTTPHelper.makeAGetAPICallToT5WithAcceptJSON("api/barchart/monthly/" + mUserKey, null);
                String allTime = HTTPHelper.makeAGetAPICallToT5WithAcceptJSON("api/barchart/alltime/" + mUserKey, null);
                result = new BarChartStrings(weekly, monthly, allTime);
            }

            // The call time is recorded only when the weekly chart is present. A missing monthly
            // or all-time chart does not stop it, but a missing weekly chart leaves the recorded
            // time unchanged.
            if (result.getWeekly().isPresent()) {
                APICallManager.setAPICallTime(context, asyncTasks, new Date(), null);
            }
            return result;
        } else {
            return null;
        }
    }

    public static void saveToDB(BarChartStrings result) {
        // Throws NullPointerException with this message for a null result; doInBackgroundSafely
        // checks for null before calling.
        Preconditions.checkNotNull(result, "BarChartStrings cannot be null");
        saveToDB(result.getWeekly());
        saveToDB(result.getMonthly());
        saveToDB(result.getAllTime());
    }

    /**
     * Absent charts are skipped, so a partial result still stores whichever charts are present.
     */
    private static void saveToDB(Optional<BarChartResponse> barChartResponseOptional) {
        if (barChartResponseOptional.isPresent()) {
            T5DBHelper.saveBarChartResponse(barChartResponseOptional.get());
        }
    }
}
