/*
 * Keeps three attributes of a reply, all as text. strict false lets this class read replies that
 * carry more attributes than these three.
 */
package in.glg.rummy.api.response;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * The engine's answer to most table requests: a code (200 for success), the table it is about
 * and, for extra time, the new turn time.
 */
@Root(name = "reply", strict = false)
public class JoinTableResponse {

    @Attribute(name = "code", required = false)
    private String code;

    @Attribute(name = "table_id", required = false)
    private String tableId;

    @Attribute(name = "time_out", required = false)
    private String timeOut;

    /**
     * The code is text, not a number: success is the string "200", and a reply without the
     * attribute yields null.
     */
    public String getCode() {
        return code;
    }

    public String getTableId() {
        return tableId;
    }

    /**
     * The new turn time is only present in answers to an extra-time request; other replies leave
     * it null.
     */
    public String getTimeOut() {
        return timeOut;
    }
}
