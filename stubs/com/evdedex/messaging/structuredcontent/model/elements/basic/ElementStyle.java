// Stand-in for the chat SDK's structured content style
// (com.evdedex.messaging.structuredcontent.model.elements.basic.ElementStyle): the optional "style"
// object of a text or button; a null object gives the plain style.
package com.evdedex.messaging.structuredcontent.model.elements.basic;

import org.json.JSONObject;

public class ElementStyle {

    private final boolean mBold;
    private final boolean mItalic;
    private final String mColor;
    private final String mBackgroundColor;
    private final String mSize;

    public ElementStyle(JSONObject style) {
        JSONObject json = style == null ? new JSONObject() : style;
        mBold = json.optBoolean("bold");
        mItalic = json.optBoolean("italic");
        mColor = json.optString("color", null);
        mBackgroundColor = json.optString("background-color", null);
        mSize = json.optString("size", null);
    }

    @Override
    public String toString() {
        return "ElementStyle{bold=" + mBold + ", italic=" + mItalic + ", color=" + mColor
                + ", background=" + mBackgroundColor + ", size=" + mSize + "}";
    }
}
