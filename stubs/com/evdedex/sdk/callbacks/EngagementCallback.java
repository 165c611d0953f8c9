// Stand-in for the chat SDK's engagement callback (com.evdedex.sdk.callbacks.EngagementCallback):
// gets the engagement reply as JSON.
package com.evdedex.sdk.callbacks;

import com.evdedex.monitoring.sdk.callbacks.IMonitoringCallback;

import org.json.JSONObject;

public interface EngagementCallback extends IMonitoringCallback<JSONObject> {
}
