/*
 * Wraps one group of cards for the Simple XML framework. Reading or writing this element gives or
 * takes its cards as a list, and strict = false lets any other content inside the element be
 * ignored.
 */
package in.glg.rummy.models;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.ArrayList;
import java.util.List;

/**
 * One group of a declared hand.
 */
@Root(strict = false)
public class MeldBox {

    /**
     * With inline = true, each card is a meld_boxes element placed directly inside this one, with
     * no wrapping list element.
     */
    @ElementList(entry = "meld_boxes", inline = true, required = false)
    private List<PlayingCard> meldBoxes;

    public List<PlayingCard> getMeldBoxes() {
        return meldBoxes;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show up here.
     */
    public void setMeldBoxes(ArrayList<PlayingCard> meldBoxes) {
        this.meldBoxes = meldBoxes;
    }
}
