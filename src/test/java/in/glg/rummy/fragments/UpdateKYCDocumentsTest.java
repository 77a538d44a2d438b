/*
 * Exercises the newer and older KYC screens, opened from the lobby's kyc_tab and kyc_old_tab,
 * against the stub server: status display, attaching files, validation messages, and what the
 * upload sends. Each test calls open(), which stores the fragment's root view in `screen`; view()
 * and text() look only there, so open must come first and must be called again after switching
 * tabs. Files are made in the cache directory at chosen sizes, and the pickers' answers are
 * injected with receiveResult followed by an idle of the main looper. Flows that read content URIs
 * need the Picked provider registered under "kyc.test", which serves those same files by their
 * path.
 */
package in.glg.rummy.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Map;

import javax.imageio.ImageIO;

import droidninja.filepicker.FilePickerActivity;
import droidninja.filepicker.FilePickerConst;
import in.glg.rummy.AppDriver;
import in.glg.rummy.R;
import in.glg.rummy.activities.LobbyTestBase;

/** The KYC screens, opened from the lobby's tabs. */
public class UpdateKYCDocumentsTest extends LobbyTestBase {

    /**
     * Root view of the KYC fragment opened last; replaced on every open(), so lookups never reach
     * a screen opened earlier.
     */
    private View screen;

    @Test
    public void statusesShowInTheirColoursAndVerifiedDocumentsHideTheirUpload() {
        account.email = "kyc@example.com";
        // The stub's per-document statuses decide the screen: verified entries show green with a
        // tick and hide their upload block, a rejected one shows red with its mark and keeps its
        // block.
        server.setKycStatus("pan_card", "Verified");
        server.setKycStatus("aadhar", "Pending");
        server.setKycStatus("id_proof", "Rejected");
        open(R.id.kyc_tab);
        assertEquals("kyc@example.com", text(R.id.email_details_tv));
        assertStatus(R.id.email_status_tv, "Verified", R.color.green, R.id.email_ver_iv);
        assertStatus(R.id.mobile_status_tv, "Verified", R.color.green, R.id.mobile_ver_iv);
        assertStatus(R.id.pan_status_tv, "Verified", R.color.green, R.id.pan_ver_iv);
        assertEquals(View.VISIBLE, view(R.id.aadhaar_pen_iv).getVisibility());
        assertStatus(R.id.address_status_tv, "Rejected", R.color.red, R.id.address_rej_iv);
        assertEquals(View.GONE, view(R.id.llPanCard).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.llAddressProof).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.submit_btn).getVisibility());
        assertEquals(View.GONE, view(R.id.llAadharCard).getVisibility());

        server.setKycStatus("aadhar", "Verified");
        server.setKycStatus("id_proof", "Verified");
        // Reopening the tab fetches the statuses again; with every document verified, neither the
        // address block nor submit is left to show.
        open(R.id.kyc_tab);
        assertEquals(View.GONE, view(R.id.llAddressProof).getVisibility());
        assertEquals(View.GONE, view(R.id.submit_btn).getVisibility());
    }

    @Test
    public void attachingAsksForStorageThenLabelsTheFileAndRefusesOneOver3MB() throws IOException {
        open(R.id.kyc_tab);
        // With no address-proof type chosen, the front upload block refuses with a toast and opens
        // no chooser.
        view(R.id.ll_upload_id_proof_front).performClick();
        assertEquals("Please Select Address Proof", ShadowToast.getTextOfLatestToast());

        view(R.id.upload_pan).performClick();
        Dialog chooser = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, chooser.findViewById(R.id.llCameraOption).getVisibility());
        chooser.findViewById(R.id.llGallaryOption).performClick();
        // Without storage permission the gallery option only asks for READ_EXTERNAL_STORAGE, and
        // the chooser stays open.
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        assertTrue(chooser.isShowing());
        // Exactly one start-for-result is queued, with request code 11; the next call finds the
        // queue empty.
        assertEquals(11, shadowOf(home).getNextStartedActivityForResult().requestCode);
        assertEquals(null, shadowOf(home).getNextStartedActivityForResult());

        // Once storage is granted, the same gallery option launches the file picker; its answer
        // closes the chooser and sets the count label.
        grantStorage();
        pick(chooser, R.id.llGallaryOption, FilePickerConst.KEY_SELECTED_PHOTOS, file("pan.png", 2000));
        assertFalse(chooser.isShowing());
        assertEquals("1 file(s) attached.", text(R.id.pan_image_count_tv));

        ((Spinner) view(R.id.addressProof_spinner)).setSelection(2);
        // With an address-proof type chosen, the front block opens the chooser, and a 3000-byte
        // PDF is attached.
        view(R.id.ll_upload_id_proof_front).performClick();
        pick(ShadowDialog.getLatestDialog(), R.id.llPdfOption, FilePickerConst.KEY_SELECTED_DOCS, file("front.pdf", 3000));
        assertEquals("1 file(s) attached.", text(R.id.id_proof_image_front_count_tv));

        view(R.id.ll_upload_id_proof_back).performClick();
        // 3100 * 1024 = 3,174,400 bytes is refused with a dialog and the count stays hidden, while
        // the PAN test below attaches 3,174,399 bytes, so the cut-off sits exactly at that size.
        pick(ShadowDialog.getLatestDialog(), R.id.llPdfOption, FilePickerConst.KEY_SELECTED_DOCS, file("back.pdf", 3100 * 1024));
        assertEquals("File Size must be lesser than 3 MB", AppDriver.dialogMessage());
        assertEquals(View.GONE, view(R.id.id_proof_image_back_count_tv).getVisibility());
    }

    @Test
    public void submitUploadsPanAndAadhaarThenReloadsTheStatuses() throws IOException {
        // Registers Picked under "kyc.test", so the content URI made in pickOnItsScreen resolves
        // to the file on disk.
        Robolectric.setupContentProvider(Picked.class, "kyc.test");
        grantStorage();
        open(R.id.kyc_tab);
        ((EditText) view(R.id.pan_et)).setText("ABCDE1234F");
        view(R.id.upload_pan).performClick();
        pick(ShadowDialog.getLatestDialog(), R.id.llGallaryOption, FilePickerConst.KEY_SELECTED_PHOTOS, file("pan.png", 2000));
        ((Spinner) view(R.id.addressProof_spinner)).setSelection(1);
        ((EditText) view(R.id.id_proof_no_et)).setText("123412341234");
        view(R.id.ll_upload_id_proof_front).performClick();
        pick(ShadowDialog.getLatestDialog(), R.id.llGallaryOption, FilePickerConst.KEY_SELECTED_PHOTOS, file("front.png", 2000));
        File back = file("back.pdf", 3000);
        view(R.id.ll_upload_id_proof_back).performClick();
        // The back side goes through the picker's own screen and the system document chooser, so
        // it arrives as a content URI instead of a path.
        pickOnItsScreen(ShadowDialog.getLatestDialog(), R.id.llPdfOption, back);

        view(R.id.submit_btn).performClick();
        AppDriver.waitFor("the upload", () -> shown("KYC documents Uploaded Successfully"));
        Map<String, String> sent = account.kyc;
        assertEquals("ABCDE1234F", sent.get("pan_card_no"));
        assertEquals("123412341234", sent.get("aadhar_no"));
        // Photos picked by path are sent as JPEG data URLs, while the PDF read through the
        // provider is sent as its exact bytes; line breaks in its base64 are removed before
        // comparing.
        assertTrue(sent.get("pan_card_image").startsWith("data:image/jpeg;base64,"));
        assertTrue(sent.get("aadhar_image1").startsWith("data:image/jpeg;base64,"));
        assertEquals("data:application/pdf;base64," + Base64.getEncoder().encodeToString(Files.readAllBytes(back.toPath())),
                sent.get("aadhar_image2").replace("\n", ""));
        // After a successful upload the screen reloads the statuses, now Pending, and clears the
        // PAN field.
        AppDriver.waitFor("the reload", () -> "Pending".equals(text(R.id.pan_status_tv)));
        assertEquals("Pending", text(R.id.aadhaar_status_tv));
        assertEquals("", text(R.id.pan_et));
    }

    @Test
    public void olderScreenOpensAttachesThroughItsChooserAndSubmits() throws IOException {
        Robolectric.setupContentProvider(Picked.class, "kyc.test");
        open(R.id.kyc_old_tab);
        assertEquals(View.VISIBLE, view(R.id.llAadharCard).getVisibility());
        ((EditText) view(R.id.pan_et)).setText("ABCDE1234F");
        // 5 * 1024 * 1024 / 2 is 2,621,440 bytes; only the length matters, as the content is just
        // the name followed by filler.
        choose(R.id.upload_pan, file("pan.png", 5 * 1024 * 1024 / 2));
        assertEquals("1 file(s) attached.", text(R.id.pan_image_count_tv));
        ((EditText) view(R.id.aadhaar_number_et)).setText("123412341234");
        choose(R.id.upload_aadhar_front, file("front.pdf", 3000));
        choose(R.id.upload_aadhar_back, file("back.png", 2000));
        assertEquals("1 file(s) attached.", text(R.id.aadhaar_image_front_count_tv));
        assertEquals("1 file(s) attached.", text(R.id.aadhaar_image_back_count_tv));

        view(R.id.submit_btn).performClick();
        // The older screen reports success with a toast, not a dialog.
        AppDriver.waitFor("the upload", () -> "Documents uploaded for KYC !".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, String> sent = account.kyc;
        // Unlike the newer screen, which sends JPEG, the older one keeps the PNG type reported by
        // Picked.getType.
        assertTrue(sent.get("pan_card_image").startsWith("data:image/png;base64,"));
        // A 2.5 MB photo is decoded at half size (Robolectric's undecodable image is 100 px wide).
        assertEquals(50, ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(
                sent.get("pan_card_image").substring("data:image/png;base64,".length())))).getWidth());
        assertTrue(sent.get("aadhar_image1").startsWith("data:application/pdf;base64,"));
        AppDriver.waitFor("the reload", () -> "Pending".equals(text(R.id.aadhaar_status_tv)));
        assertEquals("Pending", text(R.id.pan_status_tv));
    }

    @Test
    public void panChecksStopAtTheFirstFailureAndSendNothing() throws IOException {
        open(R.id.kyc_tab);
        EditText pan = (EditText) view(R.id.pan_et);
        // Each case fails only the first check it reaches: 9 characters fails the length, a 10th
        // '@' fails the character check, ten digits fail the pattern, and a valid number with no
        // file fails on the missing upload.
        String[][] cases = {{"ABCDE1234", "PAN should be of 10 digits only"}, {"ABCDE1234@", "Cannot contain special characters"},
                {"1234567890", "Please enter a valid PAN"}, {"ABCDE1234F", "Please upload an image/pdf for PAN Card"}};
        for (String[] c : cases) {
            pan.setText(c[0]);
            view(R.id.submit_btn).performClick();
            assertEquals(c[1], String.valueOf(pan.getError()));
            assertEquals("Please fix the errors above", ShadowToast.getTextOfLatestToast());
        }
        // The file attached next is one byte under the size refused above, so it is accepted;
        // submitting with the number cleared then fails on the missing number.
        pan.setText("");
        ((Spinner) view(R.id.addressProof_spinner)).setSelection(3);
        grantStorage();
        view(R.id.upload_pan).performClick();
        pick(ShadowDialog.getLatestDialog(), R.id.llGallaryOption, FilePickerConst.KEY_SELECTED_PHOTOS, file("pan.png", 3100 * 1024 - 1));
        assertEquals("1 file(s) attached.", text(R.id.pan_image_count_tv));
        view(R.id.submit_btn).performClick();
        assertEquals("Please enter Pan Card number", String.valueOf(pan.getError()));
        // No validation failure above sent anything, so the stub has stored no KYC fields.
        assertTrue(account.kyc.isEmpty());
    }

    @Test
    public void addressProofNeedsAChoiceBothSidesAndTheAadhaarNumber() throws IOException {
        open(R.id.kyc_tab);
        view(R.id.submit_btn).performClick();
        // A submit with nothing filled in is stopped by the toast alone.
        assertEquals("Please enter at least 1 field", ShadowToast.getTextOfLatestToast());
        grantStorage();
        Spinner proof = (Spinner) view(R.id.addressProof_spinner);
        proof.setSelection(3);
        view(R.id.ll_upload_id_proof_front).performClick();
        pick(ShadowDialog.getLatestDialog(), R.id.llPdfOption, FilePickerConst.KEY_SELECTED_DOCS, file("front.pdf", 3000));
        view(R.id.submit_btn).performClick();
        // Spinner position 3 needs both sides, so a lone front page fails in the ID-proof error
        // line.
        assertEquals("* Please upload an image/pdf for Both Sides of Voter ID", text(R.id.idProofError_tv));
        proof.setSelection(1);
        view(R.id.ll_upload_id_proof_front).performClick();
        pick(ShadowDialog.getLatestDialog(), R.id.llPdfOption, FilePickerConst.KEY_SELECTED_DOCS, file("front.pdf", 3000));
        view(R.id.ll_upload_id_proof_back).performClick();
        pick(ShadowDialog.getLatestDialog(), R.id.llPdfOption, FilePickerConst.KEY_SELECTED_DOCS, file("back.pdf", 3000));
        view(R.id.submit_btn).performClick();
        // With both sides attached at position 1, the missing number is what is reported.
        assertEquals("Please enter Aadhaar Card number", text(R.id.idProofError_tv));
        assertEquals("Please fix the errors above", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void olderScreenChecksTheAadhaarNumberAndBothSidesAndRefusesOtherFiles() throws IOException {
        Robolectric.setupContentProvider(Picked.class, "kyc.test");
        open(R.id.kyc_old_tab);
        EditText aadhaar = (EditText) view(R.id.aadhaar_number_et);
        aadhaar.setText("12341234");
        view(R.id.submit_btn).performClick();
        // Eight digits fail the twelve-digit rule before anything else is checked.
        assertEquals("Aadhaar should be of 12 digits only", String.valueOf(aadhaar.getError()));
        aadhaar.setText("123412341234");
        choose(R.id.upload_aadhar_front, file("front.png", 2000));
        view(R.id.submit_btn).performClick();
        assertEquals("Please upload an image/pdf for Aadhaar Card Both Sides", String.valueOf(aadhaar.getError()));
        assertEquals("Please fix the errors above", ShadowToast.getTextOfLatestToast());
        // Picked reports "text/plain" for a ".txt" path, which the older screen rejects with a
        // dialog while leaving the PAN count hidden.
        choose(R.id.upload_pan, file("notes.txt", 20));
        assertEquals("Please upload Valid image/pdf only",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
        assertEquals(View.GONE, view(R.id.pan_image_count_tv).getVisibility());
    }

    @Test
    public void anUploadTheServerRefusesClosesTheLoadingAndSaysWhyOnBothScreens() throws IOException {
        Robolectric.setupContentProvider(Picked.class, "kyc.test");
        grantStorage();
        open(R.id.kyc_tab);
        ((Spinner) view(R.id.addressProof_spinner)).setSelection(3);
        view(R.id.ll_upload_id_proof_front).performClick();
        pick(ShadowDialog.getLatestDialog(), R.id.llPdfOption, FilePickerConst.KEY_SELECTED_DOCS, file("front.pdf", 3000));
        view(R.id.ll_upload_id_proof_back).performClick();
        pick(ShadowDialog.getLatestDialog(), R.id.llPdfOption, FilePickerConst.KEY_SELECTED_DOCS, file("back.pdf", 3000));
        // Both sides are attached but no ID number is given, so the stub refuses the upload.
        submitRefused();

        open(R.id.kyc_old_tab);
        ((Spinner) view(R.id.addressProof_spinner)).setSelection(2);
        choose(R.id.ll_upload_id_proof_front, file("front.pdf", 3000));
        choose(R.id.ll_upload_id_proof_back, file("back.png", 2000));
        submitRefused();
        // Neither refused upload left any KYC field stored.
        assertTrue(account.kyc.isEmpty());
    }

    // ---- helpers ----

    /** Submits an ID proof without its number: the server's refusal is told and the loading dialog goes. */
    private void submitRefused() {
        // Clears earlier toasts so a toast from a previous submit cannot satisfy the wait below.
        ShadowToast.reset();
        view(R.id.submit_btn).performClick();
        // The latest dialog right after the click is the loading dialog; it must be dismissed once
        // the refusal arrives.
        Dialog loading = ShadowDialog.getLatestDialog();
        AppDriver.waitFor("the refusal", () -> "Please enter the ID proof number".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(loading.isShowing());
    }

    private void open(int tab) {
        tap(tab);
        screen = screen().getView();
        // The PAN status text starts empty, so a non-empty one means the first status reply has
        // been applied.
        AppDriver.waitFor("the statuses", () -> text(R.id.pan_status_tv).length() > 0);
    }

    private View view(int id) {
        return screen.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private void assertStatus(int status, String text, int colour, int mark) {
        assertEquals(text, text(status));
        // The expected colour is resolved from resources against `home`, so the check compares the
        // ARGB values actually drawn.
        assertEquals(ContextCompat.getColor(home, colour), ((TextView) view(status)).getCurrentTextColor());
        assertEquals(View.VISIBLE, view(mark).getVisibility());
    }

    private void grantStorage() {
        // Grants both storage permissions on the application, so later permission checks pass
        // without a request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Taps a chooser option and answers the file picker with the file, as the picker does. */
    private void pick(Dialog chooser, int option, String key, File file) {
        // The result is delivered for the captured start intent; `key` picks the list the screen
        // reads, photos or documents, holding the file's absolute path.
        chooser.findViewById(option).performClick();
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(FilePickerActivity.class.getName(), started.intent.getComponent().getClassName());
        shadowOf(home).receiveResult(started.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(key, new ArrayList<>(Collections.singletonList(file.getPath()))));
        idle();
    }

    /** Taps a chooser option; the picker's own screen opens, and the document chooser it opens answers with the file. */
    private void pickOnItsScreen(Dialog chooser, int option, File file) {
        chooser.findViewById(option).performClick();
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        // Really starts FilePickerActivity with the captured intent, so its own request for
        // ACTION_OPEN_DOCUMENT is made; its answer is then relayed to `home` as the picker's own
        // result code and intent.
        ShadowActivity picker = shadowOf(app.<FilePickerActivity>start(started.intent));
        ShadowActivity.IntentForResult opened = picker.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, opened.intent.getAction());
        picker.receiveResult(opened.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://kyc.test" + file.getPath())));
        shadowOf(home).receiveResult(started.intent, picker.getResultCode(), picker.getResultIntent());
        idle();
    }

    /** Taps an upload block of the older screen and answers its document chooser with the file. */
    private void choose(int upload, File file) {
        view(upload).performClick();
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        // The older screen wraps its ACTION_GET_CONTENT intent in a chooser, so the inner intent
        // is taken from EXTRA_INTENT.
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) started.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // It is answered with a content URI, so Picked must be registered for this to resolve.
        shadowOf(home).receiveResult(started.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://kyc.test" + file.getPath())));
        idle();
    }

    private File file(String name, int size) throws IOException {
        File file = new File(home.getCacheDir(), name);
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            // Writes the name, then sets the length to exactly `size`: padding if longer, cutting
            // if shorter; the bytes never form a real image or PDF.
            out.write(name.getBytes(StandardCharsets.US_ASCII));
            out.setLength(size);
        }
        return file;
    }

    private static boolean shown(String message) {
        // Looks through every dialog shown so far, not just the latest one, so a message still
        // counts after a later dialog has appeared.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView text = dialog.findViewById(R.id.dialog_msg_tv);
            if (text != null && message.contentEquals(text.getText())) return true;
        }
        return false;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The documents provider a user picks from: serves files by their path. */
    public static class Picked extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            String path = uri.getPath();
            // The type depends only on the extension: ".pdf" gives application/pdf, ".png"
            // image/png, and anything else, such as "notes.txt", text/plain.
            return path.endsWith(".pdf") ? "application/pdf" : path.endsWith(".png") ? "image/png" : "text/plain";
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // One row with the file's name and length, as a picker reads them before opening the
            // file.
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
            cursor.addRow(new Object[]{new File(uri.getPath()).getName(), new File(uri.getPath()).length()});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(new File(uri.getPath()), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
