// Stand-in for the chat SDK's in-process broadcaster (com.evdedex.infra.utils.LocalBroadcast):
// sends through the support LocalBroadcastManager.
package com.evdedex.infra.utils;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.evdedex.infra.Infra;

public class LocalBroadcast {

    public static void sendBroadcast(String action, Bundle extras) {
        Intent intent = new Intent(action);
        if (extras != null) {
            intent.putExtras(extras);
        }
        LocalBroadcastManager.getInstance(Infra.instance.getApplicationContext()).sendBroadcast(intent);
    }
}
