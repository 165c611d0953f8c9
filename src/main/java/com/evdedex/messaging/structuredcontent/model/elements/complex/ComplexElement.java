/*
 * Base for elements that contain other elements. The constructor reads a JSON array under a key
 * that can be configured and defaults to elements. Each entry goes through ElementParser.parse,
 * and the non-null results are kept in array order. Subclasses read the result through
 * mElementList or getElementList.
 */
package com.evdedex.messaging.structuredcontent.model.elements.complex;

import android.text.TextUtils;

import com.evdedex.messaging.structuredcontent.model.elements.BaseElement;
import com.evdedex.messaging.structuredcontent.model.elements.SimpleElement;
import com.evdedex.messaging.structuredcontent.parsers.ElementParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ComplexElement extends SimpleElement{

    protected List<BaseElement> mElementList;

    private String mElementsKeyName = "elements";

    public ComplexElement(JSONObject element, String elementsKeyName) throws JSONException {
        super(element);
        // A null or empty key keeps the default elements, which is how the one-argument
        // constructor's null argument resolves.
        if (!TextUtils.isEmpty(elementsKeyName)) {
            mElementsKeyName = elementsKeyName;
        }
        mElementList = new ArrayList<>();
        // A missing array throws JSONException, and so does any entry that is not an object when
        // getJSONObject reads it.
        JSONArray elementsJSON = element.getJSONArray(mElementsKeyName);
        for (int i = 0; i < elementsJSON.length(); i++) {
            JSONObject innerElement = elementsJSON.getJSONObject(i);
            BaseElement baseElement = ElementParser.parse(innerElement);
            // Entries for which ElementParser returns null are dropped, so a list index can be
            // lower than the matching array index.
            if (baseElement != null) {
                mElementList.add(baseElement);
            }
        }
    }

    public ComplexElement(JSONObject element) throws JSONException {
        this(element, null);
    }

    public List<BaseElement> getElementList() {
        return mElementList;
    }
}
