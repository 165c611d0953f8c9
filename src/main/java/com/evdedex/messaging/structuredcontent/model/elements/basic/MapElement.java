/*
 * Holds a map location whose coordinates arrive as the JSON fields la and lo and are stored as
 * floats. accept passes it to the visitor's map overload.
 */
package com.evdedex.messaging.structuredcontent.model.elements.basic;

import com.evdedex.infra.utils.Utils;
import com.evdedex.messaging.structuredcontent.model.elements.ActionableElement;
import com.evdedex.messaging.structuredcontent.visitor.ElementVisitor;

import org.json.JSONException;
import org.json.JSONObject;

public class MapElement extends ActionableElement {

    private float mLatitude;
    private float mLongitude;

    public MapElement() {
        super("map");
    }

    public MapElement(JSONObject element) throws JSONException {
        super(element);
        // Both keys must be present, or getString throws JSONException before either coordinate is
        // stored.
        String latitude = element.getString("la");
        String longitude = element.getString("lo");
        // Each coordinate is converted by Utils.tryParse, with 0F passed as its second argument.
        mLatitude = Utils.tryParse(latitude, 0F);
        mLongitude = Utils.tryParse(longitude, 0F);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // For coordinates 51.5 and -0.12 this prints MapElement - 51.5 : -0.12, followed by a
        // space and a newline.
        sb.append(getClass().getSimpleName() + " - " + mLatitude + " : " + mLongitude + " \n");
        return sb.toString();
    }

    @Override
    public void accept(ElementVisitor visitor) {
        visitor.visit(this);
    }
}
