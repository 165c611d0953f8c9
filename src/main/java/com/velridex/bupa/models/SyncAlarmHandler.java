/*
 * Each broadcast this receiver gets starts a sync through SyncManager.runSync; the intent's
 * contents are ignored.
 */
package com.velridex.bupa.models;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velridex.bupa.sync.SyncManager;

public class SyncAlarmHandler extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {
    SyncManager.runSync(context);
  }
}
