/*
 * Holds the monitoring module's state for one account and gates engagement requests on that state.
 * init must run first: it keeps the application context and a main-thread handler, builds the
 * per-account parameter cache and the request manager, and only then marks the instance
 * initialized. getEngagement reports through the callback instead of proceeding while that flag is
 * unset or when there is no network. Otherwise it passes a new engagement request to the request
 * manager.
 */
package com.evdedex.monitoring

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils

import com.evdedex.infra.InternetConnectionService
import com.evdedex.infra.log.LPMobileLog
import com.evdedex.monitoring.cache.MonitoringParamsCache
import com.evdedex.monitoring.managers.MonitoringRequestManager
import com.evdedex.monitoring.model.LPMonitoringIdentity
import com.evdedex.monitoring.sdk.callbacks.MonitoringErrorType
import com.evdedex.network.http.requests.GetEngagementRequest
import com.evdedex.sdk.MonitoringInternalInitParams
import com.evdedex.sdk.MonitoringParams
import com.evdedex.sdk.callbacks.EngagementCallback

open class Monitoring {
    var applicationContext: Context? = null
        private set
    private var appHandler: Handler? = null
    private var requestManager: MonitoringRequestManager? = null
    var paramsCache: MonitoringParamsCache? = null
        private set
    private var initialized: Boolean = false
    private var brandId: String? = null

    private val TAG = "Monitoring"

    // ***************     SDK functions     ************************************************************************** //

    fun init(monitoringInternalInitParams: MonitoringInternalInitParams): Boolean {
        LPMobileLog.d(TAG, "init: Monitoring module version = 3.2.2.248")
        LPMobileLog.d(TAG, "Initializing Monitoring SDK. MonitoringInternalInitParams: $monitoringInternalInitParams")
        // Assigned before the brandId check, so the handler and the context stay set even when
        // init returns false.
        appHandler = Handler(Looper.getMainLooper())
        // Must be assigned before the cache is built, because the cache reads the context through
        // MonitoringFactory.monitoring to resolve its main domain.
        applicationContext = monitoringInternalInitParams.applicationContext
        brandId = monitoringInternalInitParams.accountId
        // An empty or null account id aborts with initialized still false, so later getEngagement
        // calls report NOT_INITIALIZED.
        if (TextUtils.isEmpty(brandId)) {
            LPMobileLog.w(TAG, "BrandId is empty. Aborting")
            return false
        }

        paramsCache = brandId?.let { MonitoringParamsCache(it) }

        paramsCache?.let {
            it.appInstallId = monitoringInternalInitParams.appInstallId
        } ?: run {
            return false
        }

        requestManager = MonitoringRequestManager(brandId, paramsCache!!)

        initialized = true

        return true
    }

    open fun isInitialized(): Boolean {
        return initialized
    }

    /**
     * Communicate with server to get engagement. If the engagement exists it be will returned via callback.
     *
     * @param listener Callback interface that is invoked when asynchronous call to get engagement
     * is finished or if error occurs.
     */
    open fun getEngagement(context: Context,
                           identities: List<LPMonitoringIdentity>?,
                           params: MonitoringParams?,
                           listener: EngagementCallback) {
        LPMobileLog.d(TAG, "GetEngagement. LPMonitoringIdentity: ${identities?.firstOrNull()}, SDE: $params")
        if (!initialized) {
            LPMobileLog.w(TAG, "Not initialized")
            // Errors are reported through the listener, with a null second argument, rather than
            // thrown.
            listener.onError(MonitoringErrorType.NOT_INITIALIZED, null)
            return
        }
        // Check network.
        if (!InternetConnectionService.isNetworkAvailable()) {
            LPMobileLog.d(TAG, "No network. calling callback.onError")
            listener.onError(MonitoringErrorType.NO_NETWORK, null)
            return
        }

        val getEngagement = GetEngagementRequest(context, identities, params, listener)
        requestManager?.csdsDependantRequest(context, getEngagement, listener)
    }

    /**
     * Does nothing before init, because appHandler is null until then; after init, the runnable is
     * queued on the main looper.
     */
    fun postOnMainThread(runnable: Runnable) {
        appHandler?.post(runnable)
    }
}
// EOF
