// Stand-in for the chat SDK's structured content action listener
// (com.evdedex.messaging.structuredcontent.model.actions.OnActionClickListener).
package com.evdedex.messaging.structuredcontent.model.actions;

public interface OnActionClickListener {

    void onClick();
}
