// Stand-in for the chat SDK's public entry (com.evdedex.messaging.sdk.api.EvdeDex), run through the
// project's MessagingUIFactory. There is no chat server: init succeeds for any brand id and the
// conversation is a local screen.
package com.evdedex.messaging.sdk.api;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.evdedex.api.EvdeDexCallback;
import com.evdedex.infra.ConversationViewParams;
import com.evdedex.infra.InitEvdeDexProperties;
import com.evdedex.infra.LPAuthenticationParams;
import com.evdedex.infra.log.LPMobileLog;
import com.evdedex.infra.managers.PreferenceManager;
import com.evdedex.infra.messaging_ui.MessagingUIFactory;
import com.evdedex.infra.messaging_ui.MessagingUiInitData;
import com.evdedex.messaging.MessagingFactory;
import com.evdedex.messaging.sdk.api.model.ConsumerProfile;

public class EvdeDex {

    private static final String TAG = "EvdeDex";

    /** The init callback of the properties is called on the main thread. */
    public static void initialize(Context context, InitEvdeDexProperties properties) {
        LPMobileLog.d(TAG, "initialize: brand " + properties.getBrandId() + ", app " + properties.getAppId());
        MessagingUIFactory.getInstance().init(context.getApplicationContext(), new MessagingUiInitData(properties), null);
    }

    /** Null before a successful init; otherwise the conversation screen of the brand given at init. */
    public static Fragment getConversationFragment(LPAuthenticationParams authenticationParams,
                                                   ConversationViewParams conversationViewParams) {
        MessagingUIFactory factory = MessagingUIFactory.getInstance();
        if (!factory.isInitialized()) {
            LPMobileLog.w(TAG, "getConversationFragment: not initialized");
            return null;
        }
        return factory.getConversationFragment(factory.getMessagingUi().getInitBrandId(), authenticationParams,
                conversationViewParams);
    }

    public static void setUserProfile(ConsumerProfile profile) {
        MessagingFactory.getInstance().getController().setConsumerProfile(profile);
    }

    public static void setCallback(EvdeDexCallback callback) {
        MessagingFactory.getInstance().getController().mEventsProxy.setCallback(callback);
    }

    /** Keeps the device's push token for the brand and app; there is no push server to tell. */
    public static void registerLPPusher(String brandId, String appId, String deviceToken) {
        LPMobileLog.d(TAG, "registerLPPusher: brand " + brandId + ", app " + appId);
        PreferenceManager.getInstance().setStringValue(brandId, appId + "_push_token", deviceToken);
    }

    public static void reconnect(String authKey) {
        LPMobileLog.w(TAG, "reconnect: there is no chat server to reconnect to");
    }
}
