// Stand-in for the chat SDK's monitoring request runner
// (com.evdedex.monitoring.managers.MonitoringRequestManager): requests that need the brand's
// service domains run once the params cache holds them, after a CSDS lookup if it does not yet.
// Kotlin, like its only user (Monitoring), so no Java file depends on Kotlin output.
package com.evdedex.monitoring.managers

import android.content.Context

import com.evdedex.monitoring.Command
import com.evdedex.monitoring.cache.MonitoringParamsCache
import com.evdedex.monitoring.requests.CSDSRequest
import com.evdedex.monitoring.sdk.callbacks.IMonitoringCallback
import com.evdedex.monitoring.sdk.callbacks.MonitoringErrorType
import com.evdedex.monitoring.utils.DomainBuilder

class MonitoringRequestManager(private val brandId: String?, private val paramsCache: MonitoringParamsCache) {

    fun csdsDependantRequest(context: Context, request: Command, callback: IMonitoringCallback<*>) {
        if (paramsCache.isCsdsFilled()) {
            request.execute()
            return
        }
        CSDSRequest(DomainBuilder.getCsdsDomain(context, brandId), brandId, object : IMonitoringCallback<HashMap<String, String>> {
            override fun onSuccess(domains: HashMap<String, String>) {
                paramsCache.updateCsdsDomains(domains)
                if (paramsCache.isCsdsFilled()) {
                    request.execute()
                } else {
                    callback.onError(MonitoringErrorType.CSDS_ERROR, Exception("CSDS response has no monitoring domain"))
                }
            }

            override fun onError(errorType: MonitoringErrorType, exception: Exception?) {
                callback.onError(errorType, exception)
            }
        }).execute()
    }
}
