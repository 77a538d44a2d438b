/*
 * Describes one table move as an XML event tag for Simple XML. The setters fill only the
 * attributes a given move needs, and the rest stay null; Simple leaves null, non-required
 * attributes out of the written tag. msg_uuid is the value GameEngine uses to match the reply to
 * its listener. Only face and suit have getters, so the card can be read back from a request after
 * it is built.
 */
package in.glg.rummy.api.requests;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * A move at the table, named by event_name: CARD_PICK (stack face_down or face_up),
 * CARD_DISCARD, PLAYER_DROP (move_me "True" to be seated elsewhere) or SHOW.
 */
@Root(name = "event", strict = false)
public class CardDiscard {

    @Attribute(name = "event_name", required = false)
    private String eventName;

    /**
     * GameEngine keys the waiting listener by this value, so each request needs its own; a reply
     * is matched once and then forgotten.
     */
    @Attribute(name = "msg_uuid", required = false)
    private String uuid;

    @Attribute(name = "table_id", required = false)
    private String tableId;

    @Attribute(name = "user_id", required = false)
    private String userId;

    @Attribute(name = "nick_name", required = false)
    private String nickName;

    /**
     * face and suit together name the card that moves; a pick from a stack or a drop can leave
     * them null so they are not written.
     */
    @Attribute(name = "face", required = false)
    private String face;

    @Attribute(name = "suit", required = false)
    private String suit;

    @Attribute(name = "stack", required = false)
    private String stack;

    @Attribute(name = "auto_play", required = false)
    private String autoPlay;

    @Attribute(name = "card_sending", required = false)
    private String cardSending;

    /**
     * Sent as text, like every attribute here; no boolean conversion happens in this class.
     */
    @Attribute(name = "move_me", required = false)
    private String moveMe;

    @Attribute(name = "time_stamp", required = false)
    private String timeStamp;

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setTableId(String tableId) {
        this.tableId = tableId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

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

    public void setStack(String stack) {
        this.stack = stack;
    }

    public void setAutoPlay(String autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setCardSending(String cardSending) {
        this.cardSending = cardSending;
    }

    public void setMoveMe(String moveMe) {
        this.moveMe = moveMe;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }
}
