// Stand-in for the chat SDK's conversation event (com.evdedex.api.response.model.Event): its type,
// the chat state of a ChatStateEvent and the text of a ContentEvent.
package com.evdedex.api.response.model;

import com.evdedex.infra.model.types.ChatState;

import org.json.JSONObject;

public class Event {

    public enum Types {
        ContentEvent, ChatStateEvent, AcceptStatusEvent
    }

    private final Types mType;
    private final ChatState mChatState;
    private final String mMessage;

    /** An unknown type or chat state reads as null. */
    public Event(JSONObject json) {
        mType = valueOf(Types.class, json.optString("type"));
        mChatState = valueOf(ChatState.class, json.optString("chatState"));
        mMessage = json.optString("message", null);
    }

    private static <E extends Enum<E>> E valueOf(Class<E> type, String name) {
        try {
            return Enum.valueOf(type, name);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public Types getType() {
        return mType;
    }

    public ChatState getChatState() {
        return mChatState;
    }

    public String getMessage() {
        return mMessage;
    }
}
