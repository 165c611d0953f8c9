// Stand-in for the chat SDK's monitoring result callback
// (com.evdedex.monitoring.sdk.callbacks.IMonitoringCallback).
package com.evdedex.monitoring.sdk.callbacks;

public interface IMonitoringCallback<T> {

    void onSuccess(T result);

    void onError(MonitoringErrorType errorType, Exception exception);
}
