/*
 * Holds both decks as lists filled from inline elements while reading.
 */
package in.glg.rummy.models;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.ArrayList;
import java.util.List;

/**
 * The closed and the open deck; the last card of each is its top.
 */
@Root(strict = false)
public class Stack {

    /**
     * Both lists start empty, so a Stack built in code never returns null. Both getters return the
     * live lists, not copies.
     */
    @ElementList(entry = "face_down_stack", inline = true, required = false)
    private List<PlayingCard> faceDownStack = new ArrayList<>();

    @ElementList(entry = "face_up_stack", inline = true, required = false)
    private List<PlayingCard> faceUpStack = new ArrayList<>();

    public List<PlayingCard> getFaceDownStack() {
        return faceDownStack;
    }

    /**
     * Before reading the top card, check for an empty list: get(size() - 1) on an empty list
     * throws IndexOutOfBoundsException.
     */
    public List<PlayingCard> getFaceUpStack() {
        return faceUpStack;
    }
}
