// Stand-in for the chat SDK's socket manager (com.evdedex.infra.network.socket.SocketManager).
// There is no chat server in this build, so no socket is ever open and a sent request is logged
// and dropped.
package com.evdedex.infra.network.socket;

import com.evdedex.infra.log.LPMobileLog;

public class SocketManager {

    private static final SocketManager sInstance = new SocketManager();

    public static SocketManager getInstance() {
        return sInstance;
    }

    public void send(BaseSocketRequest<?, ?> request) {
        LPMobileLog.w("SocketManager", "send: no socket open to " + request.getSocketUrl() + "; dropped "
                + request.getRequestName() + " #" + request.getRequestId());
    }
}
