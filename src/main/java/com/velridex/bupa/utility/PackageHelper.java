package com.velridex.bupa.utility;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Checks for other apps on the device.
 */
public final class PackageHelper {

    private PackageHelper() {
    }

    /**
     * True when the package, e.g. "com.whatsapp", is installed. A null context gives false.
     */
    public static boolean hasTheAppInstalled(Context context, String packageName) {
        if (context == null || packageName == null) {
            return false;
        }
        try {
            // Flags 0 ask only for basic package info. A missing package throws
            // NameNotFoundException rather than giving null.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
