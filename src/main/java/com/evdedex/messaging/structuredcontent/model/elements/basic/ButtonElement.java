/*
 * Holds a button read from a JSON object. The superclass constructor reads the shared fields, then
 * this one reads the title and wraps the optional style object in an ElementStyle. accept hands
 * the button to the visitor's button overload, and the getters expose title and style.
 */
package com.evdedex.messaging.structuredcontent.model.elements.basic;

import com.evdedex.messaging.structuredcontent.model.elements.ActionableElement;
import com.evdedex.messaging.structuredcontent.visitor.ElementVisitor;

import org.json.JSONException;
import org.json.JSONObject;

public class ButtonElement extends ActionableElement {

    public static final String TAG = ButtonElement.class.getSimpleName();

    private String mTitle;
    private ElementStyle mStyle;

    public ButtonElement() {
        super("button");
    }

    public ButtonElement(JSONObject element) throws JSONException {
        super(element);
        // A missing title throws JSONException, while a title that is present but not a string
        // fails the cast with ClassCastException.
        mTitle = (String) element.get("title");
        JSONObject styleJSON = element.optJSONObject("style");
        // optJSONObject yields null when style is absent or not an object, so ElementStyle is
        // built from null in that case.
        mStyle = new ElementStyle(styleJSON);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(getClass().getSimpleName() + " - " + mTitle + "\n");
        return sb.toString();
    }

    @Override
    public void accept(ElementVisitor visitor) {
        visitor.visit(this);
    }

    public String getTitle() {
        return mTitle;
    }

    public ElementStyle getStyle() {
        return mStyle;
    }
}
