/*
 * Base for clickable structured-content actions. The type and an optional name are read here, then
 * each subclass reads its own required fields from the same JSON and builds its click behaviour on
 * demand.
 */
package com.evdedex.messaging.structuredcontent.model.actions;

import android.content.Context;

import com.evdedex.messaging.structuredcontent.model.elements.BaseElement;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base class for various structured content actions
 */
public abstract class BaseAction extends BaseElement {

    protected String mName;

    public BaseAction(JSONObject json) throws JSONException {
        super(json);
        // optString yields an empty string when "name" is absent, so a missing name never fails
        // parsing.
        mName = json.optString("name");
    }

    public abstract OnActionClickListener getOnClickListener(Context context, final String id);
}
