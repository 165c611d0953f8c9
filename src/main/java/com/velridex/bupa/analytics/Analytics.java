/*
 * Returns a new ProductionAnalytics as the IAnalytics implementation on every call.
 */
package com.velridex.bupa.analytics;

@SuppressWarnings("ALL")
public final class Analytics
{
    public static IAnalytics getAnalytics()
    {
        return new ProductionAnalytics();
    }
}
