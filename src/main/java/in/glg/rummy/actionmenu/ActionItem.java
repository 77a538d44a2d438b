/*
 * Holds one menu entry, a fixed action id and title plus a tag set later; QuickAction reads the
 * title for the button and the id for the click.
 */
package in.glg.rummy.actionmenu;

/**
 * An entry of a QuickAction menu: its id, its title and a tag (the card it acts on).
 */
public class ActionItem {

    private final int mActionId;
    private final String mTitle;
    private String mTag;

    public ActionItem(int actionId, String title) {
        mActionId = actionId;
        mTitle = title;
    }

    public int getActionId() {
        return mActionId;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getTag() {
        return mTag;
    }

    public void setTag(String tag) {
        mTag = tag;
    }
}
