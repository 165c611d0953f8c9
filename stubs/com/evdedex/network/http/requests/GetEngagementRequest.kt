// Stand-in for the chat SDK's engagement request (com.evdedex.network.http.requests.GetEngagementRequest):
// asks the brand's monitoring domain for an engagement for this install, consumer and entry points.
// Kotlin, like its only user (Monitoring), so no Java file depends on Kotlin output.
package com.evdedex.network.http.requests

import android.content.Context
import android.net.Uri

import com.evdedex.infra.ICallback
import com.evdedex.infra.network.http.HttpHandler
import com.evdedex.infra.network.http.request.HttpGetRequest
import com.evdedex.monitoring.Command
import com.evdedex.monitoring.MonitoringFactory
import com.evdedex.monitoring.model.LPMonitoringIdentity
import com.evdedex.monitoring.sdk.callbacks.MonitoringErrorType
import com.evdedex.sdk.MonitoringParams
import com.evdedex.sdk.callbacks.EngagementCallback

import org.json.JSONException
import org.json.JSONObject

class GetEngagementRequest(context: Context,
                           private val identities: List<LPMonitoringIdentity>?,
                           private val params: MonitoringParams?,
                           private val callback: EngagementCallback) : Command {

    /** Runs once the params cache holds the monitoring domain (see MonitoringRequestManager). */
    override fun execute() {
        val cache = MonitoringFactory.monitoring.paramsCache ?: run {
            callback.onError(MonitoringErrorType.NOT_INITIALIZED, null)
            return
        }
        val uri = Uri.Builder().scheme("https").encodedAuthority(cache.getSharkDomain())
                .appendEncodedPath("api/account").appendPath(cache.brandId)
                .appendPath("app").appendPath(cache.appInstallId.toString()).appendPath("engagement")
        identities?.firstOrNull()?.let { uri.appendQueryParameter("consumerId", it.consumerId) }
        params?.entryPoints?.let { uri.appendQueryParameter("entryPoints", it.toString()) }
        val request = HttpGetRequest(uri.build().toString())
        request.setCallback(object : ICallback<String, Exception> {
            override fun onSuccess(body: String?) {
                try {
                    callback.onSuccess(JSONObject(body ?: ""))
                } catch (e: JSONException) {
                    callback.onError(MonitoringErrorType.REQUEST_ERROR, e)
                }
            }

            override fun onError(exception: Exception?) {
                callback.onError(MonitoringErrorType.REQUEST_ERROR, exception)
            }
        })
        HttpHandler.execute(request)
    }
}
