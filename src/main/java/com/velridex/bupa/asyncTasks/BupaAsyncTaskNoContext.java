/*
 * Base for background tasks that need neither a Context nor an owner. Subclasses implement
 * doInBackgroundSafely, a thrown exception becomes a null result, and execute() starts the task on
 * the shared thread pool.
 */
package com.velridex.bupa.asyncTasks;

import android.os.AsyncTask;

import java.io.IOException;

import timber.log.Timber;

public abstract class BupaAsyncTaskNoContext extends AsyncTask<Void, Void, Object> {

    BupaAsyncTaskNoContext() {
    }

    //keep doInBackground final - only to take data from sync and push to async
    //use doInBackgroundSafely instead
    @Override
    protected final Object doInBackground(Void... params) {
        // Catching Exception rather than only IOException also turns runtime errors into a null
        // result.
        try {
            return doInBackgroundSafely();
        } catch (Exception e) {
            onError(e);
            return null;
        }
    }

    public final void execute() {
        try {
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            Timber.e(e, "execute");
        }
    }

    protected abstract Object doInBackgroundSafely() throws IOException;

    private void onError(Exception e) {

    }
}
