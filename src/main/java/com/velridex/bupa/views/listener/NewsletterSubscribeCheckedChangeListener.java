/*
 * Sends the user's newsletter contact-consent choice to the server whenever the switch changes. On
 * success, the cached user record loaded at construction gets the new value and is written back to
 * the local database. On failure, the switch is flipped back and a generic error dialog is shown.
 * The network call runs on a new thread with results on the main thread, and each subscription
 * joins the shared composite so its owner can cancel it.
 */
package com.velridex.bupa.views.listener;

import android.content.Context;
import android.widget.CompoundButton;

import com.bupa.boost.R;
import com.velridex.bupa.AppSingleton;
import com.velridex.bupa.utility.DialogHelper;
import com.velridex.bupa.utility.T5DBHelper;
import com.velridex.com.gdao.BupaUser;

import java.lang.ref.WeakReference;

import retrofit.client.Response;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

public class NewsletterSubscribeCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

    private final WeakReference<Context> mWeakReferenceContext;
    private final String mUserKey;
    private final CompositeSubscription mCompositeSubscription;

    private BupaUser bupaUser;

    public NewsletterSubscribeCheckedChangeListener(Context context, String userKey, CompositeSubscription compositeSubscription) {
        mWeakReferenceContext = new WeakReference<>(context);
        mUserKey = userKey;
        mCompositeSubscription = compositeSubscription;

        // Read once here; every later successful change updates and saves this same object.
        bupaUser = T5DBHelper.getBupaUser(context);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

        Subscription subscription = AppSingleton.getInstance().restClient.setUserContactConsent(mUserKey, isChecked)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(handleDoOnNext(isChecked))
                .onErrorReturn(handleOnError(compoundButton))
                .subscribe();
        mCompositeSubscription.add(subscription);
    }

    private Action1<Response> handleDoOnNext(boolean isChecked) {
        return response -> {
            bupaUser.setContactConsent(isChecked);
            T5DBHelper.insertOrReplaceBupaUser(bupaUser);
        };
    }

    private Func1<Throwable, Response> handleOnError(CompoundButton compoundButton) {
        return throwable -> {
            Timber.e(throwable, "Error  setting contact consent");
            // The listener is detached while toggling so that reverting the switch does not fire
            // onCheckedChanged and send the opposite value to the server.
            compoundButton.setOnCheckedChangeListener(null);
            compoundButton.toggle();
            compoundButton.setOnCheckedChangeListener(NewsletterSubscribeCheckedChangeListener.this);

            Context context = mWeakReferenceContext.get();
            if (null != context) {
                DialogHelper.showErrorDialog(context, context.getResources().getString(R.string.generic_error_title),
                        context.getResources().getString(R.string.generic_error_message));
            }
            // Returning null turns the error into a normal value, so subscribe() without an error
            // handler does not throw.
            return null;
        };
    }
}
