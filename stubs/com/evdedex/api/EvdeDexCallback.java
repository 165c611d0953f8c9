// Stand-in for the chat SDK's app callback (com.evdedex.api.EvdeDexCallback): the conversation
// events an app can listen to.
package com.evdedex.api;

import com.evdedex.api.response.types.CloseReason;
import com.evdedex.api.sdk.LPConversationData;
import com.evdedex.api.sdk.PermissionType;
import com.evdedex.messaging.TaskType;
import com.evdedex.messaging.model.AgentData;

public interface EvdeDexCallback {

    void onError(TaskType type, String message);

    void onTokenExpired();

    void onUnauthenticatedUserExpired();

    void onConversationStarted();

    void onConversationStarted(LPConversationData convData);

    void onConversationResolved();

    void onConversationResolved(CloseReason reason);

    void onConversationResolved(LPConversationData convData);

    void onConversationMarkedAsUrgent();

    void onConversationMarkedAsNormal();

    void onConnectionChanged(boolean isConnected);

    void onAgentTyping(boolean isTyping);

    void onAgentDetailsChanged(AgentData agentData);

    void onAgentAvatarTapped(AgentData agentData);

    void onOfflineHoursChanges(boolean isOfflineHoursOn);

    void onStructuredContentLinkClicked(String uri);

    void onCsatLaunched();

    void onCsatDismissed();

    void onCsatSubmitted(String conversationId);

    void onCsatSkipped();

    void onUserDeniedPermission(PermissionType permissionType, boolean doNotShowAgainMarked);

    void onUserActionOnPreventedPermission(PermissionType permissionType);
}
