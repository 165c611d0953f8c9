// Stand-in for the chat SDK's socket message base (com.evdedex.api.request.AbstractRequest):
// a request envelope of kind, id and type, with the body the subclass fills in toJson.
package com.evdedex.api.request;

import com.evdedex.infra.log.LPMobileLog;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractRequest {

    protected JSONObject body = new JSONObject();

    public abstract String getMessageType();

    public abstract void toJson(JSONObject json) throws JSONException;

    public String toJsonString(long requestId) {
        JSONObject json = new JSONObject();
        try {
            json.put("kind", "req");
            json.put("id", requestId);
            json.put("type", getMessageType());
            toJson(json);
        } catch (JSONException e) {
            LPMobileLog.e("AbstractRequest", "toJsonString: " + e.getMessage());
        }
        return json.toString();
    }
}
