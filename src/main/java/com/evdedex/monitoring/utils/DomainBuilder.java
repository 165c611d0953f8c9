/*
 * Picks the host for CSDS requests from a brand id. Ids starting with qa or le read the QA
 * resource string and all others read the production one. A null context, an empty brand id or an
 * empty resource value falls back to a fixed default domain.
 */
package com.evdedex.monitoring.utils;

import android.content.Context;
import android.text.TextUtils;

import com.evdedex.infra.log.LPMobileLog;
import com.evdedex.lp_monitoring_sdk.R;

public class DomainBuilder {

    private static String defaultDoamin = "adminlogin.evdedex.net";

    public static String getCsdsDomain(Context context, String brandId) {
        if (context != null && !TextUtils.isEmpty(brandId)) {
            //check by the brandId prefix whether we are in qa or on prod

            String domain;
            // startsWith is case-sensitive, so QA123 takes the production branch while qa123 takes
            // the QA one.
            if (brandId.startsWith("qa") || brandId.startsWith("le")) {
                domain = context.getResources().getString(R.string.csds_qa_url);
            } else {
                domain = context.getResources().getString(R.string.csds_url);
            }

            // A resource that is present but empty falls back to the default instead of yielding a
            // blank host.
            if (!TextUtils.isEmpty(domain)) {
                return domain;
            } else {
                LPMobileLog.w("DomainBuilder", "getCsdsDomain: could not get domain from resources. Using default domain");
                return defaultDoamin;
            }
        } else {
            LPMobileLog.w("DomainBuilder", "getCsdsDomain: context or brandId is empty. Using default domain");
            return defaultDoamin;
        }
    }
}
