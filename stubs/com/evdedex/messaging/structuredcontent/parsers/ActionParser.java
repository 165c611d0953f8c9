// Stand-in for the chat SDK's structured content action parser
// (com.evdedex.messaging.structuredcontent.parsers.ActionParser).
package com.evdedex.messaging.structuredcontent.parsers;

import com.evdedex.infra.log.LPMobileLog;
import com.evdedex.messaging.structuredcontent.model.actions.BaseAction;
import com.evdedex.messaging.structuredcontent.model.actions.LinkAction;
import com.evdedex.messaging.structuredcontent.model.actions.NavigateAction;
import com.evdedex.messaging.structuredcontent.model.actions.PublishTextAction;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActionParser {

    private static final String TAG = "ActionParser";

    /** Parses each action by its "type"; unknown or malformed actions are left out. */
    public static List<BaseAction> parse(JSONArray actions) {
        List<BaseAction> result = new ArrayList<>(actions.length());
        for (int i = 0; i < actions.length(); i++) {
            JSONObject json = actions.optJSONObject(i);
            String type = json == null ? "" : json.optString("type");
            try {
                switch (type) {
                    case "link":
                        result.add(new LinkAction(json));
                        break;
                    case "navigate":
                        result.add(new NavigateAction(json));
                        break;
                    case "publishText":
                        result.add(new PublishTextAction(json));
                        break;
                    default:
                        LPMobileLog.w(TAG, "parse: unknown action type " + type);
                }
            } catch (JSONException e) {
                LPMobileLog.w(TAG, "parse: bad " + type + " action: " + e.getMessage());
            }
        }
        return result;
    }
}
