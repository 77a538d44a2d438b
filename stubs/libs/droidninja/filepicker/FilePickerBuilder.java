/*
 * Stand-in for the droidninja FilePicker library (named in the README): collects the picker's
 * settings and starts FilePickerActivity for the fragment's result. The framework's document
 * chooser does the picking, so the folder view and camera settings change nothing here.
 */
package droidninja.filepicker;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

public class FilePickerBuilder {
    private static final String[] DOC_EXTENSIONS = {".pdf", ".doc", ".docx", ".ppt", ".pptx", ".xls", ".xlsx", ".txt"};

    private int mMaxCount = 1;
    private int mTheme;
    private String mTitle;
    private boolean mDocSupport = true;
    private final ArrayList<String> mExtensions = new ArrayList<>();

    public static FilePickerBuilder getInstance() {
        return new FilePickerBuilder();
    }

    public FilePickerBuilder setMaxCount(int maxCount) {
        mMaxCount = maxCount;
        return this;
    }

    public FilePickerBuilder setActivityTheme(int theme) {
        mTheme = theme;
        return this;
    }

    public FilePickerBuilder setActivityTitle(String title) {
        mTitle = title;
        return this;
    }

    public FilePickerBuilder showFolderView(boolean showFolderView) {
        return this;
    }

    public FilePickerBuilder enableCameraSupport(boolean cameraSupport) {
        return this;
    }

    public FilePickerBuilder enableDocSupport(boolean docSupport) {
        mDocSupport = docSupport;
        return this;
    }

    /** Offers files with the given extensions (".pdf"); the title and icon are not shown. */
    public FilePickerBuilder addFileSupport(String title, String[] extensions, int drawable) {
        for (String extension : extensions) {
            mExtensions.add(extension);
        }
        return this;
    }

    public void pickPhoto(Fragment fragment) {
        fragment.startActivityForResult(intent(fragment, false), FilePickerConst.REQUEST_CODE_PHOTO);
    }

    public void pickFile(Fragment fragment) {
        Intent intent = intent(fragment, true);
        ArrayList<String> extensions = new ArrayList<>(mExtensions);
        if (mDocSupport) {
            for (String extension : DOC_EXTENSIONS) {
                extensions.add(extension);
            }
        }
        intent.putStringArrayListExtra(FilePickerActivity.EXTRA_EXTENSIONS, extensions);
        fragment.startActivityForResult(intent, FilePickerConst.REQUEST_CODE_DOC);
    }

    private Intent intent(Fragment fragment, boolean docs) {
        Intent intent = new Intent(fragment.requireContext(), FilePickerActivity.class);
        intent.putExtra(FilePickerActivity.EXTRA_DOCS, docs);
        intent.putExtra(FilePickerActivity.EXTRA_MAX_COUNT, mMaxCount);
        intent.putExtra(FilePickerActivity.EXTRA_THEME, mTheme);
        intent.putExtra(FilePickerActivity.EXTRA_TITLE, mTitle);
        return intent;
    }
}
