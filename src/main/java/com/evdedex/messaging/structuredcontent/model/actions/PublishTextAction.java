/*
 * Sends a fixed text as a chat message when clicked. The text is read once at construction, and
 * the listener hands it to the messaging controller together with the id given to
 * getOnClickListener.
 */
package com.evdedex.messaging.structuredcontent.model.actions;

import android.content.Context;

import com.evdedex.infra.log.LPMobileLog;
import com.evdedex.messaging.MessagingFactory;
import com.evdedex.messaging.structuredcontent.visitor.ElementVisitor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Publishes a plain text message (like the user pressed Send in the user input controller)
 */
public class PublishTextAction extends BaseAction {

    public static final String TAG = "PublishTextAction";

    private String mText;

    public PublishTextAction(JSONObject json) throws JSONException {
        super(json);
        // "text" is required; getString throws JSONException when it is missing.
        mText = json.getString("text");
    }

    @Override
    public OnActionClickListener getOnClickListener(final Context context, final String brandId) {
        return new OnActionClickListener() {
            @Override
            public void onClick() {
                LPMobileLog.d(TAG, "onClick: sending text: " + mText);
                // The single id argument is passed as both of the first two parameters of
                // sendMessage.
                MessagingFactory.getInstance().getController().sendMessage(brandId, brandId, mText);
            }
        };
    }

    @Override
    public void accept(ElementVisitor visitor) {
    }

    @Override
    public String toString() {
        String result = getClass().getSimpleName() + "(\n";
        return result;
    }

}
