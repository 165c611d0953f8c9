/*
 * Exposes one shared Monitoring instance and forwards initialization, the initialized check and
 * engagement requests to it unchanged. The parameter cache reaches the application context through
 * this shared instance, so this is the instance that must be initialized.
 */
package com.evdedex.monitoring

import android.content.Context

import com.evdedex.monitoring.model.LPMonitoringIdentity
import com.evdedex.sdk.MonitoringInternalInitParams
import com.evdedex.sdk.MonitoringParams
import com.evdedex.sdk.callbacks.EngagementCallback

object MonitoringFactory {

    val monitoring = Monitoring()

    fun initMonitoring(monitoringInternalInitParams: MonitoringInternalInitParams): Boolean {

        return monitoring.init(monitoringInternalInitParams)
    }

    fun isInitialized(): Boolean {
        return monitoring.isInitialized()
    }

    fun getEngagement(context: Context,
                      identities: List<LPMonitoringIdentity>?,
                      params: MonitoringParams?,
                      callback: EngagementCallback) {
        monitoring.getEngagement(context, identities, params, callback)
    }
}
// EOF
