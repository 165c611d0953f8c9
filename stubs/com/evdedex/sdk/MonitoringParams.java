// Stand-in for the chat SDK's engagement request params (com.evdedex.sdk.MonitoringParams): the
// entry points (page or screen ids) an engagement is asked for.
package com.evdedex.sdk;

import org.json.JSONArray;

public class MonitoringParams {

    private final JSONArray mEntryPoints;

    public MonitoringParams(JSONArray entryPoints) {
        mEntryPoints = entryPoints;
    }

    public JSONArray getEntryPoints() {
        return mEntryPoints;
    }

    @Override
    public String toString() {
        return "MonitoringParams{entryPoints=" + mEntryPoints + "}";
    }
}
