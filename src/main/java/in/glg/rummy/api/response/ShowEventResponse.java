/*
 * One class for several different answers, told apart by data, which names the command answered.
 * meldtimer is text and reads as null when a reply carries no timer.
 */
package in.glg.rummy.api.response;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * The engine's answer to a show, a meld, a split or a rejoin: code, the command it answers
 * (data) and the time left to wait (meldtimer).
 */
@Root(name = "reply", strict = false)
public class ShowEventResponse {

    @Attribute(name = "code", required = false)
    private String code;

    /**
     * Check this before trusting meldtimer, since the same class reads several different replies.
     */
    @Attribute(name = "data", required = false)
    private String data;

    @Attribute(name = "meldtimer", required = false)
    private String meldtimer;

    public String getCode() {
        return code;
    }

    public String getData() {
        return data;
    }

    public String getMeldtimer() {
        return meldtimer;
    }
}
