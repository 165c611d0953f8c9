// Stand-in for the chat SDK's conversation close reason (com.evdedex.api.response.types.CloseReason).
package com.evdedex.api.response.types;

public enum CloseReason {
    AGENT, CONSUMER, SYSTEM
}
