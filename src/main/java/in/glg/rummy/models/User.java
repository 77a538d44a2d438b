/*
 * Maps one player's XML element through Simple XML into four optional text attributes; strict =
 * false lets unknown attributes pass, and each getter returns null when its attribute was missing.
 */
package in.glg.rummy.models;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * One player's line of a score board game.
 */
@Root(strict = false)
public class User {

    @Attribute(name = "user_id", required = false)
    private String user_id;

    @Attribute(name = "nick_name", required = false)
    private String nick_name;

    @Attribute(name = "score", required = false)
    private String score;

    /**
     * The Java field name differs from the XML name; the annotation's name is the one that binds.
     */
    @Attribute(name = "table_score", required = false)
    private String tableScore;

    public String getUser_id() {
        return user_id;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getScore() {
        return score;
    }

    public String getTableScore() {
        return tableScore;
    }
}
