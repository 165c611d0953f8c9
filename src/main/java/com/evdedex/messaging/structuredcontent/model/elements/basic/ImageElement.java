/*
 * Holds an image read from JSON with a required url and an optional caption. accept passes it to
 * the visitor's image overload, and only the url has a getter.
 */
package com.evdedex.messaging.structuredcontent.model.elements.basic;

import com.evdedex.messaging.structuredcontent.model.elements.ActionableElement;
import com.evdedex.messaging.structuredcontent.visitor.ElementVisitor;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageElement extends ActionableElement {

    private String mUrl;
    private String mCaption;

    public ImageElement() {
        super("image");
    }

    public ImageElement(JSONObject element) throws JSONException {
        super(element);
        // getString throws JSONException when url is missing, which stops the whole element from
        // being built.
        mUrl = element.getString("url");
        // optString does not throw when caption is absent, so an image with no caption still
        // parses.
        mCaption = element.optString("caption");
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(getClass().getSimpleName() + " - Caption:" + mCaption + ", Url: "  + mUrl);
        return sb.toString();
    }

    @Override
    public void accept(ElementVisitor visitor) {
        visitor.visit(this);
    }

    public String getUrl() {
        return mUrl;
    }

}
