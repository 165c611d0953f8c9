// Stand-in for the chat SDK's messaging-server request base (com.evdedex.api.request.BaseAMSSocketRequest).
package com.evdedex.api.request;

import com.evdedex.infra.network.socket.BaseSocketRequest;

public abstract class BaseAMSSocketRequest<T, R> extends BaseSocketRequest<T, R> {

    public BaseAMSSocketRequest(String socketUrl) {
        super(socketUrl);
    }
}
