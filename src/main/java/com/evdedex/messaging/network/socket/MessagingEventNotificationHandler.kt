/*
 * Handles ms.MessagingEventNotification socket messages for a Messaging controller. parse builds
 * the notification, and handle takes the dialog id from the first change. It then asks the
 * subscription manager whether this event answers a pending subscription and whether to update the
 * UI, and passes all changes to the conversations store. When saving succeeds, the callback turns
 * each chat-state event from someone other than the conversation's current originator into a local
 * typing broadcast and a call to the events proxy.
 */
package com.evdedex.messaging.network.socket

import android.os.Bundle

import com.evdedex.api.response.events.MessagingEventNotification
import com.evdedex.api.response.model.Event
import com.evdedex.infra.ICallback
import com.evdedex.infra.log.LPMobileLog
import com.evdedex.infra.model.types.ChatState
import com.evdedex.infra.network.socket.BaseResponseHandler
import com.evdedex.infra.network.socket.BaseSocketRequest
import com.evdedex.infra.utils.LocalBroadcast
import com.evdedex.messaging.Messaging
import com.evdedex.messaging.model.Conversation

import org.json.JSONException
import org.json.JSONObject

class MessagingEventNotificationHandler(internal val mController: Messaging) : BaseResponseHandler<MessagingEventNotification, BaseSocketRequest<*, *>>() {
    val TAG = "MessagingEvent"

    override fun parse(jsonObject: JSONObject): MessagingEventNotification? {
        var res:MessagingEventNotification? = null
        try {
            res = MessagingEventNotification(jsonObject)
        } catch (e: JSONException) {
            // A body or changes array that is missing makes parse return null instead of throwing.
            LPMobileLog.e(TAG, e.message)
        }
        return res
    }

    override fun handle(event: MessagingEventNotification): Boolean {
        // An empty list can come from an empty changes array or from every entry being dropped as
        // bad, and it is acknowledged without touching subscription state.
        if (event.body.isEmpty()) { return true }
        // Only the first entry's dialog id is used, both for the subscription checks and for
        // saving the whole list.
        val conversationDialogID = event.body[0].dialogId
        val subscriptionManager = this.mController.messagingEventSubscriptionManager
        // Both manager calls change state, since onReceivedEvent clears the pending flag and
        // shouldUpdateUI consumes its one-shot value, so each must run once per notification.
        val isSubscribed = subscriptionManager.onReceivedEvent(conversationDialogID)
        val shouldUpdateUI = this.mController.messagingEventSubscriptionManager.shouldUpdateUI(conversationDialogID)
        this.mController.amsConversations.saveMessagesResult(conversationDialogID, event.body, isSubscribed, shouldUpdateUI , object : ICallback<Conversation, Exception> {
            override fun onSuccess(conversation: Conversation?) {
                // The current originator for the conversation's target is looked up once and
                // compared with every event's originator.
                val currentAgent = mController.getOriginatorId(conversation!!.targetId)
                for (evt in event.body) {
                    LPMobileLog.d(TAG, "saving message in conversation $conversationDialogID")
                    val type = evt.event.type ?: continue
                    val originatorId = evt.originatorId
                    when (type) {
                        // Chat-state events from the current originator are ignored, and other
                        // event types do nothing here.
                        Event.Types.ChatStateEvent -> if (originatorId != currentAgent) {
                            val chatState = evt.event.chatState
                            var isTyping = false
                            // COMPOSING means typing, while PAUSED, ACTIVE or a null state mean
                            // not typing; for example, a PAUSED event broadcasts is_typing false.
                            if (chatState != null) {
                                when (chatState) {
                                    ChatState.COMPOSING -> isTyping = true
                                    ChatState.PAUSED -> isTyping = false
                                    ChatState.ACTIVE -> isTyping = false
                                }
                            }
                            val agentTypingIntentBundle = Bundle()
                            agentTypingIntentBundle.putBoolean(AGENT_TYPING_ACTION_IS_TYPING_EXTRA, isTyping)
                            agentTypingIntentBundle.putString(ORIGINATOR_ID_EXTRA, originatorId)
                            // The broadcast carries the boolean and the originator id under the
                            // companion's keys, but the proxy receives only the boolean.
                            LocalBroadcast.sendBroadcast(AGENT_TYPING_ACTION, agentTypingIntentBundle)
                            mController.mEventsProxy.onAgentTyping(isTyping)
                        }
                        else -> {
                        }
                    }
                }
            }
            override fun onError(e: Exception?) {

            }
        })
        // true is returned on every path, whether or not saving later succeeds.
        return true
    }

    override fun getAPIResponseType(): String {
        return "ms.MessagingEventNotification"
    }

    companion object {

        private val CLASS_NAME = MessagingEventNotificationHandler::class.java.simpleName

        val AGENT_TYPING_ACTION = "agent_typing"
        val AGENT_TYPING_ACTION_IS_TYPING_EXTRA = "is_typing"
        val ORIGINATOR_ID_EXTRA = "originator_id"
    }
}
