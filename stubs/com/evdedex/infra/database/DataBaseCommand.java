// Stand-in for the chat SDK's database query command (com.evdedex.infra.database.DataBaseCommand):
// runs a query on the SDK's single database thread and hands the result to a callback there.
package com.evdedex.infra.database;

import com.evdedex.infra.log.LPMobileLog;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DataBaseCommand<T> {

    private static final ExecutorService DB_THREAD = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "evdedex-db");
        thread.setDaemon(true);
        return thread;
    });

    private final Callable<T> mQuery;
    private QueryCallback<T> mPostQueryOnBackground;

    public DataBaseCommand(Callable<T> query) {
        mQuery = query;
    }

    public DataBaseCommand<T> setPostQueryOnBackground(QueryCallback<T> callback) {
        mPostQueryOnBackground = callback;
        return this;
    }

    /** A failing query is logged and reported as a null result. */
    public void execute() {
        DB_THREAD.execute(() -> {
            T result = null;
            try {
                result = mQuery.call();
            } catch (Exception e) {
                LPMobileLog.e("DataBaseCommand", "query failed: " + e.getMessage());
            }
            if (mPostQueryOnBackground != null) {
                mPostQueryOnBackground.onResult(result);
            }
        });
    }

    public interface QueryCallback<T> {
        void onResult(T result);
    }
}
