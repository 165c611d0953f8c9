// Stand-in for the chat SDK's logger (com.evdedex.infra.log.LPMobileLog): writes through Timber.
package com.evdedex.infra.log;

import timber.log.Timber;

public class LPMobileLog {

    public static void d(String tag, String message) {
        Timber.tag(tag).d(message);
    }

    public static void w(String tag, String message) {
        Timber.tag(tag).w(message);
    }

    public static void e(String tag, String message) {
        Timber.tag(tag).e(message);
    }
}
