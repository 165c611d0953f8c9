// Stand-in for the chat SDK's socket reply base (com.evdedex.api.response.AbstractResponse): keeps
// the reply's status code (0 when the message has none).
package com.evdedex.api.response;

import org.json.JSONObject;

public abstract class AbstractResponse<T> {

    private final int mCode;

    public AbstractResponse(JSONObject json) {
        mCode = json.optInt("code");
    }

    public int getCode() {
        return mCode;
    }
}
