/*
 * Sends a third-party app's sleep privacy setting to the server whenever its switch changes. On
 * success, the app record passed in gets the new flag and is saved to the local database. On
 * failure, the switch is flipped back without re-triggering this listener, and a generic error
 * dialog is shown if the context is still alive. The call runs on a new thread with results on the
 * main thread, and each subscription joins the shared composite so its owner can cancel it.
 */
package com.velridex.bupa.views.listener;

import android.content.Context;
import android.widget.CompoundButton;

import com.bupa.boost.R;
import com.velridex.bupa.AppSingleton;
import com.velridex.bupa.utility.DialogHelper;
import com.velridex.bupa.utility.T5DBHelper;
import com.velridex.com.gdao.ThirdPartyApp;

import java.lang.ref.WeakReference;

import retrofit.client.Response;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

public class SleepPrivacyOnCheckChangeListener implements CompoundButton.OnCheckedChangeListener {

    private final WeakReference<Context> mWeakReferenceContext;
    private final String mUserKey;
    private final ThirdPartyApp mThirdPartyApp;
    private final CompositeSubscription mCompositeSubscription;

    public SleepPrivacyOnCheckChangeListener(Context context, String userKey, ThirdPartyApp thirdPartyApp,
                                             CompositeSubscription compositeSubscription) {
        mWeakReferenceContext = new WeakReference<>(context);
        mUserKey = userKey;
        mThirdPartyApp = thirdPartyApp;
        mCompositeSubscription = compositeSubscription;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

        Subscription subscription = AppSingleton.getInstance().restClient.setThirdPartySleepProperty(mUserKey,
                mThirdPartyApp.getId().intValue(), isChecked)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(handleDoOnNext(isChecked))
                .onErrorReturn(handleOnError(compoundButton))
                .subscribe();
        mCompositeSubscription.add(subscription);
    }

    private Action1<Response> handleDoOnNext(boolean isChecked) {
        return response -> {
            mThirdPartyApp.setSleepPrivacy(isChecked);
            T5DBHelper.insertOrReplaceThirdPartyApp(mThirdPartyApp);
        };
    }

    private Func1<Throwable, Response> handleOnError(CompoundButton compoundButton) {
        return throwable -> {
            Timber.e(throwable, "Error syncing User Sleep Private");
            // Detaching the listener around toggle() keeps the revert from firing another request
            // with the opposite value.
            compoundButton.setOnCheckedChangeListener(null);
            compoundButton.toggle();
            compoundButton.setOnCheckedChangeListener(SleepPrivacyOnCheckChangeListener.this);

            Context context = mWeakReferenceContext.get();
            if (null != context) {
                DialogHelper.showErrorDialog(context, context.getResources().getString(R.string.generic_error_title),
                        context.getResources().getString(R.string.generic_error_message));
            }
            // Returning null ends the stream with a normal value, so the handler-less subscribe()
            // does not throw.
            return null;
        };
    }

}
