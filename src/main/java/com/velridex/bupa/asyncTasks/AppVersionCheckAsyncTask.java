/*
 * Asks the server whether the installed app version is current, caches the parsed answer in the
 * local database and returns it. The constructor reads versionCode and versionName from the
 * package manager, and getQueryParams sends them as majorVersion and minorVersion.
 * doInBackgroundSafely makes the GET and passes the raw text to saveToDB, which parses and stores
 * it.
 */
package com.velridex.bupa.asyncTasks;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.velridex.bupa.BupaActivity;
import com.velridex.bupa.core.AppVersionCheckAPIResult;
import com.velridex.bupa.core.AppVersionCheckUpgradeResponse;
import com.velridex.bupa.utility.HTTPHelper;
import com.velridex.bupa.utility.JSONHelper;
import com.velridex.bupa.utility.T5DBHelper;
import com.velridex.com.constants.Constants;

import java.util.Date;
import java.util.HashMap;

import timber.log.Timber;

public class AppVersionCheckAsyncTask extends BupaAsyncTask {

    /**
     * Fallback values: if the package lookup fails, versionCode 1 and an empty versionName are
     * what get sent.
     */
    private int majorVersion = 1;
    private String minorVersion = "";

    public AppVersionCheckAsyncTask(@NonNull final BupaActivity pBupaActivity) {
        super(pBupaActivity, Constants.AsyncTasks.AppVersionCheckAsyncTask);

        try {
            // If the lookup throws, the exception is logged and the field defaults above stay in
            // place.
            majorVersion = pBupaActivity.getPackageManager().getPackageInfo(pBupaActivity.getPackageName(), 0).versionCode;
            minorVersion = pBupaActivity.getPackageManager().getPackageInfo(pBupaActivity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Timber.e(e, "AppVersionCheckAsyncTask");
        }
    }

    private HashMap<String, String> getQueryParams() {
        final HashMap<String, String> lQueryParams = new HashMap<>();
        lQueryParams.put("majorVersion", Integer.toString(majorVersion));
        lQueryParams.put("minorVersion", minorVersion);
        return lQueryParams;
    }

    @Override
    public Object doInBackgroundSafely(@NonNull Context pContext) throws Exception {
        final AppVersionCheckAPIResult lResult = new AppVersionCheckAPIResult();
        final String res = HTTPHelper.makeAGetAPICallToT5WithAcceptJSON("AppVersionCheck/checkMyVersion", getQueryParams());
        lResult.setResult(res);
        // The date is taken after the response arrives and is stored with the cached record.
        lResult.setDate(new Date());
        return saveToDB(lResult);
    }

    @Nullable
    private static AppVersionCheckUpgradeResponse saveToDB(AppVersionCheckAPIResult pResult) {
        final AppVersionCheckUpgradeResponse lAppVersionCheckUpgradeResponse;
        final Optional<String> optionalResult = Optional.of(pResult).transform(AppVersionCheckAPIResult::getResult);
        if (optionalResult.isPresent() && !Strings.isNullOrEmpty(optionalResult.get())) {
            lAppVersionCheckUpgradeResponse = JSONHelper.fromJson(pResult.getResult(), AppVersionCheckUpgradeResponse.class);
            // The stored record is built from the parsed response plus the response time set in
            // doInBackgroundSafely.
            T5DBHelper.insertOrReplaceAppVersionCheck(lAppVersionCheckUpgradeResponse.createAppVersionCheckGreenDAO(pResult.getDate()));
        } else {
            lAppVersionCheckUpgradeResponse = null;
        }
        return lAppVersionCheckUpgradeResponse;
    }
}
