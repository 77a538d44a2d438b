/*
 * Keeps only table_ammount, spelled as the reply sends it; Simple matches the name exactly, so it
 * must not be respelled.
 */
package in.glg.rummy.api.response;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * The engine's answer to rebuyin: the chips now on the table.
 */
@Root(name = "reply", strict = false)
public class RebuyResponse {

    @Attribute(name = "table_ammount", required = false)
    private String table_ammount;

    public String getTable_ammount() {
        return table_ammount;
    }
}
