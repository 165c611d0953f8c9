/*
 * Parses a messaging event notification by reading the changes array from the JSON body and
 * wrapping each entry as a ContentEventNotification. Any entry whose constructor throws
 * BadMessageException is logged and skipped. The parsed list is exposed through body, and the
 * companion supplies the message type string and a handler bound to a Messaging instance.
 */
package com.evdedex.api.response.events

import com.evdedex.api.exception.BadMessageException
import com.evdedex.api.response.AbstractResponse
import com.evdedex.infra.log.LPMobileLog
import com.evdedex.messaging.Messaging
import com.evdedex.messaging.network.socket.MessagingEventNotificationHandler

import org.json.JSONObject

/**
 * Translates the server [JSONObject] data into an array list of [ContentEventNotification]
 */
class MessagingEventNotification(json: JSONObject) : AbstractResponse<ArrayList<ContentEventNotification>>(json) {
    private val TAG = "MessagingEventNotification"
    private var changes: ArrayList<ContentEventNotification> = ArrayList()

    init {
        // getJSONObject and getJSONArray throw JSONException when the key is missing, so a message
        // without body.changes fails construction instead of giving an empty list.
        val body = json.getJSONObject("body")
        val changes = body.getJSONArray("changes")
        // The local changes shadows the field, and this.changes is the field, presized to the
        // array length.
        this.changes = ArrayList(changes.length())
        for (i in 0 until changes.length()) {
            try {
                this.changes.add(ContentEventNotification(changes.getJSONObject(i)))
            } catch (e: BadMessageException) {
                // Dropped entries make body shorter than the changes array; for example, 3 changes
                // with 1 bad entry give a list of 2.
                LPMobileLog.w(TAG, "Bad message : " + e.message)
            }

        }
    }

    val body: ArrayList<ContentEventNotification> get() {
        return changes
    }

    companion object {
        val type: String
            get() = MESSAGING_EVENT_NOTIFICATION_TYPE

        val MESSAGING_EVENT_NOTIFICATION_TYPE = "ms.MessagingEventNotification"

        fun getResponseHandler(messaging: Messaging): MessagingEventNotificationHandler {
            return MessagingEventNotificationHandler(messaging)
        }
    }
}
