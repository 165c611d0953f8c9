// Stand-in for the chat SDK's monitoring init params (com.evdedex.sdk.MonitoringInternalInitParams).
package com.evdedex.sdk;

import android.content.Context;

public class MonitoringInternalInitParams {

    private final Context mApplicationContext;
    private final String mAccountId;
    private final String mAppInstallId;

    public MonitoringInternalInitParams(Context applicationContext, String accountId, String appInstallId) {
        mApplicationContext = applicationContext;
        mAccountId = accountId;
        mAppInstallId = appInstallId;
    }

    public Context getApplicationContext() {
        return mApplicationContext;
    }

    public String getAccountId() {
        return mAccountId;
    }

    public String getAppInstallId() {
        return mAppInstallId;
    }

    @Override
    public String toString() {
        return "MonitoringInternalInitParams{accountId=" + mAccountId + ", appInstallId=" + mAppInstallId + "}";
    }
}
