// Stand-in for the chat SDK's connectivity check (com.evdedex.infra.InternetConnectionService).
package com.evdedex.infra;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class InternetConnectionService {

    /** False when the SDK has no context yet or the device has no connected network. */
    public static boolean isNetworkAvailable() {
        Context context = Infra.instance.getApplicationContext();
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
