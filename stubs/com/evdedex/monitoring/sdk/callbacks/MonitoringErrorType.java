// Stand-in for the chat SDK's monitoring error kinds (com.evdedex.monitoring.sdk.callbacks.MonitoringErrorType).
package com.evdedex.monitoring.sdk.callbacks;

public enum MonitoringErrorType {
    NOT_INITIALIZED, NO_NETWORK, CSDS_ERROR, REQUEST_ERROR
}
