package com.evdedex.messaging.structuredcontent.model.elements;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base class for a structured content element, with some additional attributes than the base class
 */
public abstract class SimpleElement extends BaseElement {

    protected String mTooltip;
    protected boolean mRtl;

    /**
     * This constructor leaves mTooltip null instead of empty.
     */
    public SimpleElement(String type) {
        super(type);
    }

    /**
     * Neither key is required: a missing "tooltip" becomes an empty string and a missing "rtl"
     * becomes false.
     */
    public SimpleElement(JSONObject json) throws JSONException {
        super(json);
        mTooltip = json.optString("tooltip");
        mRtl = json.optBoolean("rtl");
    }

    public String getTooltip() {
        return mTooltip;
    }
}
