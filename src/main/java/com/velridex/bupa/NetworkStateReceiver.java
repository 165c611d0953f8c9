package com.velridex.bupa;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velridex.bupa.backgroundTasks.RequestQueueBackgroundWorker;
import com.velridex.bupa.utility.DeviceHelper;

/**
 *
 * When a broadcast arrives and a network connection is available,
 * this class starts the background worker for the queued requests.
 *
 */

public class NetworkStateReceiver extends BroadcastReceiver
{
    //----------------------------------------------------------------------------------------------//

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Work starts only when the broadcast carries extras and a network is available. Otherwise
        // the broadcast is ignored.
        if (intent.getExtras() != null && DeviceHelper.isNetworkAvailable(context))
        {
            // goAsync keeps the broadcast alive after onReceive returns. The worker thread is
            // handed the PendingResult and must finish it.
            final BroadcastReceiver.PendingResult result = goAsync();
            new RequestQueueBackgroundWorker(context, result).start();
        }
    }

    //----------------------------------------------------------------------------------------------//
}
