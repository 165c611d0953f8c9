/*
 * Keeps per-conversation subscription state for messaging events and sends the subscribe request
 * over the socket. addSubscription records a conversation once, marks a response as pending,
 * stores whether the UI should update, and then sends the request; later calls with the same id
 * are only logged. When an event arrives, onReceivedEvent broadcasts a success bundle on a
 * per-conversation action and clears the pending flag. shouldUpdateUI hands back the stored UI
 * flag and then sets it to true. The companion's onError broadcasts failure on the same action.
 */
package com.evdedex.messaging.commands.tasks

import android.os.Bundle

import com.evdedex.infra.log.LPMobileLog
import com.evdedex.infra.network.socket.SocketManager
import com.evdedex.infra.utils.LocalBroadcast
import com.evdedex.messaging.Messaging
import com.evdedex.messaging.network.socket.requests.SubscribeMessagingEventsRequest

class MessagingEventSubscriptionManager {

    private var subscribedConversation = hashMapOf<String , Boolean>()    // all subscribed conversations, the boolean marks a pending response event
    private var subscribedConversationUIUpdate = hashMapOf<String , Boolean>() // all subscribed conversations, the boolean tells whether to update the UI

    companion object {
        val SUCCESS = "TASK_SUCCESS"
        val ERROR_MESSAGE = "TASK_ERROR_MESSAGE"
        val MESSAGE_EVENT_COMPLETED = "MESSAGE_EVENT_COMPLETED"
        fun onError(conversationId: String) {
            val bundle = Bundle()
            bundle.putBoolean(SUCCESS, false)
            // The action is the constant followed by the id, so conversation "c1" gives
            // MESSAGE_EVENT_COMPLETEDc1 and listeners register per conversation.
            LocalBroadcast.sendBroadcast(MESSAGE_EVENT_COMPLETED + conversationId, bundle)
        }
    }

    fun addSubscription(controller: Messaging,brandID: String, conversationId: String, fromSeq: Int, subscribeForUI: Boolean) {
        val conversationUrl = controller.mAccountsController.getConnectionUrl(brandID)
        // The key is tested, not the value, so a conversation whose pending flag was already
        // cleared still counts as subscribed and no request is sent again.
        if (!this.subscribedConversation.containsKey(conversationId)) {
            LPMobileLog.w("SubscriptionManager", "Adding Subscribe for conversationId: $conversationId from seq: $fromSeq")
            this.subscribedConversation[conversationId] = true
            this.subscribedConversationUIUpdate[conversationId] = subscribeForUI
            SocketManager.getInstance().send(SubscribeMessagingEventsRequest(conversationUrl , conversationId,fromSeq))
        } else {
            LPMobileLog.w("SubscriptionManager", "Adding Subscribe for conversationId: $conversationId Subscription already exists!")
        }
    }

    /**
     * called when an event has been received for a conversation
     */
    fun onReceivedEvent(conversationId: String): Boolean {
        // An unknown id reads as false, and so does a conversation that has already had its first
        // event, so only the first event after subscribing broadcasts and returns true.
        val isSubscribed = subscribedConversation[conversationId] ?: false
        if(isSubscribed){
            LPMobileLog.w("SubscriptionManager", "onReceivedEvent! sending intent notification received for conversationId: $conversationId")
            val bundle = Bundle()
            bundle.putBoolean(SUCCESS, true)
            LocalBroadcast.sendBroadcast(MESSAGE_EVENT_COMPLETED + conversationId, bundle)
            subscribedConversation[conversationId] = false
        }
        return isSubscribed
    }

    fun shouldUpdateUI(conversationId: String): Boolean {
        val updateUI = subscribedConversationUIUpdate[conversationId]
        // The flag is set to true after it is read, so subscribing with subscribeForUI false
        // suppresses the UI update for exactly one call; an unknown id returns false once and then
        // true.
        this.subscribedConversationUIUpdate[conversationId] = true
        return updateUI ?: false
    }

    fun clearAllSubscriptions() {
        // Only the pending map is cleared; UI flags stay until the next addSubscription overwrites
        // them.
        this.subscribedConversation.clear()
    }

}
