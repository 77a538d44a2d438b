/*
 * Maps one pick or discard element to read-only text fields. Simple XML fills them while reading,
 * and the getters return them unchanged.
 */
package in.glg.rummy.models;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * One pick or discard of the running game: type "pick" or "discard".
 */
@Root(strict = false)
public class PickDiscard {

    @Attribute(name = "type", required = false)
    private String type;

    @Attribute(name = "user_id", required = false)
    private String userId;

    @Attribute(name = "nick_name", required = false)
    private String nickName;

    @Attribute(name = "face", required = false)
    private String face;

    @Attribute(name = "suit", required = false)
    private String suit;

    /**
     * Every attribute, auto_play included, stays a string. Callers compare its text or parse it,
     * and get null when it was absent.
     */
    @Attribute(name = "deck", required = false)
    private String deck;

    @Attribute(name = "auto_play", required = false)
    private String autoPlay;

    /**
     * Each getter returns null when the element lacked that attribute.
     */
    public String getType() {
        return type;
    }

    public String getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getFace() {
        return face;
    }

    public String getSuit() {
        return suit;
    }

    public String getDeck() {
        return deck;
    }

    public String getAutoPlay() {
        return autoPlay;
    }
}
