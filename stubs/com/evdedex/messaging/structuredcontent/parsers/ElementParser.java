// Stand-in for the chat SDK's structured content element parser
// (com.evdedex.messaging.structuredcontent.parsers.ElementParser).
package com.evdedex.messaging.structuredcontent.parsers;

import com.evdedex.infra.log.LPMobileLog;
import com.evdedex.messaging.structuredcontent.model.elements.BaseElement;
import com.evdedex.messaging.structuredcontent.model.elements.basic.ButtonElement;
import com.evdedex.messaging.structuredcontent.model.elements.basic.ImageElement;
import com.evdedex.messaging.structuredcontent.model.elements.basic.MapElement;
import com.evdedex.messaging.structuredcontent.model.elements.basic.TextElement;
import com.evdedex.messaging.structuredcontent.model.elements.complex.CarouselElement;

import org.json.JSONException;
import org.json.JSONObject;

public class ElementParser {

    private static final String TAG = "ElementParser";

    /** Builds the element its "type" names; an unknown type or a malformed element gives null. */
    public static BaseElement parse(JSONObject json) {
        String type = json.optString("type");
        try {
            switch (type) {
                case "text":
                    return new TextElement(json);
                case "button":
                    return new ButtonElement(json);
                case "image":
                    return new ImageElement(json);
                case "map":
                    return new MapElement(json);
                case "carousel":
                    return new CarouselElement(json);
                default:
                    LPMobileLog.w(TAG, "parse: unknown element type " + type);
                    return null;
            }
        } catch (JSONException e) {
            LPMobileLog.w(TAG, "parse: bad " + type + " element: " + e.getMessage());
            return null;
        }
    }
}
