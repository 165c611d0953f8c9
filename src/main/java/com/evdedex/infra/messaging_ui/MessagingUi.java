/*
 * Connects the messaging UI to MessagingFactory. init passes the init data and an InitProcess to
 * MessagingFactory, and the configuration and brand id are stored only when MessagingFactory calls
 * that process's init method. getConversationFragment pushes the view params to the controller and
 * builds a ConversationFragment from the stored configuration's feature map. onAgentAvatarTapped
 * looks up the agent's profile in a background database query and passes the result to the
 * controller's events proxy.
 */
package com.evdedex.infra.messaging_ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.evdedex.infra.ConversationViewParams;
import com.evdedex.infra.LPAuthenticationParams;
import com.evdedex.infra.callbacks.InitEvdeDexCallBack;
import com.evdedex.infra.database.DataBaseCommand;
import com.evdedex.infra.log.LPMobileLog;
import com.evdedex.infra.messaging_ui.fragment.ConversationFragment;
import com.evdedex.infra.statemachine.InitProcess;
import com.evdedex.messaging.MessagingFactory;
import com.evdedex.messaging.model.AgentData;
import com.evdedex.messaging.model.MessagingUserProfile;

public class MessagingUi {

    protected final static String TAG = MessagingUi.class.getSimpleName();

    /**
     * Null until MessagingFactory invokes the InitProcess init callback.
     */
    String mInitBrandId;


    protected MessagingUiConfiguration mMessagingUiConfiguration;

    public void init(final Context context, final MessagingUiInitData initData, final MessagingUiConfiguration config) {

        LPMobileLog.d(TAG, "init: Infra module version = 3.2.1.936");
        LPMobileLog.d(TAG, "init: UI module version = 3.2.1.438");
        LPMobileLog.d(TAG, "init: Messaging module version = 3.2.1.452");
        LPMobileLog.d(TAG, "init: MessagingUi module version = 3.2.1.358");


        // The configuration and brand id are not assigned here but in the callback's init,
        // whenever MessagingFactory runs it.
        MessagingFactory.getInstance().init(context, initData, new InitProcess() {
            @Override
            public InitEvdeDexCallBack getInitCallback() {
                // Gives MessagingFactory the callback that the caller put in the init data.
                return initData.getInitCallBack();
            }

            @Override
            public void init() {
                LPMobileLog.d(TAG, "Initializing...");
                mMessagingUiConfiguration = config;
                mInitBrandId = initData.getBrandId();
            }
        });
    }

    /**
     * Replaces the configuration without going through init; only fragments created after this
     * call see the new feature map.
     */
    public void setConfiguration(MessagingUiConfiguration messagingUiConfiguration) {
        mMessagingUiConfiguration = messagingUiConfiguration;
    }


    public String getInitBrandId() {
        return mInitBrandId;
    }

    public Fragment getConversationFragment(@NonNull String brandId, @NonNull LPAuthenticationParams lpAuthenticationParams, @NonNull ConversationViewParams conversationViewParams) {

        // Sets the view params on the controller before the fragment is created, so the controller
        // holds the same params the fragment receives.
        MessagingFactory.getInstance().getController().setConversationViewParams(conversationViewParams);
        // With no configuration stored, the fragment gets a null feature map instead of an empty
        // one.
        return ConversationFragment.newInstance(brandId, lpAuthenticationParams, mMessagingUiConfiguration == null? null : mMessagingUiConfiguration.getAllFeatures(), conversationViewParams , false);

    }

    public void onAgentAvatarTapped(final String agentId) {

        // if agentId is null or empty, don't send callback to SDK
        if (TextUtils.isEmpty(agentId)) {
            return;
        }

        // The lookup runs on a background thread, and onResult receives the profile or null.
        MessagingFactory.getInstance().getController().amsUsers.getUserById(agentId).setPostQueryOnBackground(new DataBaseCommand.QueryCallback<MessagingUserProfile>() {
            @Override
            public void onResult(MessagingUserProfile messagingUserProfile) {
                AgentData agentData = new AgentData();

                // With no stored profile, an AgentData with all fields unset is still reported.
                if (messagingUserProfile != null) {
                    agentData.mFirstName = messagingUserProfile.getFirstName();
                    agentData.mLastName = messagingUserProfile.getLastName();
                    agentData.mAvatarURL = messagingUserProfile.getAvatarUrl();
                    // The employee id is taken from the profile's description.
                    agentData.mEmployeeId = messagingUserProfile.getDescription();
                    agentData.mNickName = messagingUserProfile.getNickname();
                }

                MessagingFactory.getInstance().getController().mEventsProxy.onAgentAvatarTapped(agentData);
            }
        }).execute();
    }

    public boolean isInitialized() {
        return MessagingFactory.getInstance().isInitialized();
    }
}
