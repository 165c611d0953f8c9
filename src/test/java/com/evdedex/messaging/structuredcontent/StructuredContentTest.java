/*
 * Parses a sample agent card into a structured-content element tree with ElementParser and checks
 * it in two ways. A visitor walks the carousel recursively and records each element it meets, and
 * the button's actions are run against a live activity. parseCard parses the CARD string again on
 * each call, so the two tests never work on the same element tree. The second test reads messages
 * back, under the brand id it passed to the click listener, from the controller that
 * MessagingFactory.getInstance() returns.
 */
package com.evdedex.messaging.structuredcontent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.evdedex.messaging.MessagingFactory;
import com.evdedex.messaging.structuredcontent.model.actions.BaseAction;
import com.evdedex.messaging.structuredcontent.model.actions.LinkAction;
import com.evdedex.messaging.structuredcontent.model.actions.PublishTextAction;
import com.evdedex.messaging.structuredcontent.model.elements.BaseElement;
import com.evdedex.messaging.structuredcontent.model.elements.basic.ButtonElement;
import com.evdedex.messaging.structuredcontent.model.elements.basic.ImageElement;
import com.evdedex.messaging.structuredcontent.model.elements.basic.MapElement;
import com.evdedex.messaging.structuredcontent.model.elements.basic.TextElement;
import com.evdedex.messaging.structuredcontent.model.elements.complex.CarouselElement;
import com.evdedex.messaging.structuredcontent.parsers.ElementParser;
import com.evdedex.messaging.structuredcontent.visitor.ElementVisitor;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Structured content from the chat: the element tree the parsers build, and what its actions do. */
@RunWith(RobolectricTestRunner.class)
public class StructuredContentTest {

    /** A card as an agent sends it, with one malformed and one unknown element among the known ones. */
    private static final String CARD = ("{'type':'carousel','padding':10,'elements':["
            + "{'type':'text','text':'Your coach','style':{'bold':true}},"
            + "{'type':'image','url':'https://example.com/coach.png','caption':'Coach',"
            + " 'click':{'actions':[{'type':'link','uri':'https://example.com/coach'}]}},"
            + "{'type':'image','caption':'no url'},"
            + "{'type':'video','url':'https://example.com/v.mp4'},"
            + "{'type':'map','la':'51.5','lo':'-0.12','click':{'actions':[{'type':'navigate','la':'51.5','lo':'-0.12'}]}},"
            + "{'type':'button','title':'Book a call','click':{'metadata':[{'type':'ExternalId','id':'b1'}],"
            + " 'actions':[{'type':'link','uri':'https://example.com/book'},{'type':'publishText','text':'Book me in'},"
            + " {'type':'dance'}]}}]}").replace('\'', '"');

    /**
     * Builds a JSONObject from CARD, whose single quotes were already turned into double quotes
     * when the constant was built. The cast holds only because the card's top-level type is
     * carousel.
     */
    private static CarouselElement parseCard() throws Exception {
        return (CarouselElement) ElementParser.parse(new JSONObject(CARD));
    }

    @Test
    public void parsesACarouselIntoItsElementTree() throws Exception {
        CarouselElement carousel = parseCard();
        final List<String> seen = new ArrayList<>();
        // The tree is walked only because the carousel visit calls accept on each child with this
        // same visitor; without that loop, only the carousel itself would be recorded. The order
        // in seen therefore follows getElementList.
        carousel.accept(new ElementVisitor() {
            @Override public void visit(TextElement e) { seen.add("text " + e.getText()); }
            @Override public void visit(ButtonElement e) { seen.add("button " + e.getTitle()); }
            @Override public void visit(ImageElement e) { seen.add("image " + e.getUrl()); }
            // Map elements record their toString, which the assertion expects to read "MapElement
            // - 51.5 : -0.12"; trim removes any surrounding whitespace.
            @Override public void visit(MapElement e) { seen.add(e.toString().trim()); }
            @Override public void visit(CarouselElement e) {
                seen.add("carousel " + e.getPadding());
                for (BaseElement child : e.getElementList()) {
                    child.accept(this);
                }
            }
        });
        // The image without a url and the unknown "video" are left out.
        assertEquals(Arrays.asList("carousel 10", "text Your coach", "image https://example.com/coach.png",
                "MapElement - 51.5 : -0.12", "button Book a call"), seen);

        // Index 3 is the button because two of the carousel's six children are dropped, leaving
        // text, image, map and button in card order.
        ButtonElement button = (ButtonElement) carousel.getElementList().get(3);
        // The unknown action is dropped and publish-text moves ahead of the link.
        List<BaseAction> actions = button.getActions();
        assertEquals(2, actions.size());
        assertTrue(actions.get(0) instanceof PublishTextAction);
        assertTrue(actions.get(1) instanceof LinkAction);
        // The click's metadata stays a JSON array, and its first entry keeps the id given in the
        // card.
        assertEquals("b1", button.getMetadata().getJSONObject(0).getString("id"));

        // A complex element without its children, or a text without its text, gives no element.
        assertNull(ElementParser.parse(new JSONObject("{\"type\":\"carousel\"}")));
        assertNull(ElementParser.parse(new JSONObject("{\"type\":\"text\"}")));
    }

    @Test
    public void publishTextClickSendsItsTextToTheConversation() throws Exception {
        // A real activity built through setup (create, start, resume) serves as the listener's
        // context, and "brand-sc" is the key the messages are read back under.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ButtonElement button = (ButtonElement) parseCard().getElementList().get(3);

        // Action 0 is the PublishTextAction, by the order the first test checks; one click should
        // add exactly one message for that brand.
        button.getActions().get(0).getOnClickListener(activity, "brand-sc").onClick();
        List<String> messages = MessagingFactory.getInstance().getController().getMessages("brand-sc");
        assertEquals(1, messages.size());
        // Only the ending of the message is checked, with the full text as the failure message, so
        // any prefix the controller adds does not fail the test.
        assertTrue(messages.get(0), messages.get(0).endsWith("Book me in"));
    }
}
