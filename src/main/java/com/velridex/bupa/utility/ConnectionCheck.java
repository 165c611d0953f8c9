/*
 * Shows or hides the no-connection banner in an Activity's content view to match the current
 * network state. The context is cast to Activity. The view is added only when absent and removed
 * only when present, so repeated calls do not stack banners.
 */
package com.velridex.bupa.utility;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.bupa.boost.R;

public final class ConnectionCheck {

    public static void addNoConnectionView(Context context) {

        FrameLayout frameLayout = (FrameLayout) ((Activity) context).findViewById(android.R.id.content);

        View v = frameLayout.findViewById(R.id.NoConnectionMessage);

        if (!NetworkHelper.isOnline(context)) {
            if (v == null)
                View.inflate(context, R.layout.no_connection, frameLayout);

        } else {
            if (v != null)
                frameLayout.removeView(v);
        }
    }
}
