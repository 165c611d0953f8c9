// Stand-in for the chat SDK's conversation screen params (com.evdedex.infra.ConversationViewParams).
package com.evdedex.infra;

public class ConversationViewParams {

    /** A view-only conversation shows the messages without the input row. */
    private final boolean mViewOnlyMode;

    public ConversationViewParams(boolean viewOnlyMode) {
        mViewOnlyMode = viewOnlyMode;
    }

    public boolean isViewOnlyMode() {
        return mViewOnlyMode;
    }
}
