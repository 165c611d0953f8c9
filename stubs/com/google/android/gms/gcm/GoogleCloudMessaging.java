// Stand-in for com.google.android.gms.gcm.GoogleCloudMessaging of play-services-gcm (not served by
// any registry here): registration returns the device-made InstanceID token for the sender, and
// getMessageType reads the type that a push intent carries.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

public class GoogleCloudMessaging {
    /** The type of an ordinary downstream message, the type of any intent that names none. */
    public static final String MESSAGE_TYPE_MESSAGE = "gcm";
    private static final String EXTRA_MESSAGE_TYPE = "message_type";
    private static GoogleCloudMessaging sInstance;

    private final Context mContext;

    private GoogleCloudMessaging(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GoogleCloudMessaging(context);
        }
        return sInstance;
    }

    /** Registers the app for messages from the given senders and returns its registration id. */
    public String register(String... senderIds) throws IOException {
        if (senderIds == null || senderIds.length == 0) {
            throw new IllegalArgumentException("No senderIds");
        }
        // Unlike the Play services call, no server is asked; the id is made on this device.
        return InstanceID.getInstance(mContext).getToken(TextUtils.join(",", senderIds), "GCM");
    }

    /** The message type in the intent's extras, or MESSAGE_TYPE_MESSAGE when it names none. */
    public String getMessageType(Intent intent) {
        String type = intent == null ? null : intent.getStringExtra(EXTRA_MESSAGE_TYPE);
        return type != null ? type : MESSAGE_TYPE_MESSAGE;
    }
}
