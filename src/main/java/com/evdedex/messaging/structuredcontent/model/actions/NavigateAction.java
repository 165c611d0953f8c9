/*
 * Opens a map location from latitude and longitude strings read at construction, by building a
 * geo: URI and launching it as an ACTION_VIEW intent when some app can handle it.
 */
package com.evdedex.messaging.structuredcontent.model.actions;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.evdedex.infra.log.LPMobileLog;
import com.evdedex.messaging.structuredcontent.visitor.ElementVisitor;

import org.json.JSONException;
import org.json.JSONObject;

public class NavigateAction extends BaseAction {

    public static final String TAG = "NavigateAction";

    private String mLongitude;
    private String mLatitude;

    public NavigateAction(JSONObject json) throws JSONException {
        super(json);
        // Both coordinates are kept as raw strings and are required: a missing "lo" or "la" throws
        // JSONException.
        mLongitude = json.getString("lo");
        mLatitude = json.getString("la");
    }

    @Override
    public OnActionClickListener getOnClickListener(final Context context, String id) {
        return new OnActionClickListener() {
            @Override
            public void onClick() {
                LPMobileLog.d(TAG, "onClick: navigate to La,Lo: " + mLatitude + "," + mLongitude);
                // The same pair is used as the position and as the query. For la "32.1" and lo
                // "34.8" this gives "geo:32.1,34.8?q=32.1,34.8".
                String uri = "geo:" + mLatitude + "," + mLongitude + "?q=" + mLatitude+ ","+ mLongitude;
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                // When no activity resolves, the click silently does nothing.
                if (intent.resolveActivity(context.getPackageManager()) != null) {
                    context.startActivity(intent);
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
