/*
 * Base for the app's background API tasks. A subclass supplies doInBackgroundSafely, and this
 * class picks the Context to run it with, catches and logs its exceptions, and delivers its return
 * value to the owning fragment or activity on the main thread. The owner is held only through weak
 * references, and nullify lets a caller drop it explicitly. Each instance carries a
 * Constants.AsyncTasks tag, used both in log messages and to tell the owner which task finished.
 * Callers start it with execute(), which runs on the shared thread pool.
 */
package com.velridex.bupa.asyncTasks;

import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.NonNull;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.velridex.bupa.BupaActivity;
import com.velridex.bupa.fragments.BupaFragment;
import com.velridex.com.constants.Constants;

import java.lang.ref.WeakReference;

import timber.log.Timber;

@Deprecated
public abstract class BupaAsyncTask extends AsyncTask<Void, Void, Object> {

    //To protect against memory leak
    private final WeakReference<BupaFragment> mWeakReferenceBupaFragment;
    private final WeakReference<BupaActivity> mWeakReferenceBupaActivity;

    /**
     * A Context passed in directly is held strongly and takes priority in getOptionalContext. Only
     * the Context constructor sets it, and a task built that way has no owner to receive its
     * result.
     */
    private final Optional<Context> mOptionalContext;

    final Constants.AsyncTasks asyncTasks;

    /**
     * Each constructor fills one source. The other references wrap null, so their get() returns
     * null and the fields themselves are never null.
     */
    BupaAsyncTask(@NonNull final BupaFragment pBupaFragment, Constants.AsyncTasks pAsyncTasks) {
        Preconditions.<BupaFragment>checkNotNull(pBupaFragment, "pBupaFragment not null");
        Preconditions.<Constants.AsyncTasks>checkNotNull(pAsyncTasks, "pBupaFragment not null");
        mWeakReferenceBupaFragment = new WeakReference<>(pBupaFragment);
        mWeakReferenceBupaActivity = new WeakReference<>(null);
        asyncTasks = pAsyncTasks;
        mOptionalContext = Optional.absent();
    }

    BupaAsyncTask(@NonNull final BupaActivity pBupaActivity, Constants.AsyncTasks pAsyncTasks) {
        Preconditions.<BupaActivity>checkNotNull(pBupaActivity, "pBupaFragment not null");
        Preconditions.<Constants.AsyncTasks>checkNotNull(pAsyncTasks, "pBupaFragment not null");
        mWeakReferenceBupaFragment = new WeakReference<>(null);
        mWeakReferenceBupaActivity = new WeakReference<>(pBupaActivity);
        asyncTasks = pAsyncTasks;
        mOptionalContext = Optional.absent();
    }

    BupaAsyncTask(@NonNull final Context pContext, Constants.AsyncTasks pAsyncTasks) {
        Preconditions.<Context>checkNotNull(pContext, "pContext not null");
        Preconditions.<Constants.AsyncTasks>checkNotNull(pAsyncTasks, "pBupaFragment not null");
        mWeakReferenceBupaFragment = new WeakReference<>(null);
        mWeakReferenceBupaActivity = new WeakReference<>(null);
        asyncTasks = pAsyncTasks;
        mOptionalContext = Optional.of(pContext);
    }


    /**
     * After clearing, an owner-based task finds no Context, so doInBackground skips the work and
     * onPostExecute delivers to nobody. A task built from a plain Context still runs.
     */
    public final void nullify() {
        mWeakReferenceBupaFragment.clear();
        mWeakReferenceBupaActivity.clear();
    }

    //keep doInBackground final - only to take data from sync and push to async
    //use doInBackgroundSafely instead
    @Override
    protected final Object doInBackground(Void... params) {
        // When no Context is available (the owner was collected or nullified), the subclass body
        // is never called and the result is null.
        final Optional<Context> lBupaActivity = getOptionalContext();
        if (lBupaActivity.isPresent()) {
            try {
                return doInBackgroundSafely(lBupaActivity.get());
            } catch (Exception e) {
                // Any exception from the subclass is logged with the task tag and turned into a
                // null result. Owners therefore see failure and "no data" both as null.
                onError(e);
                return null;
            }
        }
        return null;
    }

    private void onError(Exception e) {
        Timber.e(e, asyncTasks.name());
    }

    protected abstract Object doInBackgroundSafely(@NonNull final Context pContext) throws Exception;

    final @NonNull
    Optional<Context> getOptionalContext() {
        if (mOptionalContext.isPresent()) {
            return mOptionalContext;
        } else {
            final Optional<BupaFragment> fragmentOptionalContext
                    = Optional.fromNullable(mWeakReferenceBupaFragment.get());
            if (fragmentOptionalContext.isPresent()) {
                // The fragment's activity serves as the Context. A detached fragment returns null
                // there, which gives absent.
                return Optional.fromNullable(fragmentOptionalContext.get().getActivity());
            } else {
                // The identity transform only widens Optional<BupaActivity> to Optional<Context>.
                return Optional.fromNullable(mWeakReferenceBupaActivity.get())
                        .transform(activity -> activity);
            }
        }
    }

    Optional<BupaFragment> getFragmentOptional() {
        return Optional.fromNullable(mWeakReferenceBupaFragment.get());
    }

    @Override
    protected void onPostExecute(Object pResult) {
        final Optional<BupaFragment> fragmentOptionalContext
                = Optional.fromNullable(mWeakReferenceBupaFragment.get());
        final Optional<BupaActivity> activityOptionalContext
                = Optional.fromNullable(mWeakReferenceBupaActivity.get());
        // The fragment is checked first. Since each constructor sets at most one owner, only one
        // branch can apply.
        if (fragmentOptionalContext.isPresent()) {
            fragmentOptionalContext.get().handleAsyncTaskResults(asyncTasks, pResult);
        } else if (activityOptionalContext.isPresent()) {
            activityOptionalContext.get().handleAsyncTaskResults(asyncTasks, pResult);
        }
    }

    public final void execute() {
        try {
            // THREAD_POOL_EXECUTOR lets tasks run in parallel rather than one after another. An
            // IllegalStateException from executing the same instance twice is logged here, not
            // thrown.
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            Timber.e(e, "execute");
        }
    }
}
