// Stand-in for the chat SDK's chat state type (com.evdedex.infra.model.types.ChatState).
package com.evdedex.infra.model.types;

public enum ChatState {
    ACTIVE, COMPOSING, PAUSED
}
