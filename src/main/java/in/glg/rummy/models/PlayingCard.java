/*
 * Serves both for cards read from the engine's XML and for cards written back, which is why every
 * attribute has a getter and a setter. All attributes are strings, so no number is parsed here and
 * none is checked for range. A missing attribute reads as null, and a null one is left out when
 * writing.
 */
package in.glg.rummy.models;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * A card: suit ("c", "d", "h", "s") and face ("1" to "13"; "0" is a printed joker). Its drawable
 * is named suit then face, e.g. "h7". index is its place in the hand, slot its place in the
 * hand's row (a free slot ends a group), value its points.
 */
@Root(strict = false)
public class PlayingCard {

    @Attribute(name = "face", required = false)
    private String face;

    @Attribute(name = "suit", required = false)
    private String suit;

    /**
     * Text, so ordering by it must parse first. As strings, "10" sorts before "9", while as
     * numbers 9 comes first.
     */
    @Attribute(name = "index", required = false)
    private String index;

    /**
     * Slot numbers are also strings. A caller working out group boundaries from gaps parses them
     * to integers before comparing neighbours.
     */
    @Attribute(name = "slot", required = false)
    private String slot;

    /**
     * Points kept as text. Adding up a hand means parsing each value, and a null value needs
     * handling.
     */
    @Attribute(name = "value", required = false)
    private String value;

    public String getFace() {
        return face;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public String getSuit() {
        return suit;
    }

    public void setSuit(String suit) {
        this.suit = suit;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public String getSlot() {
        return slot;
    }

    public void setSlot(String slot) {
        this.slot = slot;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
