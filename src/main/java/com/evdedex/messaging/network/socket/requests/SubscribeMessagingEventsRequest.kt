/*
 * Builds a socket request that subscribes to messaging events for one conversation, optionally
 * starting from a sequence number, and pairs it with a handler for the reply. The base request
 * uses the name, data and handler given here. The handler parses the reply JSON into a response
 * and reports a failed subscription for this conversation to the subscription manager.
 */
package com.evdedex.messaging.network.socket.requests

import com.evdedex.api.request.BaseAMSSocketRequest
import com.evdedex.api.request.SubscribeMessagingEvents
import com.evdedex.infra.network.socket.BaseResponseHandler
import com.evdedex.messaging.commands.tasks.MessagingEventSubscriptionManager
import org.json.JSONObject

/**
 * Request to subscribe to Messaging Events for specific conversation
 */
class SubscribeMessagingEventsRequest(socketUrl: String,
                                      val conversationId: String,
                                      private val fromSeq: Int?): BaseAMSSocketRequest<SubscribeMessagingEvents.Response, SubscribeMessagingEventsRequest>(socketUrl) {

    private val SUBSCRIBE_MESSAGING_EVENTS_TYPE = "ms.SubscribeMessagingEvents"

    override fun getRequestName(): String {
        return SUBSCRIBE_MESSAGING_EVENTS_TYPE
    }

    override fun getData(): String {
        // Serializes the conversation id and the optional start sequence together with the request
        // id supplied by the base class.
        return SubscribeMessagingEvents(conversationId, fromSeq).toJsonString(requestId)
    }

    override fun getResponseHandler(): BaseResponseHandler<SubscribeMessagingEvents.Response, SubscribeMessagingEventsRequest> {
        return SubscribeMessagingEventsResponseHandler()
    }

    /**
     * Declared as an inner class so the handler can read the enclosing request's conversationId
     * when it reports a failure.
     */
    inner class SubscribeMessagingEventsResponseHandler : BaseResponseHandler<SubscribeMessagingEvents.Response, SubscribeMessagingEventsRequest>() {

        private val SUBSCRIBE_MESSAGING_EVENTS_RESPONSE_TYPE = "GenericSubscribeResponse"

        override fun getAPIResponseType(): String {
            return SUBSCRIBE_MESSAGING_EVENTS_RESPONSE_TYPE
        }

        override fun parse(jsonObject: JSONObject?): SubscribeMessagingEvents.Response {
            return SubscribeMessagingEvents.Response(jsonObject!!)
        }

        override fun handle(response: SubscribeMessagingEvents.Response?): Boolean {
            // Any code above 201 means the subscription failed
            if (response?.code!! > 201) {
                // For example, a code of 400 reports an error, while 200 or 201 pass silently; in
                // every case handle returns true.
                MessagingEventSubscriptionManager.onError(conversationId)
            }

            return true
        }
    }
}
