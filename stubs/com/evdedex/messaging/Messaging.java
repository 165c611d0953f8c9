// Stand-in for the chat SDK's messaging controller (com.evdedex.messaging.Messaging). There is no
// chat server: the controller keeps each target's messages in memory, so what the consumer sends
// (and any agent text that reaches saveMessagesResult) shows in the conversation list.
package com.evdedex.messaging;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.evdedex.api.EvdeDexCallback;
import com.evdedex.api.response.events.ContentEventNotification;
import com.evdedex.api.response.model.Event;
import com.evdedex.infra.ConversationViewParams;
import com.evdedex.infra.ICallback;
import com.evdedex.infra.Infra;
import com.evdedex.infra.database.DataBaseCommand;
import com.evdedex.infra.log.LPMobileLog;
import com.evdedex.infra.managers.PreferenceManager;
import com.evdedex.messaging.commands.tasks.MessagingEventSubscriptionManager;
import com.evdedex.messaging.model.AgentData;
import com.evdedex.messaging.model.Conversation;
import com.evdedex.messaging.model.MessagingUserProfile;
import com.evdedex.messaging.sdk.api.model.ConsumerProfile;
import com.evdedex.monitoring.utils.DomainBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class Messaging {

    private static final String TAG = "Messaging";

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public final AmsUsers amsUsers = new AmsUsers();
    public final AmsConversations amsConversations = new AmsConversations();
    public final EventsProxy mEventsProxy = new EventsProxy();
    public final AccountsController mAccountsController = new AccountsController();

    private final MessagingEventSubscriptionManager mMessagingEventSubscriptionManager = new MessagingEventSubscriptionManager();
    /** Messages by target (brand) id; the lists are handed out live to the conversation screen. */
    private final Map<String, List<String>> mMessages = new HashMap<>();
    private final List<Runnable> mMessagesListeners = new CopyOnWriteArrayList<>();
    private ConversationViewParams mConversationViewParams;
    private ConsumerProfile mConsumerProfile;

    public MessagingEventSubscriptionManager getMessagingEventSubscriptionManager() {
        return mMessagingEventSubscriptionManager;
    }

    public void setConversationViewParams(ConversationViewParams conversationViewParams) {
        mConversationViewParams = conversationViewParams;
    }

    public void setConsumerProfile(ConsumerProfile consumerProfile) {
        mConsumerProfile = consumerProfile;
    }

    /** Listeners (the visible conversation screens) are told on the main thread of any change. */
    public void addMessagesListener(Runnable listener) {
        mMessagesListeners.add(listener);
    }

    public void removeMessagesListener(Runnable listener) {
        mMessagesListeners.remove(listener);
    }

    /** Main thread only: the returned list is the live one. */
    public List<String> getMessages(String targetId) {
        List<String> messages = mMessages.get(targetId);
        if (messages == null) {
            messages = new ArrayList<>();
            mMessages.put(targetId, messages);
        }
        return messages;
    }

    /** Shows the consumer's message, labelled with the profile name once the app has set one. */
    public void sendMessage(String targetId, String brandId, String message) {
        LPMobileLog.d(TAG, "sendMessage to " + targetId + " of brand " + brandId);
        String name = mConsumerProfile == null ? "" : mConsumerProfile.getDisplayName();
        addMessage(targetId, TextUtils.isEmpty(name) ? message : name + ": " + message);
    }

    public void clearHistory(final String targetId) {
        runOnMain(() -> {
            getMessages(targetId).clear();
            notifyMessagesChanged();
        });
    }

    /** The consumer's id in the target's conversations, made once and kept in the SDK preferences. */
    public String getOriginatorId(String targetId) {
        String originatorId = PreferenceManager.getInstance().getStringValue(targetId, "originator_id", null);
        if (originatorId == null) {
            originatorId = UUID.randomUUID().toString();
            PreferenceManager.getInstance().setStringValue(targetId, "originator_id", originatorId);
        }
        return originatorId;
    }

    private void addMessage(final String targetId, final String message) {
        runOnMain(() -> {
            getMessages(targetId).add(message);
            notifyMessagesChanged();
        });
    }

    private void notifyMessagesChanged() {
        for (Runnable listener : mMessagesListeners) {
            listener.run();
        }
    }

    private void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mMainHandler.post(runnable);
        }
    }

    /** Participant profiles; only the server's participant updates would fill it. */
    public static class AmsUsers {

        private final Map<String, MessagingUserProfile> mProfiles = new ConcurrentHashMap<>();

        public DataBaseCommand<MessagingUserProfile> getUserById(final String userId) {
            return new DataBaseCommand<>(() -> mProfiles.get(userId));
        }
    }

    /** Conversations by dialog id; the stand-in serves a single brand, the one given at init. */
    public class AmsConversations {

        private final Map<String, Conversation> mConversations = new ConcurrentHashMap<>();
        private volatile String mTargetId;

        void setTargetId(String targetId) {
            mTargetId = targetId;
        }

        /** Adds the text of content events from anyone but the consumer to the target's messages. */
        public void saveMessagesResult(String dialogId, List<ContentEventNotification> changes, boolean isSubscribed,
                                       boolean shouldUpdateUI, ICallback<Conversation, Exception> callback) {
            Conversation conversation = mConversations.get(dialogId);
            if (conversation == null) {
                conversation = new Conversation(dialogId, mTargetId);
                mConversations.put(dialogId, conversation);
            }
            String consumerId = getOriginatorId(conversation.getTargetId());
            for (ContentEventNotification change : changes) {
                Event event = change.getEvent();
                if (event.getType() == Event.Types.ContentEvent && !TextUtils.isEmpty(event.getMessage())
                        && !consumerId.equals(change.getOriginatorId())) {
                    addMessage(conversation.getTargetId(), "Agent: " + event.getMessage());
                }
            }
            LPMobileLog.d(TAG, "saved " + changes.size() + " changes of " + conversation.getConversationId()
                    + (isSubscribed ? " (subscription reply)" : ""));
            callback.onSuccess(conversation);
        }
    }

    /** Hands SDK events to the app's callback on the main thread. */
    public class EventsProxy {

        private volatile EvdeDexCallback mCallback;

        public void setCallback(EvdeDexCallback callback) {
            mCallback = callback;
        }

        public void onAgentTyping(final boolean isTyping) {
            mMainHandler.post(() -> {
                if (mCallback != null) {
                    mCallback.onAgentTyping(isTyping);
                }
            });
        }

        public void onAgentAvatarTapped(final AgentData agentData) {
            mMainHandler.post(() -> {
                if (mCallback != null) {
                    mCallback.onAgentAvatarTapped(agentData);
                }
            });
        }

        public void onStructuredContentLinkClicked(final String uri) {
            mMainHandler.post(() -> {
                if (mCallback != null) {
                    mCallback.onStructuredContentLinkClicked(uri);
                }
            });
        }
    }

    public static class AccountsController {

        /** The messaging socket address of a brand, on the host DomainBuilder picks for it. */
        public String getConnectionUrl(String brandId) {
            return "wss://" + DomainBuilder.getCsdsDomain(Infra.instance.getApplicationContext(), brandId)
                    + "/messaging/" + brandId;
        }
    }
}
