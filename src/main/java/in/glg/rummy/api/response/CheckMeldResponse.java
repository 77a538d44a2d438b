/*
 * Reads only the score attribute from a reply tag; strict false lets every other attribute pass
 * unread.
 */
package in.glg.rummy.api.response;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * The engine's answer to check_meld.
 */
@Root(name = "reply", strict = false)
public class CheckMeldResponse {

    // The points the groups count (0: a valid declaration).
    @Attribute(name = "score", required = false)
    private String score;

    public String getScore() {
        return score;
    }
}
