/*
 * Part of the stand-in for the game's servers (see README): writes and reads the game
 * server's one-line XML messages. Not the real service.
 */
package stubserver;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

final class XmlLine {
    private final String mName;
    private final StringBuilder mAttrs = new StringBuilder();
    private final StringBuilder mChildren = new StringBuilder();

    XmlLine(String name) {
        mName = name;
    }

    /** Adds an attribute; a null value is left out. */
    XmlLine attr(String name, Object value) {
        if (value != null)
            mAttrs.append(' ').append(name).append("=\"").append(escape(String.valueOf(value))).append('"');
        return this;
    }

    XmlLine child(XmlLine child) {
        mChildren.append(child);
        return this;
    }

    XmlLine card(String name, RummyRules.Card card) {
        return child(new XmlLine(name).attr("face", card.face).attr("suit", card.suit).attr("value", card.value()));
    }

    XmlLine cards(String name, List<RummyRules.Card> cards) {
        for (RummyRules.Card c : cards)
            card(name, c);
        return this;
    }

    @Override
    public String toString() {
        return "<" + mName + mAttrs + (mChildren.length() == 0 ? "/>" : ">" + mChildren + "</" + mName + ">");
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static Element parse(String line) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(line.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
    }

    static List<Element> children(Element parent, String name) {
        List<Element> list = new ArrayList<>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element && ((Element) n).getTagName().equals(name))
                list.add((Element) n);
        return list;
    }

    /** The attribute, or null when it is missing. */
    static String attr(Element e, String name) {
        return e.hasAttribute(name) ? e.getAttribute(name) : null;
    }

    static RummyRules.Card card(Element e) {
        return new RummyRules.Card(e.getAttribute("suit"), Integer.parseInt(e.getAttribute("face")));
    }
}
