package com.velridex.bupa;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.app.job.JobWorkItem;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.content.WakefulBroadcastReceiver;

import java.util.Random;

import timber.log.Timber;

/**
 * Hands each incoming message on to GcmIntentService, through JobScheduler on Android O and later
 * and through a wakeful service start before that.
 */
public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {

    /**
     * To keep google informed after it has sent information to us . . . we return
     * RESULT_OK via setResultCode .. .
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        // Explicitly specify that GcmIntentService will handle the intent.
        ComponentName comp = new ComponentName(context.getPackageName(),
                GcmIntentService.class.getName());

        //Api 26
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android O, apps can no longer start background services freely, so a job is
            // scheduled in their place.
            startGCMServiceWithJobScheduler(context, comp, intent);
        } else {
            // Start the service, keeping the device awake while it is launching.
            try {
                // The start can be refused with IllegalStateException; the failure is logged and
                // the message is dropped.
                startWakefulService(context, (intent.setComponent(comp)));
            } catch (IllegalStateException ex) {
                String errorText = "Error Starting wakeful Service!";
                Timber.e(ex, errorText);
            }
        }

        setResultCode(Activity.RESULT_OK);
    }

    @TargetApi(Build.VERSION_CODES.O)
    private void startGCMServiceWithJobScheduler(Context context, ComponentName comp, Intent intent) {

        Random randomGenerator = new Random();

        // A random job id makes clashes with a pending job unlikely but possible; scheduling with
        // an id already in use replaces that job.
        JobInfo.Builder jobInfoBuilder = new JobInfo.Builder(randomGenerator.nextInt(), comp);

        // A zero deadline asks the system to run the job as soon as it can.
        jobInfoBuilder.setOverrideDeadline(0);
        JobInfo jobInfo = jobInfoBuilder.build();
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);

        if (jobScheduler != null) {
            // The message travels as the job's work, which GcmIntentService dequeues.
            jobScheduler.enqueue(jobInfo, new JobWorkItem(intent));
        }
    }
}
