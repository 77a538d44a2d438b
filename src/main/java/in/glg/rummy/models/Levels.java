package in.glg.rummy.models;

import org.simpleframework.xml.Root;

/**
 * A level of a tournament.
 */
@Root(strict = false)
public class Levels {
}
