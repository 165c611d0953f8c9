// Stand-in for com.google.android.gms.iid.InstanceID of play-services-iid (not served by any
// registry here): the instance id and the tokens are made on this device, as random UUIDs kept in
// the app's SharedPreferences, so they stay the same from one launch to the next.
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public class InstanceID {
    private static final String PREFS = "com.google.android.gms.iid";
    private static final String KEY_ID = "instance_id";
    private static InstanceID sInstance;

    private final SharedPreferences mPrefs;

    private InstanceID(Context context) {
        mPrefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized InstanceID getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new InstanceID(context);
        }
        return sInstance;
    }

    /**
     * The token that lets authorizedEntity (a sender id) act for this app in scope, made once and
     * then returned from the stored copy.
     */
    public synchronized String getToken(String authorizedEntity, String scope) throws IOException {
        if (authorizedEntity == null || authorizedEntity.isEmpty() || scope == null || scope.isEmpty()) {
            throw new IOException("INVALID_PARAMETERS");
        }
        final String key = "token|" + authorizedEntity + "|" + scope;
        String token = mPrefs.getString(key, null);
        if (token == null) {
            // Unlike Play services, which fetches tokens over the network, this token is made here
            // and stored without expiry.
            token = getId() + ":" + UUID.randomUUID().toString().replace("-", "");
            mPrefs.edit().putString(key, token).apply();
        }
        return token;
    }

    private String getId() {
        String id = mPrefs.getString(KEY_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "").substring(0, 11);
            mPrefs.edit().putString(KEY_ID, id).apply();
        }
        return id;
    }
}
