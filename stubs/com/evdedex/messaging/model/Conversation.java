// Stand-in for the chat SDK's conversation record (com.evdedex.messaging.model.Conversation).
package com.evdedex.messaging.model;

public class Conversation {

    private final String mConversationId;
    private final String mTargetId;

    public Conversation(String conversationId, String targetId) {
        mConversationId = conversationId;
        mTargetId = targetId;
    }

    public String getConversationId() {
        return mConversationId;
    }

    public String getTargetId() {
        return mTargetId;
    }
}
