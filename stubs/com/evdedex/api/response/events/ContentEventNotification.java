// Stand-in for the chat SDK's single conversation change (com.evdedex.api.response.events.ContentEventNotification).
package com.evdedex.api.response.events;

import com.evdedex.api.exception.BadMessageException;
import com.evdedex.api.response.model.Event;

import org.json.JSONObject;

public class ContentEventNotification {

    private final String mDialogId;
    private final String mOriginatorId;
    private final Event mEvent;

    /** A change without a dialog id or an event object is a bad message. */
    public ContentEventNotification(JSONObject json) throws BadMessageException {
        mDialogId = json.optString("dialogId", null);
        mOriginatorId = json.optString("originatorId", null);
        JSONObject event = json.optJSONObject("event");
        if (mDialogId == null || event == null) {
            throw new BadMessageException("change without dialogId or event: " + json);
        }
        mEvent = new Event(event);
    }

    public String getDialogId() {
        return mDialogId;
    }

    public String getOriginatorId() {
        return mOriginatorId;
    }

    public Event getEvent() {
        return mEvent;
    }
}
