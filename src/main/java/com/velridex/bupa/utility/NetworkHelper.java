package com.velridex.bupa.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state checks.
 */
public final class NetworkHelper {

    private NetworkHelper() {
    }

    /**
     * True when the active network is connected. A missing context or connectivity service counts
     * as offline.
     */
    public static boolean isOnline(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        // Null when there is no default network, e.g. in airplane mode.
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // False while the network is still connecting.
        return networkInfo != null && networkInfo.isConnected();
    }
}
