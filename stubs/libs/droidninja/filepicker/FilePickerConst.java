/*
 * Stand-in for the droidninja FilePicker library (named in the README): request codes and the
 * result keys under which FilePickerActivity returns the picked files' paths.
 */
package droidninja.filepicker;

public class FilePickerConst {
    public static final int REQUEST_CODE_PHOTO = 501;
    public static final int REQUEST_CODE_DOC = 502;
    public static final String KEY_SELECTED_PHOTOS = "SELECTED_PHOTOS";
    public static final String KEY_SELECTED_DOCS = "SELECTED_DOCS";
}
