// Stand-in for io.fabric.sdk.android.Fabric of Twitter's Fabric SDK (not served by any registry
// here): keeps the kits that the app starts, in memory, and reports whether it was initialised.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;
import java.util.List;

public final class Fabric {
    private static final String TAG = "Fabric";
    private static volatile Fabric sInstance;

    private final Context mContext;
    private final List<Kit> mKits;

    private Fabric(Context context, List<Kit> kits) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mKits = kits;
    }

    /** Starts the given kits for the app; a later call replaces the earlier set. */
    public static Fabric with(Context context, Kit... kits) {
        if (context == null) {
            throw new IllegalArgumentException("Context must not be null.");
        }
        // Replaces the kits on every call and only logs them; Fabric keeps its first instance and
        // starts kits.
        sInstance = new Fabric(context, Arrays.asList(kits));
        for (Kit kit : kits) {
            Log.i(TAG, "Initializing " + kit.getIdentifier());
        }
        return sInstance;
    }

    public static boolean isInitialized() {
        return sInstance != null;
    }

    /** The started kit of the given type, or null when none was started. */
    public static <T extends Kit> T getKit(Class<T> type) {
        if (sInstance == null) {
            throw new IllegalStateException("Must Initialize Fabric before using singleton()");
        }
        for (Kit kit : sInstance.mKits) {
            if (type.isInstance(kit)) {
                return type.cast(kit);
            }
        }
        return null;
    }
}
