/*
 * Root of the structured-content element model. Every element carries a type string and four
 * border flags that control which edges may be drawn. Subclasses must supply toString and, through
 * Visitable, accept a visitor.
 */
package com.evdedex.messaging.structuredcontent.model.elements;

import com.evdedex.messaging.structuredcontent.visitor.Visitable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base class for a structured content element
 */
public abstract class BaseElement implements Visitable {

    protected String mType;
    /**
     * All borders start allowed until setAllowedBorders narrows them.
     */
    public boolean mAllowBorderBottom = true;
    public boolean mAllowBorderLeft = true;
    public boolean mAllowBorderTop = true;
    public boolean mAllowBorderRight = true;

    public BaseElement(String type) {
        mType = type;
    }

    public BaseElement(JSONObject json) throws JSONException {
        mType = json.getString("type");
    }

    @Override
    public abstract String toString();

    /**
     * Parameter order is bottom, left, top, right, so positional calls must follow that order.
     */
    public void setAllowedBorders(boolean allowBorderBottom, boolean allowBorderLeft, boolean allowBorderTop, boolean allowBorderRight) {
        mAllowBorderBottom = allowBorderBottom;
        mAllowBorderLeft = allowBorderLeft;
        mAllowBorderTop = allowBorderTop;
        mAllowBorderRight = allowBorderRight;
    }
}
