/*
 * Bound service that exposes a SyncAuthenticator to the Android account framework. The
 * authenticator is built once in onCreate, which Android runs before onBind, and every bind
 * returns its binder.
 */
package com.velridex.bupa.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class SyncAuthenticatorService extends Service {
    private SyncAuthenticator mSyncAutheticator;

    @Override
    public void onCreate() {
        mSyncAutheticator = new SyncAuthenticator(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        IBinder binder = mSyncAutheticator.getIBinder();
        return binder;
    }
}
