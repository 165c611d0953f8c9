/*
 * Lazily created singleton that owns one MessagingUi and forwards calls to it. init creates the
 * MessagingUi on its first call and initializes it on every call. getConversationFragment,
 * onAgentAvatarTapped and setConfiguration use mMessagingUi without a null check, so init must run
 * before them. isInitialized is the only accessor that tolerates a missing MessagingUi.
 */
package com.evdedex.infra.messaging_ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.evdedex.infra.ConversationViewParams;
import com.evdedex.infra.LPAuthenticationParams;

public class MessagingUIFactory {

    /**
     * Protected, so a subclass can install its own factory here before getInstance is first
     * called.
     */
    protected static MessagingUIFactory instance = null;

    /**
     * Singleton
     * <p/>
     * The MessagingUIFactory holds the MessagingUi instance used by the application module.
     */
    protected MessagingUIFactory() {
    }

    /**
     * Creates the factory on the first call only; the second null check inside the lock keeps
     * racing threads from building two.
     */
    public static MessagingUIFactory getInstance() {
        if (instance == null) {
            synchronized (MessagingUIFactory.class) {
                if (instance == null) {
                    instance = new MessagingUIFactory();
                }
            }
        }

        return instance;
    }

    /**
     * Initialize the messaging UI
     *
     * @param context             application context
     * @param messagingUiInitData init data such as brand id and init callback
     * @param configuration       messaging UI configuration
     */
    public synchronized void init(final Context context, final MessagingUiInitData messagingUiInitData, MessagingUiConfiguration configuration) {
        // initializeMessagingUI is only called here, and init is synchronized, so concurrent init
        // calls cannot create two MessagingUi objects.
        initializeMessagingUI();
        mMessagingUi.init(context, messagingUiInitData, configuration);
    }

    private void initializeMessagingUI() {
        if (mMessagingUi == null) {
            mMessagingUi = new MessagingUi();
        }
    }

    /**
     * Returns false rather than throwing when init has never run and mMessagingUi is still null.
     */
    public boolean isInitialized() {
        return mMessagingUi != null && mMessagingUi.isInitialized();
    }

    public MessagingUi getMessagingUi() {
        return mMessagingUi;
    }

    /**
     * Null until the first init call.
     */
    protected MessagingUi mMessagingUi;

    public Fragment getConversationFragment(@NonNull String brandId,
                                            @NonNull LPAuthenticationParams lpAuthenticationParams,
                                            @NonNull ConversationViewParams conversationViewParams) {
        // Throws NullPointerException if init has not run yet.
        return mMessagingUi.getConversationFragment(brandId, lpAuthenticationParams, conversationViewParams);

    }

    public void onAgentAvatarTapped(final String agentId) {
        mMessagingUi.onAgentAvatarTapped(agentId);
    }

    public void setConfiguration(MessagingUiConfiguration messagingUiConfiguration) {
        mMessagingUi.setConfiguration(messagingUiConfiguration);
    }
}
