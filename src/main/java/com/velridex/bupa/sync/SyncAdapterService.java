package com.velridex.bupa.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Bound service that hands the sync framework the binder of the app's SyncAdapter, so that the
 * syncs SyncManager requests for the "com.velridex.bupa" authority run it.
 */
public class SyncAdapterService extends Service {
    private SyncAdapter mSyncAdapter;

    @Override
    public void onCreate() {
        // Created once per service instance so every bind returns the same binder.
        mSyncAdapter = new SyncAdapter(getApplicationContext(), true);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // onCreate has already run, so every bind gets the binder of that one adapter.
        return mSyncAdapter.getSyncAdapterBinder();
    }
}
