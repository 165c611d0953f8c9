// Stand-in for the chat SDK's messaging module entry (com.evdedex.messaging.MessagingFactory): owns
// the one messaging controller and runs a module's init process, reporting on the main thread.
package com.evdedex.messaging;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.evdedex.infra.Infra;
import com.evdedex.infra.callbacks.InitEvdeDexCallBack;
import com.evdedex.infra.log.LPMobileLog;
import com.evdedex.infra.messaging_ui.MessagingUiInitData;
import com.evdedex.infra.statemachine.InitProcess;

public class MessagingFactory {

    private static final String TAG = "MessagingFactory";

    private static volatile MessagingFactory sInstance;

    private final Messaging mController = new Messaging();
    private volatile boolean mInitialized;

    private MessagingFactory() {
    }

    public static MessagingFactory getInstance() {
        if (sInstance == null) {
            synchronized (MessagingFactory.class) {
                if (sInstance == null) {
                    sInstance = new MessagingFactory();
                }
            }
        }
        return sInstance;
    }

    /**
     * There is no server to reach, so init succeeds once a brand id is given; the outcome is posted
     * to the main thread, after the init process has run.
     */
    public void init(Context context, MessagingUiInitData initData, final InitProcess initProcess) {
        Infra.instance.init(context);
        final InitEvdeDexCallBack callBack = initProcess.getInitCallback();
        Handler mainHandler = new Handler(Looper.getMainLooper());
        if (TextUtils.isEmpty(initData.getBrandId())) {
            LPMobileLog.w(TAG, "init: brand id is empty");
            mainHandler.post(() -> callBack.onInitFailed(new Exception("Brand id is empty")));
            return;
        }
        initProcess.init();
        mController.amsConversations.setTargetId(initData.getBrandId());
        mInitialized = true;
        mainHandler.post(callBack::onInitSucceed);
    }

    public Messaging getController() {
        return mController;
    }

    public boolean isInitialized() {
        return mInitialized;
    }
}
