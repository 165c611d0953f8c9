/*
 * Adds click handling to a simple element. The JSON constructor reads an optional "click" object,
 * keeps its "metadata" array and turns its "actions" array into action objects through
 * ActionParser. Elements built from a type string, or without "click" or "actions", leave the list
 * and metadata null, so callers must handle null.
 */
package com.evdedex.messaging.structuredcontent.model.elements;

import com.evdedex.messaging.structuredcontent.model.actions.BaseAction;
import com.evdedex.messaging.structuredcontent.model.actions.PublishTextAction;
import com.evdedex.messaging.structuredcontent.parsers.ActionParser;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base class for a structured content element with actions (link, navigate, text etc.)
 */
public abstract class ActionableElement extends SimpleElement {

    public static final String TAG = "ActionableElement";

    protected List<BaseAction> mActionList;
    protected JSONArray mMetadata;

    // Moves publish-text actions ahead of the others
    private static Comparator<BaseAction> comparator = new Comparator<BaseAction>() {

        @Override
        public int compare(BaseAction action1, BaseAction action2) {
            // Answers -1 whenever the first argument is a PublishTextAction and 0 otherwise.
            return ((action1 instanceof PublishTextAction) ? -1 : 0);
        }
    };

    public ActionableElement(String type) {
        super(type);
    }


    public ActionableElement(JSONObject json) throws JSONException {
        super(json);
        parseClick(json);
    }

    protected void parseClick(JSONObject json) {
        JSONObject jsonClick = json.optJSONObject("click");
        if (jsonClick == null) {
            return;
        }
        // Metadata is stored even when no actions follow, because parseActions returns early on a
        // missing "actions" array.
        mMetadata = jsonClick.optJSONArray("metadata");
        parseActions(jsonClick);
    }

    protected void parseActions(JSONObject jsonClick) {
        JSONArray jsonActions = jsonClick.optJSONArray("actions");
        if (jsonActions == null) {
            return;
        }
        mActionList = ActionParser.parse(jsonActions);
        // Sorting is skipped for zero or one action, where there is nothing to reorder.
        if (mActionList.size() > 1) Collections.sort(mActionList, comparator);
    }

    public List<BaseAction> getActions() {
        return mActionList;
    }

    public JSONArray getMetadata() {
        return mMetadata;
    }

}
