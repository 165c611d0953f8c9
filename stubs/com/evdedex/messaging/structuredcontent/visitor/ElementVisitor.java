// Stand-in for the chat SDK's structured content visitor
// (com.evdedex.messaging.structuredcontent.visitor.ElementVisitor): one visit per element kind.
package com.evdedex.messaging.structuredcontent.visitor;

import com.evdedex.messaging.structuredcontent.model.elements.basic.ButtonElement;
import com.evdedex.messaging.structuredcontent.model.elements.basic.ImageElement;
import com.evdedex.messaging.structuredcontent.model.elements.basic.MapElement;
import com.evdedex.messaging.structuredcontent.model.elements.basic.TextElement;
import com.evdedex.messaging.structuredcontent.model.elements.complex.CarouselElement;

public interface ElementVisitor {

    void visit(TextElement element);

    void visit(ButtonElement element);

    void visit(ImageElement element);

    void visit(MapElement element);

    void visit(CarouselElement element);
}
