/*
 * Builds the socket request that subscribes to one dialog's messaging events, writing the dialog
 * id and, only when given, the starting sequence into the body placed under the JSON's body key.
 */
package com.evdedex.api.request

import com.evdedex.api.response.AbstractResponse

import org.json.JSONObject

class SubscribeMessagingEvents(private val convId:String, private val fromSeq:Int?):AbstractRequest() {

    private val requestType = "ms.SubscribeMessagingEvents"

    override fun getMessageType(): String {
        return requestType
    }
    override fun toJson(json: JSONObject?) {
        body?.put("dialogId", convId)
        // A null fromSeq leaves the key out of the body.
        fromSeq?.let {
            body?.put("fromSeq",it)
        }
        json?.put("body",body)
    }

    class Response(private var obj: JSONObject) : AbstractResponse<Any>(obj)
}
