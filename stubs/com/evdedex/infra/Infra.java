// Stand-in for the chat SDK's infra module entry (com.evdedex.infra.Infra): holds the application
// context that the SDK's managers read.
package com.evdedex.infra;

import android.content.Context;

public class Infra {

    public static final Infra instance = new Infra();

    private volatile Context mApplicationContext;

    private Infra() {
    }

    public void init(Context context) {
        mApplicationContext = context.getApplicationContext();
    }

    public Context getApplicationContext() {
        return mApplicationContext;
    }
}
