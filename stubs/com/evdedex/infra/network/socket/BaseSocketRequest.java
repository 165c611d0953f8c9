// Stand-in for the chat SDK's socket request base (com.evdedex.infra.network.socket.BaseSocketRequest):
// a message for one socket URL, with a process-unique request id and the handler of its reply.
package com.evdedex.infra.network.socket;

import java.util.concurrent.atomic.AtomicLong;

public abstract class BaseSocketRequest<T, R> {

    private static final AtomicLong sLastRequestId = new AtomicLong();

    private final String mSocketUrl;
    private final long mRequestId = sLastRequestId.incrementAndGet();

    protected BaseSocketRequest(String socketUrl) {
        mSocketUrl = socketUrl;
    }

    public String getSocketUrl() {
        return mSocketUrl;
    }

    public long getRequestId() {
        return mRequestId;
    }

    public abstract String getRequestName();

    public abstract String getData();

    public abstract BaseResponseHandler<T, R> getResponseHandler();
}
