/*
 * Stand-in for the droidninja FilePicker library (named in the README): the picking screen.
 * It opens the framework's document chooser (images, or documents of the given extensions),
 * copies each chosen file into the cache dir and returns the copies' paths under
 * KEY_SELECTED_PHOTOS or KEY_SELECTED_DOCS. Declared in the app's manifest.
 */
package droidninja.filepicker;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class FilePickerActivity extends Activity {
    static final String EXTRA_DOCS = "droidninja.filepicker.DOCS";
    static final String EXTRA_MAX_COUNT = "droidninja.filepicker.MAX_COUNT";
    static final String EXTRA_THEME = "droidninja.filepicker.THEME";
    static final String EXTRA_TITLE = "droidninja.filepicker.TITLE";
    static final String EXTRA_EXTENSIONS = "droidninja.filepicker.EXTENSIONS";
    private static final int REQUEST_CHOOSE = 1;

    private boolean mDocs;
    private int mMaxCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int theme = getIntent().getIntExtra(EXTRA_THEME, 0);
        if (theme != 0) {
            setTheme(theme);
        }
        super.onCreate(savedInstanceState);
        mDocs = getIntent().getBooleanExtra(EXTRA_DOCS, false);
        mMaxCount = getIntent().getIntExtra(EXTRA_MAX_COUNT, 1);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        if (title != null) {
            setTitle(title);
        }
        if (savedInstanceState == null) {
            choose();
        }
    }

    private void choose() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, mMaxCount > 1);
        if (mDocs) {
            intent.setType("*/*");
            ArrayList<String> types = new ArrayList<>();
            ArrayList<String> extensions = getIntent().getStringArrayListExtra(EXTRA_EXTENSIONS);
            if (extensions != null) {
                for (String extension : extensions) {
                    String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.replace(".", "").toLowerCase());
                    if (type != null && !types.contains(type)) {
                        types.add(type);
                    }
                }
            }
            if (types.size() > 0) {
                intent.putExtra(Intent.EXTRA_MIME_TYPES, types.toArray(new String[0]));
            }
        } else {
            intent.setType("image/*");
        }
        try {
            startActivityForResult(intent, REQUEST_CHOOSE);
        } catch (ActivityNotFoundException e) {
            try {
                startActivityForResult(intent.setAction(Intent.ACTION_GET_CONTENT), REQUEST_CHOOSE);
            } catch (ActivityNotFoundException e2) {
                // With no app on the device to answer either chooser intent, the picker cancels at
                // once; the library's own picking screen lists the files itself and needs no other
                // app.
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CHOOSE) {
            return;
        }
        ArrayList<String> paths = new ArrayList<>();
        if (resultCode == RESULT_OK && data != null) {
            ArrayList<Uri> uris = new ArrayList<>();
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) {
                    uris.add(clip.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
            // Chosen files past the maximum count are dropped without a word, whereas the
            // library's own screen stops the user from choosing more than the maximum.
            for (int i = 0; i < uris.size() && paths.size() < mMaxCount; i++) {
                try {
                    paths.add(copyToCache(uris.get(i)).getAbsolutePath());
                } catch (IOException e) {
                    // A file that can't be read is left out.
                }
            }
        }
        if (paths.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            Intent result = new Intent();
            result.putStringArrayListExtra(mDocs ? FilePickerConst.KEY_SELECTED_DOCS : FilePickerConst.KEY_SELECTED_PHOTOS, paths);
            setResult(RESULT_OK, result);
        }
        finish();
    }

    private File copyToCache(Uri uri) throws IOException {
        File dir = new File(getCacheDir(), "picked");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("no cache dir");
        }
        // The path handed back is this copy's in the cache dir, named "pick", then the
        // temporary-file digits, then "_" and the chosen name; the library hands back the chosen
        // file's own path instead.
        File file = File.createTempFile("pick", "_" + displayName(uri), dir);
        InputStream in = getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("no content: " + uri);
        }
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
        return file;
    }

    /** The chosen file's name (so the copy keeps its extension), or its Uri's last segment. */
    private String displayName(Uri uri) {
        String name = null;
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
        } catch (RuntimeException e) {
            // Not every provider answers the query; the Uri still names the file.
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (name == null) {
            name = uri.getLastPathSegment();
        }
        return name == null ? "file" : name.replace('/', '_');
    }
}
