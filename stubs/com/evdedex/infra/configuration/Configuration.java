// Stand-in for the chat SDK's configuration reader (com.evdedex.infra.configuration.Configuration):
// reads the SDK's flags from the app's resources.
package com.evdedex.infra.configuration;

import com.evdedex.infra.Infra;

public class Configuration {

    public static boolean getBoolean(int resId) {
        return Infra.instance.getApplicationContext().getResources().getBoolean(resId);
    }
}
