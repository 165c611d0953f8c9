/*
 * A container element whose children come from the elements array, which the ComplexElement
 * constructor parses. It adds an optional padding value, and its toString nests each child's own
 * text between Elements[ and ].
 */
package com.evdedex.messaging.structuredcontent.model.elements.complex;

import com.evdedex.messaging.structuredcontent.model.elements.BaseElement;
import com.evdedex.messaging.structuredcontent.visitor.ElementVisitor;

import org.json.JSONException;
import org.json.JSONObject;

public class CarouselElement extends ComplexElement{

    private int mPadding = 0;

     public CarouselElement(JSONObject element) throws JSONException {
         super(element);
         // optInt returns 0 when padding is absent or cannot be read as a number, which matches
         // the field's initial value.
         mPadding = element.optInt("padding", 0);
     }

     @Override
     public String toString() {
             StringBuilder sb = new StringBuilder();
             sb.append(getClass().getSimpleName() + "{\n");
             sb.append("Elements[\n");
             if (mElementList != null) {
                 for (BaseElement element : mElementList) {
                     sb.append(element.toString());
                 }
             }
             sb.append("]\n");
             sb.append("}\n");
             return sb.toString();
    }

    @Override
    public void accept(ElementVisitor visitor) {
        // The visitor receives the carousel itself; reaching the children is left to the visitor
        // through getElementList.
        visitor.visit(this);
    }

    public int getPadding() {
        return mPadding;
    }
}
