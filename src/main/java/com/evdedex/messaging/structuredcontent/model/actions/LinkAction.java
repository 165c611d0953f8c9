/*
 * Opens a URI when the action is clicked. The URI is read once at construction. At click time a
 * configuration flag decides whether the URI goes to the host app through the events proxy or is
 * launched as an ACTION_VIEW intent.
 */
package com.evdedex.messaging.structuredcontent.model.actions;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.evdedex.infra.configuration.Configuration;
import com.evdedex.infra.log.LPMobileLog;
import com.evdedex.infra.messaging.R;
import com.evdedex.messaging.MessagingFactory;
import com.evdedex.messaging.structuredcontent.visitor.ElementVisitor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Navigates to a link (in a web-browser)
 */
public class LinkAction extends BaseAction {

    public static final String TAG = "LinkAction";

    private String mUri;

    public LinkAction(JSONObject json) throws JSONException {
        super(json);
        // An "android" object takes precedence, and its "uri" is then required; the top-level
        // "uri" is read only when that object is missing. getString throws JSONException if the
        // chosen "uri" key is absent, so such an action fails to parse rather than existing
        // without a link.
        JSONObject jsonObject = json.optJSONObject("android");
        if (jsonObject != null) {
            mUri = jsonObject.getString("uri");
        } else {
            mUri = json.getString("uri");
        }

    }

    @Override
    public OnActionClickListener getOnClickListener(final Context context, final String id) {
        return new OnActionClickListener() {
            @Override
            public void onClick() {
                // An empty URI makes the click a no-op in both the callback and intent paths.
                if (!TextUtils.isEmpty(mUri)) {
                    // Either hand the link to the host app via callback, or open it directly
                    if (Configuration.getBoolean(R.bool.structured_content_link_as_callback)) {
                        MessagingFactory.getInstance().getController().mEventsProxy.onStructuredContentLinkClicked(mUri);
                    } else {
                        LPMobileLog.d(TAG, "onClick: activating link to: " + mUri);
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mUri));
                        // resolveActivity returns null when no installed app handles the URI.
                        // Checking it before startActivity means such a link is only logged
                        // instead of throwing.
                        if (intent.resolveActivity(context.getPackageManager()) != null) {
                            context.startActivity(intent);
                        } else {
                            LPMobileLog.w(TAG, "onClick: no activity to handle the action (" + Uri.parse(mUri) + ")");
                        }
                    }
                }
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
