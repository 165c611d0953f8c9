// Stand-in for the chat SDK's failing-task kinds (com.evdedex.messaging.TaskType), given to
// EvdeDexCallback.onError.
package com.evdedex.messaging;

public enum TaskType {
    CSDS, IDP, OPEN_SOCKET
}
