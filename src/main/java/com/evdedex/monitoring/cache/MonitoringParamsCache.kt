/*
 * Keeps per-account monitoring settings in memory and mirrors them in PreferenceManager, keyed by
 * a constant name plus the brand id. On construction every value is loaded from preferences and
 * the main domain is chosen. After that, each public setter writes through to storage immediately.
 * updateCsdsDomains takes a map keyed by the domain key constants, stores the domains it knows,
 * reports whether any previously known domain changed, and stamps the update time.
 */
package com.evdedex.monitoring.cache

import com.evdedex.infra.log.LPMobileLog
import com.evdedex.infra.managers.PreferenceManager
import com.evdedex.lp_monitoring_sdk.R
import com.evdedex.monitoring.MonitoringFactory

    open class MonitoringParamsCache(val brandId: String) {
        private val TAG = "MonitoringParamsCache"
        private val QA_CSDS = "csds-qa.example"

        private val CSDS_SHARK_DOMAIN_KEY = "smt"
        private val CSDS_LOGGOS_DOMAIN_KEY = "loggos"
        private val CSDS_IDP_DOMAIN_KEY = "idp"
        private val LAST_CSDS_UPDATE_TIMESTAMP_KEY = "lastCsdsUpdateTimestampKey"
        private val SESSION_ID_KEY = "sessionIdKey"
        private val VISITOR_ID_KEY = "visitorIdKey"
        private val APP_INSTALL_ID_KEY = "appInstallIdKey"
        private val SDK_INFO_SEND_KEY = "sdkInfoSendKey"

        private var sharkDomain: String? = null
        private var loggosDomain: String? = null
        private var idpDomain: String? = null
        var appInstallId: String? = null
            set(appInstallId) {
                field = appInstallId
                // Each setter below follows this pattern: update the field, then persist the value
                // under the same key and brand id so it survives a new cache instance.
                PreferenceManager.getInstance().setStringValue(APP_INSTALL_ID_KEY, brandId, appInstallId)
            }
        private var csdsMainDomain: String? = null

        var lastCsdsUpdateTimestamp: Long = 0L
            set(timestamp) {
                field = timestamp
                PreferenceManager.getInstance().setLongValue(LAST_CSDS_UPDATE_TIMESTAMP_KEY, brandId, timestamp)
            }

        var sessionId: String? = null
            set(key) {
                field = key
                PreferenceManager.getInstance().setStringValue(SESSION_ID_KEY, brandId, key)
            }

        var visitorId: String? = null
            set(key) {
                field = key
                PreferenceManager.getInstance().setStringValue(VISITOR_ID_KEY, brandId, key)
            }

        var sdkInfoSent: Boolean = false
            set(key) {
                field = key
                PreferenceManager.getInstance().setBooleanValue(SDK_INFO_SEND_KEY, brandId, key)
            }

        /**
         * Assigning to the properties with custom setters runs those setters, so loading a value
         * here also writes it straight back to preferences; the three domain fields are plain and
         * are only read.
         */
        init {
            this.sharkDomain = PreferenceManager.getInstance().getStringValue(CSDS_SHARK_DOMAIN_KEY, this.brandId, null)
            this.loggosDomain = PreferenceManager.getInstance().getStringValue(CSDS_LOGGOS_DOMAIN_KEY, this.brandId, null)
            this.idpDomain = PreferenceManager.getInstance().getStringValue(CSDS_IDP_DOMAIN_KEY, this.brandId, null)
            this.lastCsdsUpdateTimestamp = PreferenceManager.getInstance().getLongValue(LAST_CSDS_UPDATE_TIMESTAMP_KEY, this.brandId, 0)
            this.sessionId = PreferenceManager.getInstance().getStringValue(SESSION_ID_KEY, this.brandId, null)
            this.visitorId = PreferenceManager.getInstance().getStringValue(VISITOR_ID_KEY, this.brandId, null)
            this.appInstallId = PreferenceManager.getInstance().getStringValue(APP_INSTALL_ID_KEY, this.brandId, null)
            this.sdkInfoSent = PreferenceManager.getInstance().getBooleanValue(SDK_INFO_SEND_KEY, this.brandId, false)

            // Account ids starting with qa or le use the fixed QA_CSDS domain. Any other id falls
            // back to the csds_url resource, which is null if the shared Monitoring instance has
            // no context yet.
            csdsMainDomain =
                    if (brandId.startsWith("qa") || brandId.startsWith("le")) QA_CSDS else MonitoringFactory.monitoring.applicationContext?.resources?.getString(R.string.csds_url)
        }

        fun getSharkDomain(): String? {
            return this.sharkDomain
        }

        fun getIdpDomain(): String? {
            return this.idpDomain
        }

    // CSDS   =========================================================================================
        open fun updateCsdsDomains(domains: HashMap<String, String>): Boolean {
            var isCsdsDomainChanged = false
            // An empty map returns false without touching lastCsdsUpdateTimestamp.
            if (domains.isEmpty()) {
                LPMobileLog.e(TAG, "updateCsdsDomains: no domains received")
                return false
            }
            if (updateDomain(domains, CSDS_SHARK_DOMAIN_KEY, sharkDomain)) {
                isCsdsDomainChanged = true
            }
            if (updateDomain(domains, CSDS_LOGGOS_DOMAIN_KEY, loggosDomain)) {
                isCsdsDomainChanged = true
            }
            if (updateDomain(domains, CSDS_IDP_DOMAIN_KEY, idpDomain)) {
                isCsdsDomainChanged = true
            }

            // Stamped whenever the map is non-empty, even if none of its keys matched a known
            // domain.
            lastCsdsUpdateTimestamp = System.currentTimeMillis()

            return isCsdsDomainChanged
        }

        open fun isCsdsFilled(): Boolean {
            // Only sharkDomain is checked, so loggosDomain and idpDomain may still be null when
            // this returns true.
            return this.sharkDomain != null
        }

    // private   =========================================================================================

        private fun updateDomain(domainMap: HashMap<String, String>, domainKey: String, oldDomain: String?): Boolean {
            val newDomain = domainMap[domainKey]

            // A missing key leaves both the stored and the in-memory domain untouched and counts
            // as unchanged.
            if (newDomain != null) {
                PreferenceManager.getInstance().setStringValue(domainKey, this.brandId, newDomain)

                var isChanged = false
                // A first fill from null is not a change. Old null and new x stores x and returns
                // false; old x and new y returns true; old x and new x returns false.
                if (oldDomain != null && newDomain != oldDomain) {
                    isChanged = true
                }

                if (domainKey == CSDS_SHARK_DOMAIN_KEY) {
                    this.sharkDomain = newDomain
                } else if (domainKey == CSDS_LOGGOS_DOMAIN_KEY) {
                    this.loggosDomain = newDomain
                } else if (domainKey == CSDS_IDP_DOMAIN_KEY) {
                    this.idpDomain = newDomain
                }

                return isChanged
            }

            return false
        }
    }
    // EOF
