// Stand-in for the chat SDK's socket reply handler base
// (com.evdedex.infra.network.socket.BaseResponseHandler): parses one message type and handles it.
package com.evdedex.infra.network.socket;

import org.json.JSONObject;

public abstract class BaseResponseHandler<T, R> {

    public abstract String getAPIResponseType();

    public abstract T parse(JSONObject jsonObject);

    public abstract boolean handle(T response);
}
