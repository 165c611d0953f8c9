/*
 * Holds a block of text read from JSON with a required text field and an optional style object.
 * accept passes it to the visitor's text overload, and the getters expose text and style.
 */
package com.evdedex.messaging.structuredcontent.model.elements.basic;

import com.evdedex.messaging.structuredcontent.model.elements.SimpleElement;
import com.evdedex.messaging.structuredcontent.visitor.ElementVisitor;

import org.json.JSONException;
import org.json.JSONObject;

public class TextElement extends SimpleElement {

    private String mText;
    private ElementStyle mStyle;

    public TextElement() {
        super("text");
    }

    public TextElement(JSONObject element) throws JSONException {
        super(element);
        // A missing text field throws JSONException, so a text element cannot be built without its
        // content.
        mText = element.getString("text");
        JSONObject styleJSON = element.optJSONObject("style");
        // When style is absent or not an object, optJSONObject yields null and ElementStyle is
        // constructed from that null.
        mStyle = new ElementStyle(styleJSON);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(getClass().getSimpleName() + " - " + mText + "\n");
        return sb.toString();
    }

    @Override
    public void accept(ElementVisitor visitor) {
        visitor.visit(this);
    }

    public String getText() {
        return mText;
    }

    public ElementStyle getStyle() {
        return mStyle;
    }
}
