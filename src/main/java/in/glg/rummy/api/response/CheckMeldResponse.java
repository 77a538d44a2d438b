package in.glg.rummy.api.response;

import org.simpleframework.xml.Root;

/**
 * The engine's answer to check_meld.
 */
@Root(name = "reply", strict = false)
public class CheckMeldResponse {
}
