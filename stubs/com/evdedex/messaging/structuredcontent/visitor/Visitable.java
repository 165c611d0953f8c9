// Stand-in for the chat SDK's structured content visitor target
// (com.evdedex.messaging.structuredcontent.visitor.Visitable).
package com.evdedex.messaging.structuredcontent.visitor;

public interface Visitable {

    void accept(ElementVisitor visitor);
}
