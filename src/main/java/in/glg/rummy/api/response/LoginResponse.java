/*
 * Holds the logged-in user's identity and balances from a reply tag, all as text. Fun and real
 * money are each split into chips held and chips in play. Every attribute is optional, so anything
 * the reply lacks reads as null. middleJoin does not come from the XML; code outside this class
 * sets it after the reply is read.
 */
package in.glg.rummy.api.response;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * The game engine's answer to the login: the logged-in user.
 */
@Root(name = "reply", strict = false)
public class LoginResponse {

    /**
     * The result code and its message; other attributes may be missing when the reply reports a
     * failure, and they then read as null.
     */
    @Attribute(name = "code", required = false)
    private String code;

    @Attribute(name = "text", required = false)
    private String text;

    @Attribute(name = "user_id", required = false)
    private String userId;

    @Attribute(name = "nick_name", required = false)
    private String nickName;

    @Attribute(name = "email", required = false)
    private String userEmail;

    /**
     * The balances are text as sent; a caller doing arithmetic must parse them first.
     */
    @Attribute(name = "fun_chips", required = false)
    private String funChips;

    @Attribute(name = "fun_in_play", required = false)
    private String funInPlay;

    @Attribute(name = "real_chips", required = false)
    private String realChips;

    @Attribute(name = "real_in_play", required = false)
    private String realInPlay;

    /**
     * Not annotated, so Simple never fills it; it stays false until setMiddleJoin is called.
     */
    private boolean middleJoin;

    public String getCode() {
        return code;
    }

    public String getText() {
        return text;
    }

    public String getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public String getFunChips() {
        return funChips;
    }

    public String getFunInPlay() {
        return funInPlay;
    }

    public String getRealChips() {
        return realChips;
    }

    public String getRealInPlay() {
        return realInPlay;
    }

    public boolean isMiddleJoin() {
        return middleJoin;
    }

    public void setMiddleJoin(boolean middleJoin) {
        this.middleJoin = middleJoin;
    }
}
