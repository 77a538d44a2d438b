/*
 * Shows the user's KYC status and lets them submit PAN, Aadhaar and address-proof numbers with
 * image or PDF attachments. On creation it loads the current record with an authenticated GET, and
 * populateData colours each entry and hides the sections already verified. Each upload button
 * records which document and side is being picked in imageSelectTag, then opens a system file
 * chooser. onActivityResult appends every accepted file to the parallel imageTags and
 * uploadFilesArray lists. Submit checks the fields against those lists. createMapforUpdate then
 * encodes each file as a data URI on a background thread, updateKYC posts the form, and on success
 * the form is cleared and the status is loaded again.
 */
package in.glg.rummy.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.common.util.IOUtils;

import in.glg.rummy.CommonMethods.CommonMethods;
import in.glg.rummy.NetworkProvider.VolleySingleton;
import in.glg.rummy.R;
import in.glg.rummy.RummyApplication;
import in.glg.rummy.activities.HomeActivity;
import in.glg.rummy.api.response.LoginResponse;
import in.glg.rummy.utils.CommonEventTracker;
import in.glg.rummy.utils.PrefManager;
import in.glg.rummy.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implements both listeners itself: onClick tells the tapped views apart by identity, and
 * onItemSelected serves the address-proof spinner. The access token, the selected-file lists, the
 * side flags and the loading dialog live in fields shared by these callbacks, the background
 * encoding task and the two network requests.
 */
public class UpdateKYCDocumentsFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    private String TAG = UpdateKYCDocumentsFragment.class.getName();
    private EditText pan_et, aadhaar_number_et, id_proof_number_et;
    private Button submit_btn;
    /**
     * Reassigned from VolleySingleton at the start of each request rather than held from creation.
     */
    private RequestQueue queue;
    /**
     * Static, so one value is shared by every instance of this fragment. onCreateView reloads it
     * from preferences, and both requests' getHeaders read it when Volley sends them.
     */
    private static String TOKEN = "";
    private Spinner addressProof_spinner;
    /**
     * The upload_* layouts open the file chooser. The ll* sections hold each document's entry
     * fields, and populateData hides a section once that document is Verified.
     */
    private LinearLayout upload_pan, upload_id_proof_front, upload_aadhar_back, upload_aadhar_front, upload_id_proof_back, llAadharCard, llAddressProof, llPanCard;
    /**
     * For each of the five entries, populateData shows one of the ver, pen or rej icons and hides
     * the other two, but only when the status text is Verified, Pending or Rejected.
     */
    private ImageView pan_rej_iv, aadhaar_rej_iv, address_rej_iv, email_rej_iv,
            mobile_rej_iv, pan_ver_iv, aadhaar_ver_iv, address_ver_iv, email_ver_iv,
            mobile_ver_iv, pan_pen_iv, aadhaar_pen_iv, address_pen_iv, email_pen_iv, mobile_pen_iv;
    private TextView pan_details_tv, pan_status_tv, aadhaar_details_tv, aadhaar_status_tv,
            address_details_tv, address_status_tv, email_details_tv, email_status_tv, mobile_details_tv,
            mobile_status_tv, id_proof_image_front_count_tv, id_proof_image_back_count_tv,
            aadhaar_image_front_count_tv, aadhaar_image_back_count_tv, pan_image_count_tv, idProofError_tv;
    private LoginResponse userData;
    private LinearLayout aadhaar_ll;
    /**
     * Holds only the most recent dialog built by showLoading; getData, the submit path and
     * updateKYC all show or dismiss through it.
     */
    private Dialog loadingDialog;
    private Activity mActivity;
    /**
     * Runs parallel to uploadFilesArray: entry i tags which document and side the file at index i
     * belongs to. Both lists grow together in onActivityResult, one entry per accepted file, and
     * are emptied together in clearFields. createMapforUpdate relies on the indexes staying
     * aligned.
     */
    private ArrayList<String> imageTags = new ArrayList<>();
    /**
     * Holds the decoded bitmap or open PDF stream for the tag at the same index in imageTags.
     */
    private ArrayList<UploadFile> uploadFilesArray = new ArrayList<>();
    /**
     * Set in onClick before the chooser opens and read in onActivityResult to decide whether the
     * front or the back "attached" label is updated. clearFields sets both back to true.
     */
    private boolean isAadhaarFrontImage = true, isIdProofFrontImage = true;
    /**
     * Tag of the upload button tapped last. It is read when the chooser result arrives, so every
     * file returned by that pick is filed under it.
     */
    private String imageSelectTag = "";
    /**
     * Tag values stored in imageTags. They are compared ignoring case in onActivityResult, onClick
     * and createMapforUpdate, so each must stay distinct from the others.
     */
    private final String PAN_IMAGE = "panImage", AADHAAR_IMAGE_F = "aadhaarImageFront", AADHAAR_IMAGE_B = "aadhaarImageFrontBack", ID_PROOF_IMAGE_F = "idProofImageFront", ID_PROOF_IMAGE_B = "idProofImageBack";

    /**
     * Spinner entries by position. Position 0 is the placeholder and counts as no address proof.
     * createMapforUpdate turns positions 1 to 7 into type codes, so reordering this array changes
     * the code that is sent.
     */
    private String[] idProofTypeList = {"Select", "Driving Licence", "Voter ID", "Passport", "Bank Statement", "Electricity Bill", "Bank Passbook", "Other"};


    /**
     * Request code passed to startActivityForResult and matched in onActivityResult; a result with
     * any other code is only forwarded to the superclass.
     */
    private static final int FILE_SELECT_CODE = 147;


    /**
     * Inflates the layout, finds the views, wires the listeners, then starts the status load. The
     * order matters: setIdsToViews must run before setUpListeners and the spinner setup, which
     * dereference those fields. TOKEN must be read before getData queues a request whose header
     * uses it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_update_kyc_docs, container, false);
        // Kept in a field because the network callbacks and the background task use it after this
        // method returns.
        mActivity = getActivity();
        handleBackButton(view);
        setIdsToViews(view);
        setUpListeners();

        view.findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pops this fragment the same way the hardware back key does in handleBackButton.
                popFragment(UpdateKYCDocumentsFragment.class.getName());
            }
        });

        // Read on every view creation, so a token stored since the last visit is picked up before
        // any request is sent.
        TOKEN = PrefManager.getString(mActivity, "accessTokenREST", "");
        addressProof_spinner.setOnItemSelectedListener(this);
        // Backs the spinner with idProofTypeList, so getSelectedItemPosition indexes that array
        // directly and getSelectedItem returns its string.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mActivity, android.R.layout.simple_spinner_item, idProofTypeList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        addressProof_spinner.setAdapter(adapter);

        // userData is filled from the application only when it is still null; if the application
        // cast yields null, it stays null.
        if (userData == null) {
            RummyApplication app = (RummyApplication) mActivity.getApplication();
            if (app != null) {
                userData = app.getUserData();
            }
        }


        getData();
        return view;
    }



    /**
     * Each call builds a new dialog and overwrites loadingDialog, so hideLoading reaches only the
     * dialog shown last. Touching outside does not close it, so it stays up until hideLoading
     * runs.
     */
    private void showLoading() {
        loadingDialog = new Dialog(mActivity, R.style.DialogTheme);
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadingDialog.setContentView(R.layout.dialog_loading);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
    }

    /**
     * Does nothing before the first showLoading, while loadingDialog is still null.
     */
    private void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * All five upload buttons and submit route to this fragment's onClick, which compares the
     * clicked view against these fields.
     */
    private void setUpListeners() {
        upload_pan.setOnClickListener(this);
        upload_aadhar_back.setOnClickListener(this);
        upload_aadhar_front.setOnClickListener(this);
        upload_id_proof_back.setOnClickListener(this);
        upload_id_proof_front.setOnClickListener(this);
        submit_btn.setOnClickListener(this);
    }

    /**
     * Looks up every view the fragment touches. The upload layouts, inputs, spinner and labels
     * must be found here before setUpListeners, the spinner setup and populateData use them.
     */
    private void setIdsToViews(View view) {
        aadhaar_ll = view.findViewById(R.id.aadhaar_ll);
        llPanCard = view.findViewById(R.id.llPanCard);
        llAddressProof = view.findViewById(R.id.llAddressProof);
        idProofError_tv = view.findViewById(R.id.idProofError_tv);
        email_details_tv = view.findViewById(R.id.email_details_tv);
        email_status_tv = view.findViewById(R.id.email_status_tv);
        mobile_details_tv = view.findViewById(R.id.mobile_details_tv);
        mobile_status_tv = view.findViewById(R.id.mobile_status_tv);
        pan_details_tv = view.findViewById(R.id.pan_details_tv);
        pan_status_tv = view.findViewById(R.id.pan_status_tv);
        aadhaar_details_tv = view.findViewById(R.id.aadhaar_details_tv);
        aadhaar_status_tv = view.findViewById(R.id.aadhaar_status_tv);
        address_details_tv = view.findViewById(R.id.address_details_tv);
        address_status_tv = view.findViewById(R.id.address_status_tv);
        email_ver_iv = view.findViewById(R.id.email_ver_iv);
        mobile_ver_iv = view.findViewById(R.id.mobile_ver_iv);
        pan_ver_iv = view.findViewById(R.id.pan_ver_iv);
        aadhaar_ver_iv = view.findViewById(R.id.aadhaar_ver_iv);
        address_ver_iv = view.findViewById(R.id.address_ver_iv);
        email_rej_iv = view.findViewById(R.id.email_rej_iv);
        mobile_rej_iv = view.findViewById(R.id.mobile_rej_iv);
        pan_rej_iv = view.findViewById(R.id.pan_rej_iv);
        aadhaar_rej_iv = view.findViewById(R.id.aadhar_rej_iv);
        address_rej_iv = view.findViewById(R.id.address_rej_iv);
        email_pen_iv = view.findViewById(R.id.email_pen_iv);
        mobile_pen_iv = view.findViewById(R.id.mobile_pen_iv);
        pan_pen_iv = view.findViewById(R.id.pan_pen_iv);
        aadhaar_pen_iv = view.findViewById(R.id.aadhaar_pen_iv);
        address_pen_iv = view.findViewById(R.id.address_pen_iv);


        upload_pan = view.findViewById(R.id.upload_pan);
        upload_id_proof_front = view.findViewById(R.id.ll_upload_id_proof_front);
        upload_id_proof_back = view.findViewById(R.id.ll_upload_id_proof_back);
        id_proof_number_et = view.findViewById(R.id.id_proof_no_et);
        pan_et = view.findViewById(R.id.pan_et);
        submit_btn = view.findViewById(R.id.submit_btn);
        addressProof_spinner = view.findViewById(R.id.addressProof_spinner);
        pan_image_count_tv = view.findViewById(R.id.pan_image_count_tv);
        id_proof_image_front_count_tv = view.findViewById(R.id.id_proof_image_front_count_tv);
        id_proof_image_back_count_tv = view.findViewById(R.id.id_proof_image_back_count_tv);
        llAadharCard = view.findViewById(R.id.llAadharCard);
        aadhaar_number_et = view.findViewById(R.id.aadhaar_number_et);
        upload_aadhar_front = view.findViewById(R.id.upload_aadhar_front);
        upload_aadhar_back = view.findViewById(R.id.upload_aadhar_back);
        aadhaar_image_front_count_tv = view.findViewById(R.id.aadhaar_image_front_count_tv);
        aadhaar_image_back_count_tv = view.findViewById(R.id.aadhaar_image_back_count_tv);
    }

    /**
     * Makes the root view focusable and focused so its key listener receives hardware key events.
     */
    private void handleBackButton(View view) {
        //BUTTON BACK PRESS
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        // HomeActivity.flagBackKey is static, so its value outlives this fragment, and it flips on
        // every key callback. When it is 0, the call sets it to 1 and pops this fragment if the
        // key is back. When it is 1, it resets to 0 and consumes the event. A back press delivers
        // a down and then an up event: the first pops, the second is swallowed. Non-back keys flip
        // the flag too.
        view.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                Log.e("flagBackKey@u3", "" + HomeActivity.flagBackKey);
                if (HomeActivity.flagBackKey == 1) {
                    HomeActivity.flagBackKey = 0;
                    return true;
                } else {
                    HomeActivity.flagBackKey = 1;
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        popFragment(UpdateKYCDocumentsFragment.class.getName());
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Fetches the current KYC record and passes its data object to populateData. The loading
     * dialog is shown first; the success and failure paths each dismiss it, except when the
     * activity is already destroyed.
     */
    private void getData() {
        try {
            showLoading();

            queue = VolleySingleton.getInstance(mActivity).getRequestQueue();

            // The same endpoint serves reading here with GET and submitting in updateKYC with
            // POST.
            String url = Utils.SERVER_ADDRESS + "api/v1/kyc/";
            StringRequest sm = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d(TAG, "Response: " + response.toString());
                    try {
                        JSONObject jsonObj = new JSONObject(response.toString());
                        // getString throws if the key is absent; the catch below logs it and
                        // dismisses the dialog.
                        String status = jsonObj.getString("status");
                        // Only a "Success" status, compared ignoring case, fills the views. Any
                        // answer dismisses the loading dialog.
                        if (status.equalsIgnoreCase("Success")) {
                            JSONObject data = jsonObj.getJSONObject("data");

                            populateData(data);
                            hideLoading();
                        } else {
                            hideLoading();
                            // getString throws here too when there is no message key, and the
                            // outer catch then only logs.
                            Toast.makeText(mActivity, jsonObj.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        hideLoading();
                        Log.e(TAG, "EXP: Parsing success response of Login -->> " + e.toString());
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d(TAG, "Error Resp: " + error.toString());
                    // isDestroyed exists only from API 17, hence the version check. On a destroyed
                    // activity the callback returns without touching views or the dialog; on older
                    // devices it always continues.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && mActivity != null) {
                        if (mActivity.isDestroyed()) {
                            //Do nothing.
                            return;
                        }
                    }

                    hideLoading();
                    // Detects a missing connection by the class name in the error's string form
                    // rather than by its type.
                    if (error.toString().contains("NoConnectionError")) {
                        CommonMethods.showToast(getContext(), "Oops! Connectivity Problem. Please try again!");
                    }
                    NetworkResponse networkResponse = error.networkResponse;
                    // Only server errors that carry a body get their JSON message shown; other
                    // failures, such as timeouts, show nothing beyond the connectivity toast
                    // above.
                    if (error instanceof ServerError && networkResponse != null) {
                        try {
                            // Decodes the body with the charset named in the response headers,
                            // falling back to UTF-8 when none is declared.
                            String res = new String(networkResponse.data, HttpHeaderParser.parseCharset(networkResponse.headers, "utf-8"));
                            Log.d(TAG, "Error: " + res);

                            try {
                                JSONObject jsonObj = new JSONObject(res);
                                Toast.makeText(mActivity, jsonObj.getString("message"), Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                                Log.e(TAG, "EXP: parsing error for login -->> " + e.toString());
                            }
                        } catch (UnsupportedEncodingException e1) {
                            // Couldn't properly decode data to string
                            e1.printStackTrace();
                        }
                    }
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Authorization", "Token " + TOKEN);
                    return headers;
                }

                @Override
                public String getBodyContentType() {
                    return "application/x-www-form-urlencoded; charset=UTF-8";
                }
            };
            // Volley's policy: a 2500 ms first timeout and up to 2 retries, each retry's timeout
            // growing by itself times the multiplier. That gives 2500, then 2500 + 5000 = 7500,
            // then 7500 + 15000 = 22500 ms.
            sm.setRetryPolicy(new DefaultRetryPolicy(2500, 2, 2.0f));
            queue.add(sm);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the five details and statuses into the views, then styles each entry from its status
     * text. getString throws on any missing key, so an absent field stops the method at that point
     * and leaves the views written before it filled.
     */
    private void populateData(JSONObject data) {
        try {
            // A detail is written only when Utils.isStringNotEmpty accepts it, otherwise the
            // layout keeps its current text. The status is written unconditionally.
            if(Utils.isStringNotEmpty(data.getString("emailid"))){
                email_details_tv.setText(data.getString("emailid"));
            }
            email_status_tv.setText(data.getString("email_status"));

            if(Utils.isStringNotEmpty(data.getString("mobile_no"))){
                mobile_details_tv.setText(data.getString("mobile_no"));
            }
            mobile_status_tv.setText(data.getString("mobile_no_status"));

            if(Utils.isStringNotEmpty(data.getString("pan_card_no"))){
                pan_details_tv.setText(data.getString("pan_card_no"));
            }
            pan_status_tv.setText(data.getString("pan_card_status"));

            if(Utils.isStringNotEmpty(data.getString("aadhar_no"))){
                aadhaar_details_tv.setText(data.getString("aadhar_no"));
            }
            aadhaar_status_tv.setText(data.getString("aadhar_status"));

            if(Utils.isStringNotEmpty(data.getString("id_proof_type"))){
                address_details_tv.setText(data.getString("id_proof_type"));
            }
            address_status_tv.setText(data.getString("id_proof_status"));

            // Counts how many of PAN, Aadhaar and address proof are Verified. Email and mobile
            // have no entry sections and do not count.
            int count = 0;
            // Statuses are compared ignoring case. Only Verified and Rejected recolour the text,
            // Pending only switches icons, and any other value changes nothing.
            if (email_status_tv.getText().toString().equalsIgnoreCase("Verified")) {
                email_status_tv.setTextColor(ContextCompat.getColor(mActivity, R.color.green));
                email_ver_iv.setVisibility(View.VISIBLE);
                email_pen_iv.setVisibility(View.GONE);
                email_rej_iv.setVisibility(View.GONE);
            } else if (email_status_tv.getText().toString().equalsIgnoreCase("Pending")) {
                email_ver_iv.setVisibility(View.GONE);
                email_pen_iv.setVisibility(View.VISIBLE);
                email_rej_iv.setVisibility(View.GONE);
            } else if (email_status_tv.getText().toString().equalsIgnoreCase("Rejected")) {
                email_status_tv.setTextColor(ContextCompat.getColor(mActivity, R.color.red));
                email_ver_iv.setVisibility(View.GONE);
                email_pen_iv.setVisibility(View.GONE);
                email_rej_iv.setVisibility(View.VISIBLE);
            }

            if (mobile_status_tv.getText().toString().equalsIgnoreCase("Verified")) {
                mobile_status_tv.setTextColor(ContextCompat.getColor(mActivity, R.color.green));
                mobile_ver_iv.setVisibility(View.VISIBLE);
                mobile_pen_iv.setVisibility(View.GONE);
                mobile_rej_iv.setVisibility(View.GONE);
            } else if (mobile_status_tv.getText().toString().equalsIgnoreCase("Pending")) {
                mobile_ver_iv.setVisibility(View.GONE);
                mobile_pen_iv.setVisibility(View.VISIBLE);
                mobile_rej_iv.setVisibility(View.GONE);
            } else if (mobile_status_tv.getText().toString().equalsIgnoreCase("Rejected")) {
                mobile_status_tv.setTextColor(ContextCompat.getColor(mActivity, R.color.red));
                mobile_ver_iv.setVisibility(View.GONE);
                mobile_pen_iv.setVisibility(View.GONE);
                mobile_rej_iv.setVisibility(View.VISIBLE);
            }
            // For the three documents, Verified also removes the entry section, while Pending and
            // Rejected keep it visible for a new upload.
            if (pan_status_tv.getText().toString().equalsIgnoreCase("Verified")) {
                pan_status_tv.setTextColor(ContextCompat.getColor(mActivity, R.color.green));
                pan_ver_iv.setVisibility(View.VISIBLE);
                pan_pen_iv.setVisibility(View.GONE);
                pan_rej_iv.setVisibility(View.GONE);
                count = count+1;
                llPanCard.setVisibility(View.GONE);
            } else if (pan_status_tv.getText().toString().equalsIgnoreCase("Pending")) {
                pan_ver_iv.setVisibility(View.GONE);
                pan_pen_iv.setVisibility(View.VISIBLE);
                pan_rej_iv.setVisibility(View.GONE);
                llPanCard.setVisibility(View.VISIBLE);
            } else if (pan_status_tv.getText().toString().equalsIgnoreCase("Rejected")) {
                pan_status_tv.setTextColor(ContextCompat.getColor(mActivity, R.color.red));
                pan_ver_iv.setVisibility(View.GONE);
                pan_pen_iv.setVisibility(View.GONE);
                pan_rej_iv.setVisibility(View.VISIBLE);
                llPanCard.setVisibility(View.VISIBLE);
            }
            if (aadhaar_status_tv.getText().toString().equalsIgnoreCase("Verified")) {
                aadhaar_status_tv.setTextColor(ContextCompat.getColor(mActivity, R.color.green));
                aadhaar_ver_iv.setVisibility(View.VISIBLE);
                aadhaar_pen_iv.setVisibility(View.GONE);
                aadhaar_rej_iv.setVisibility(View.GONE);
                count = count+1;
                llAadharCard.setVisibility(View.GONE);
            } else if (aadhaar_status_tv.getText().toString().equalsIgnoreCase("Pending")) {
                aadhaar_ver_iv.setVisibility(View.GONE);
                aadhaar_pen_iv.setVisibility(View.VISIBLE);
                aadhaar_rej_iv.setVisibility(View.GONE);
                llAadharCard.setVisibility(View.VISIBLE);
            } else if (aadhaar_status_tv.getText().toString().equalsIgnoreCase("Rejected")) {
                aadhaar_status_tv.setTextColor(ContextCompat.getColor(mActivity, R.color.red));
                aadhaar_ver_iv.setVisibility(View.GONE);
                aadhaar_pen_iv.setVisibility(View.GONE);
                aadhaar_rej_iv.setVisibility(View.VISIBLE);
                llAadharCard.setVisibility(View.VISIBLE);

            }
            if (address_status_tv.getText().toString().equalsIgnoreCase("Verified")) {
                address_status_tv.setTextColor(ContextCompat.getColor(mActivity, R.color.green));
                address_ver_iv.setVisibility(View.VISIBLE);
                address_pen_iv.setVisibility(View.GONE);
                address_rej_iv.setVisibility(View.GONE);
                count = count+1;
                llAddressProof.setVisibility(View.GONE);
            } else if (address_status_tv.getText().toString().equalsIgnoreCase("Pending")) {
                address_ver_iv.setVisibility(View.GONE);
                address_pen_iv.setVisibility(View.VISIBLE);
                address_rej_iv.setVisibility(View.GONE);
                llAddressProof.setVisibility(View.VISIBLE);
            } else if (address_status_tv.getText().toString().equalsIgnoreCase("Rejected")) {
                address_status_tv.setTextColor(ContextCompat.getColor(mActivity, R.color.red));
                address_ver_iv.setVisibility(View.GONE);
                address_pen_iv.setVisibility(View.GONE);
                address_rej_iv.setVisibility(View.VISIBLE);
                llAddressProof.setVisibility(View.VISIBLE);
            }

            // With all three verified, every entry section is gone and the button is hidden.
            // Example: PAN Verified, Aadhaar Pending and address Verified give a count of 2, so
            // the button stays.
            if(count == 3){
                submit_btn.setVisibility(View.GONE);
            }


        } catch (Exception e) {
            Log.e(TAG, "EXP: populateData -->> " + e.toString());
        }
    }

    /**
     * Upload buttons set the target tag, and where needed the side flag, before opening the
     * chooser, because onActivityResult reads them when the result returns. Submit runs the checks
     * and starts the upload only when no check fails.
     */
    @Override
    public void onClick(View v) {
        if (v == upload_pan) {
            imageSelectTag = PAN_IMAGE;
            // PAN allows one file per pick; Aadhaar and address proof allow several.
            showFileChooser(false);
        } else if (v == upload_aadhar_back) {
            // The tag picks the document, and the flag picks whether the front or back label shows
            // the attachment.
            isAadhaarFrontImage = false;
            imageSelectTag = AADHAAR_IMAGE_B;
            showFileChooser(true);
        } else if (v == upload_aadhar_front) {
            isAadhaarFrontImage = true;
            imageSelectTag = AADHAAR_IMAGE_F;
            showFileChooser(true);
        } else if (v == upload_id_proof_back || v == upload_id_proof_front) {
            // The address-proof sides need a document type chosen first, and position 0 is the
            // placeholder, so a toast is shown instead of the chooser.
            if (addressProof_spinner.getSelectedItemPosition() == 0) {
                CommonMethods.showToast(getContext(), "Please Select Address Proof");
            } else if (v == upload_id_proof_front) {
                isIdProofFrontImage = true;
                imageSelectTag = ID_PROOF_IMAGE_F;
                showFileChooser(true);
            } else {
                isIdProofFrontImage = false;
                imageSelectTag = ID_PROOF_IMAGE_B;
                showFileChooser(true);
            }
        } else if (v == submit_btn) {
            int errorCount = 0;
            // Nothing is validated when all three inputs are empty: no PAN, no Aadhaar and the
            // spinner still on Select.
            if(Utils.isEditTextEmpty(pan_et) && Utils.isEditTextEmpty(aadhaar_number_et) && addressProof_spinner.getSelectedItem().toString().equalsIgnoreCase("Select")){
                CommonMethods.showToast(getContext(), "Please enter at least 1 field");
            }
            else {
                // A typed Aadhaar must be exactly 12 characters, and both side tags must be in
                // imageTags. Only the first failing check is reported. Example: 12 digits with
                // only the front attached fails the back check and adds one to errorCount.
                if(!Utils.isEditTextEmpty(aadhaar_number_et)){
                    if (aadhaar_number_et.getText().toString().length() != 12) {
                        errorCount++;
                        aadhaar_number_et.setError("Aadhaar should be of 12 digits only");
                    }
                    else if (!imageTags.contains(AADHAAR_IMAGE_B)) {
                        errorCount++;
                        aadhaar_number_et.setError("Please upload an image/pdf for Aadhaar Card Both Sides");
                    }
                    else if (!imageTags.contains(AADHAAR_IMAGE_F)) {
                        errorCount++;
                        aadhaar_number_et.setError("Please upload an image/pdf for Aadhaar Card Both Sides");
                    }
                    //If above all conditions true then done.
                    else {
                        aadhaar_number_et.setError(null);
                    }
                }
                // The reverse rule: an attached Aadhaar side with no number is also an error, so
                // files and number must come together.
                if (imageTags.contains(AADHAAR_IMAGE_B) || imageTags.contains(AADHAAR_IMAGE_F)) {
                    if(aadhaar_number_et.getText().toString().isEmpty()){
                        errorCount++;
                        aadhaar_number_et.setError("Please enter Aadhaar Card number");
                    }
                }

                // A typed PAN must be 10 characters long, pass Utils.checkSpecialCharacters, be
                // accepted by Utils.isPANValid, and have a PAN file attached. The checks run in
                // that order, and only the first failure is shown.
                if(!Utils.isEditTextEmpty(pan_et)){
                    if (pan_et.getText().toString().length() != 10) {
                        errorCount++;
                        pan_et.setError("PAN should be of 10 digits only");
                    }
                    else if (Utils.checkSpecialCharacters(pan_et.getText().toString())) {
                        errorCount++;
                        pan_et.setError("Cannot contain special characters");
                    }
                    else if (!Utils.isPANValid(pan_et.getText().toString())) {
                        errorCount++;
                        pan_et.setError("Please enter a valid PAN");
                    }
                    else if (!imageTags.contains(PAN_IMAGE)) {
                        errorCount++;
                        pan_et.setError("Please upload an image/pdf for PAN Card");
                    }
                    else {
                        pan_et.setError(null);
                    }
                }
                // As with Aadhaar, an attached PAN file without a number counts as an error.
                if (imageTags.contains(PAN_IMAGE)) {
                    if(pan_et.getText().toString().isEmpty()){
                        errorCount++;
                        pan_et.setError("Please enter Pan Card number");
                    }
                }

                // A missing side adds one to errorCount and shows the error; it is hidden only
                // when both sides are attached.
                if (!addressProof_spinner.getSelectedItem().toString().equalsIgnoreCase("Select")) {
                    if (!imageTags.contains(ID_PROOF_IMAGE_B)) {
                        errorCount++;
                        idProofError_tv.setText("* Please upload an image/pdf for Both Sides of "+addressProof_spinner.getSelectedItem().toString());
                        idProofError_tv.setVisibility(View.VISIBLE);
                    }
                    else if (!imageTags.contains(ID_PROOF_IMAGE_F)) {
                        errorCount++;
                        idProofError_tv.setText("* Please upload an image/pdf for Both Sides of "+addressProof_spinner.getSelectedItem().toString());
                        idProofError_tv.setVisibility(View.VISIBLE);
                    }
                    else {
                        idProofError_tv.setVisibility(View.GONE);
                    }
                }


                // Any nonzero count stops the submission. Otherwise the loading dialog shown here
                // stays up until one of updateKYC's response callbacks dismisses it.
                if (errorCount == 0) {
                    showLoading();
                    createMapforUpdate(pan_et.getText().toString().trim(), aadhaar_number_et.getText().toString().trim(), addressProof_spinner.getSelectedItem().toString(),
                            addressProof_spinner.getSelectedItemPosition(), id_proof_number_et.getText().toString().trim());
                } else {
                    CommonMethods.showToast(getContext(), "Please fix the errors above");
                }
            }

        }
    }

    /**
     * Builds the POST form inside AsyncTask.execute, so bitmap encoding and PDF reading run off
     * the main thread, then calls updateKYC from that thread. imageTags and uploadFilesArray are
     * read by index, so entry i of each must describe the same file.
     */
    private void createMapforUpdate(final String pan, final String aadhar, final String addressProof, final int addressProofPosition, final String idProofNo) {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, String> params = new HashMap<>();
                    // When a tag appears more than once, from repeated picks or a multiple
                    // selection, each put replaces the earlier value for the same key, so the file
                    // at the highest index is the one sent.
                    for (int i = 0; i < imageTags.size(); i++) {
                        if (imageTags.get(i).equalsIgnoreCase(PAN_IMAGE)) {
                            UploadFile uf = uploadFilesArray.get(i);
                            if (uf.ispdf == false) {
                                // Bitmaps are sent as PNG data URIs and PDFs as PDF data URIs
                                // under the same form key. Only the data URI prefix shows the
                                // format.
                                params.put("pan_card_image", convertBitmapToString(uf.image));
                            } else {
                                params.put("pan_card_image", createInputStreamToString(uf.pdfFile));
                            }

                        } else if (imageTags.get(i).equalsIgnoreCase(AADHAAR_IMAGE_B) || imageTags.get(i).equalsIgnoreCase(AADHAAR_IMAGE_F)) {
                            UploadFile uf = uploadFilesArray.get(i);
                            if (uf.ispdf == false) {
                                // The front side fills the key ending in 1 and the back side the
                                // key ending in 2; the id-proof images below follow the same rule.
                                if (imageTags.get(i).equalsIgnoreCase(AADHAAR_IMAGE_F)) {
                                    params.put("aadhar_image1", convertBitmapToString(uf.image));
                                } else {
                                    params.put("aadhar_image2", convertBitmapToString(uf.image));
                                }
                            } else {
                                if (imageTags.get(i).equalsIgnoreCase(AADHAAR_IMAGE_F)) {
                                    params.put("aadhar_image1", createInputStreamToString(uf.pdfFile));
                                } else {
                                    params.put("aadhar_image2", createInputStreamToString(uf.pdfFile));
                                }

                            }

                        } else if (imageTags.get(i).equalsIgnoreCase(ID_PROOF_IMAGE_B) || imageTags.get(i).equalsIgnoreCase(ID_PROOF_IMAGE_F)) {
                            UploadFile uf = uploadFilesArray.get(i);
                            if (uf.ispdf == false) {
                                if (imageTags.get(i).equalsIgnoreCase(ID_PROOF_IMAGE_F)) {
                                    params.put("id_proof_image1", convertBitmapToString(uf.image));
                                } else {
                                    params.put("id_proof_image2", convertBitmapToString(uf.image));
                                }

                            } else {
                                if (imageTags.get(i).equalsIgnoreCase(ID_PROOF_IMAGE_F)) {
                                    params.put("id_proof_image1", createInputStreamToString(uf.pdfFile));
                                } else {
                                    params.put("id_proof_image2", createInputStreamToString(uf.pdfFile));
                                }
                            }

                        }
                    }

                    // Empty numbers are left out of the form rather than sent as empty strings.
                    if (Utils.isStringNotEmpty(pan)) {
                        params.put("pan_card_no", pan);
                    }
                    if (Utils.isStringNotEmpty(aadhar)) {
                        params.put("aadhar_no", aadhar);
                    }
                    if (Utils.isStringNotEmpty(idProofNo)) {
                        params.put("id_proof_no", idProofNo);
                    }
                    // Positions follow idProofTypeList. A position outside 1 to 7 adds no type.
                    if (!addressProof.equalsIgnoreCase("Select")) {
                        if (addressProofPosition == 1) {
                            params.put("id_proof_type", "DL");
                        } else if (addressProofPosition == 2) {
                            params.put("id_proof_type", "VIC");
                        } else if (addressProofPosition == 3) {
                            params.put("id_proof_type", "PP");
                        } else if (addressProofPosition == 4) {
                            params.put("id_proof_type", "BS");
                        } else if (addressProofPosition == 5) {
                            params.put("id_proof_type", "BE");
                        } else if (addressProofPosition == 6) {
                            params.put("id_proof_type", "PB");
                        } else if (addressProofPosition == 7) {
                            params.put("id_proof_type", "OT");
                        }
                    }
                    // Runs on the background thread. Volley's queue accepts requests from any
                    // thread and delivers the response callbacks on the main thread, where the
                    // views are touched.
                    updateKYC(params);
                } catch (Exception e) {
                    Log.e(TAG, "EXP: createMapforUpdate-->> " + e.toString());
                }

            }
        });

    }

    /**
     * Asks for any MIME type. onActivityResult filters the result afterwards and accepts only
     * image and PDF content.
     */
    private void showFileChooser(boolean isMultiSelectAllowed) {
        Intent intent = new Intent();
        intent.setType("*/*");
        if (isMultiSelectAllowed) {
            // With multiple selection allowed, the result can arrive as ClipData with no single
            // data Uri, which onActivityResult handles in a separate branch.
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        } else {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
        }
        intent.setAction(Intent.ACTION_GET_CONTENT);

        try {
            // The chooser result returns to this fragment's onActivityResult with
            // FILE_SELECT_CODE.
            startActivityForResult(
                    Intent.createChooser(intent, "Select a File to Upload"),
                    FILE_SELECT_CODE);
        } catch (ActivityNotFoundException ex) {
            // Reached when no app can handle ACTION_GET_CONTENT; nothing is added to the lists.
            Toast.makeText(mActivity, "Please install a File Manager.",
                    Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Exactly one payload is set, as chosen by ispdf: image for pictures, pdfFile for PDFs.
     * pdfFile is an open stream that is read only at submit time, in createInputStreamToString,
     * which closes it, so it can be read through only once.
     */
    public class UploadFile {
        /**
         * Read by createMapforUpdate to choose between convertBitmapToString and
         * createInputStreamToString.
         */
        boolean ispdf;
        Bitmap image;
        InputStream pdfFile;
    }


    /**
     * Asks the ContentResolver for the content type, which can be null for content it cannot type.
     */
    public String getMimeType(Uri uri) {
        String mimeType = mActivity.getContentResolver().getType(uri);

        Log.w(TAG, "MIME: " + mimeType);


        return mimeType;
    }

    /**
     * Reads OpenableColumns.SIZE from the provider's first row and returns it in bytes as a float.
     * It returns 0 when the query yields no cursor, which the caller treats as a small file.
     */
    public static float getImageSize(Context context, Uri returnUri) {
        Cursor returnCursor = context.getContentResolver().query(returnUri, null, null, null, null);
        /*
         * Get the column indexes of the data in the Cursor,
         * move to the first row in the Cursor, get the data,
         * and display it.
         */
        float fileSizeInBytes = 0;
        if (returnCursor != null) {
            int sizeIndex = returnCursor.getColumnIndex(OpenableColumns.SIZE);
            returnCursor.moveToFirst();
            fileSizeInBytes = returnCursor.getLong(sizeIndex);
            returnCursor.close();
        }


        return fileSizeInBytes;


    }

    /**
     * Handles only FILE_SELECT_CODE. A single pick arrives as getData and is type-checked, decoded
     * and filed under imageSelectTag. A multiple pick arrives as getClipData, and each item is
     * filed the same way. Every accepted file appends one entry to both parallel lists. The
     * superclass call runs for every request code after the switch.
     */
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {

        switch (requestCode) {
            case FILE_SELECT_CODE:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    if (data.getData() != null) {
                        Log.e(TAG, "calling data not null");
                        try {


                            Uri selectedImage = data.getData();
                            Log.e(TAG, "selected url= " + selectedImage);

                            Log.e("ByeImageSize", getImageSize(mActivity, selectedImage) + "");

                            // Converts bytes to megabytes rounded to one decimal. Example:
                            // 5,452,595 bytes / 1,048,576 = 5.2 MB (×10 rounds to 52, then /10),
                            // which the ladder below maps to an inSampleSize of 4.
                            float imageSizeMB = Math.round((getImageSize(mActivity, selectedImage) / (1024 * 1024)) * 10f) / 10f;

                            Log.e("MBImageSize", imageSizeMB + "");
                            // If the resolver reports no type, toLowerCase throws, and the catch
                            // below shows the invalid-file dialog.
                            if (getMimeType(selectedImage).toLowerCase().contains("image")) {
                                // Files of 1.0 MB or less keep the default options and decode at
                                // full resolution. Larger files decode at roughly 1/inSampleSize
                                // of each dimension.
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                // Largest first, so each size gets its own sample size.
                                if (imageSizeMB > 10) {
                                    options.inSampleSize = 8;
                                } else if (imageSizeMB > 9) {
                                    options.inSampleSize = 7;
                                } else if (imageSizeMB > 8) {
                                    options.inSampleSize = 6;
                                } else if (imageSizeMB > 7) {
                                    options.inSampleSize = 5;
                                } else if (imageSizeMB > 6) {
                                    options.inSampleSize = 4;
                                } else if (imageSizeMB > 5) {
                                    options.inSampleSize = 4;
                                } else if (imageSizeMB > 4) {
                                    options.inSampleSize = 3;
                                } else if (imageSizeMB > 3) {
                                    options.inSampleSize = 3;
                                } else if (imageSizeMB > 2) {
                                    options.inSampleSize = 2;
                                } else if (imageSizeMB > 1) {
                                    options.inSampleSize = 1;
                                }

                                InputStream imageStream = mActivity.getContentResolver().openInputStream(selectedImage);
                                // Only the sampled bitmap is kept; the stream is closed right
                                // after decoding. decodeStream returns null for content it cannot
                                // decode, and the entry is still added.
                                Bitmap bitmap = BitmapFactory.decodeStream(imageStream, null, options);
                                IOUtils.closeQuietly(imageStream);
                                // The tag and the file are appended together so the two lists stay
                                // aligned.
                                imageTags.add(imageSelectTag);
                                UploadFile uf = new UploadFile();
                                uf.ispdf = false;
                                uf.image = bitmap;
                                uploadFilesArray.add(uf);
                                // Updates the label for the document and side just picked; a
                                // single pick always shows one file. A PAN pick also clears the
                                // PAN input's error, and an id-proof pick hides the id-proof error
                                // text.
                                if (imageSelectTag.equalsIgnoreCase(PAN_IMAGE)) {
                                    pan_image_count_tv.setText("1 file(s) attached.");
                                    pan_image_count_tv.setVisibility(View.VISIBLE);
                                    pan_et.setError(null);
                                } else if (imageSelectTag.equalsIgnoreCase(AADHAAR_IMAGE_B) || imageSelectTag.equalsIgnoreCase(AADHAAR_IMAGE_F)) {
                                    if (isAadhaarFrontImage == true) {
                                        aadhaar_image_front_count_tv.setText("1 file(s) attached.");
                                        aadhaar_image_front_count_tv.setVisibility(View.VISIBLE);
                                    } else {
                                        aadhaar_image_back_count_tv.setText("1 file(s) attached.");
                                        aadhaar_image_back_count_tv.setVisibility(View.VISIBLE);
                                    }

                                } else if (imageSelectTag.equalsIgnoreCase(ID_PROOF_IMAGE_B) || imageSelectTag.equalsIgnoreCase(ID_PROOF_IMAGE_F)) {
                                    if (isIdProofFrontImage == true) {
                                        id_proof_image_front_count_tv.setText("1 file(s) attached.");
                                        id_proof_image_front_count_tv.setVisibility(View.VISIBLE);
                                    } else {
                                        id_proof_image_back_count_tv.setText("1 file(s) attached.");
                                        id_proof_image_back_count_tv.setVisibility(View.VISIBLE);
                                    }
                                    idProofError_tv.setVisibility(View.GONE);

                                }


                                Log.d(TAG, "Total selected Files: " + imageTags.size());
                            } else if (getMimeType(selectedImage).toLowerCase().contains("pdf")) {
                                // The PDF is kept as an open stream and read only at submit time,
                                // so the provider must still serve it then.
                                InputStream inputStream = mActivity.getContentResolver().openInputStream(selectedImage);
                                imageTags.add(imageSelectTag);
                                UploadFile uf = new UploadFile();
                                uf.ispdf = true;
                                uf.pdfFile = inputStream;
                                uploadFilesArray.add(uf);
                                if (imageSelectTag.equalsIgnoreCase(PAN_IMAGE)) {
                                    pan_image_count_tv.setText("1 file(s) attached.");
                                    pan_image_count_tv.setVisibility(View.VISIBLE);
                                    pan_et.setError(null);
                                } else if (imageSelectTag.equalsIgnoreCase(AADHAAR_IMAGE_B) || imageSelectTag.equalsIgnoreCase(AADHAAR_IMAGE_F)) {
                                    if (isAadhaarFrontImage == true) {
                                        aadhaar_image_front_count_tv.setText("1 file(s) attached.");
                                        aadhaar_image_front_count_tv.setVisibility(View.VISIBLE);
                                    } else {
                                        aadhaar_image_back_count_tv.setText("1 file(s) attached.");
                                        aadhaar_image_back_count_tv.setVisibility(View.VISIBLE);
                                    }
                                    aadhaar_number_et.setError(null);

                                } else if (imageSelectTag.equalsIgnoreCase(ID_PROOF_IMAGE_B) || imageSelectTag.equalsIgnoreCase(ID_PROOF_IMAGE_F)) {
                                    if (isIdProofFrontImage == true) {
                                        id_proof_image_front_count_tv.setText("1 file(s) attached.");
                                        id_proof_image_front_count_tv.setVisibility(View.VISIBLE);
                                    } else {
                                        id_proof_image_back_count_tv.setText("1 file(s) attached.");
                                        id_proof_image_back_count_tv.setVisibility(View.VISIBLE);
                                    }
                                    idProofError_tv.setVisibility(View.GONE);

                                }


                            } else {
                                // Types other than image or PDF add nothing to the lists.
                                showMessageDialog("Please upload Valid image/pdf only");
                            }


                        } catch (Exception e) {
                            showMessageDialog("Please upload Valid image/pdf only");
                            Log.e(TAG, "EXP: Fetching single image added-->> " + e.toString());
                        }

                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        Log.e(TAG, "calling data null");

                        try {


                            if (data.getClipData() != null) {
                                ClipData mClipData = data.getClipData();
                                boolean nonvalid = false;
                                for (int i = 0; i < mClipData.getItemCount(); i++) {

                                    ClipData.Item item = mClipData.getItemAt(i);
                                    Uri uri = item.getUri();
                                    if (getMimeType(uri).toLowerCase().contains("image")) {
                                        // Unlike the single-pick path, these images are loaded at
                                        // full size with no sample size.
                                        Bitmap bm = MediaStore.Images.Media.getBitmap(mActivity.getContentResolver(), uri);
                                        imageTags.add(imageSelectTag);
                                        UploadFile uf = new UploadFile();
                                        uf.ispdf = false;
                                        uf.image = bm;
                                        uploadFilesArray.add(uf);
                                    } else if (getMimeType(uri).toLowerCase().contains("pdf")) {
                                        InputStream inputStream = mActivity.getContentResolver().openInputStream(uri);
                                        imageTags.add(imageSelectTag);
                                        UploadFile uf = new UploadFile();
                                        uf.ispdf = true;
                                        uf.pdfFile = inputStream;
                                        uploadFilesArray.add(uf);
                                    } else {
                                        // An invalid item is skipped, but the other items of the
                                        // same batch are still added. The flag only decides
                                        // between updating the label and showing the error dialog.
                                        nonvalid = true;
                                    }

                                }
                                if (nonvalid == false) {
                                    if (imageSelectTag.equalsIgnoreCase(PAN_IMAGE)) {
                                        // Reached only when every item was valid, so the item
                                        // count equals the number of files just added.
                                        pan_image_count_tv.setText(mClipData.getItemCount() + " file(s) attached.");
                                        pan_image_count_tv.setVisibility(View.VISIBLE);
                                    } else if (imageSelectTag.equalsIgnoreCase(AADHAAR_IMAGE_B) || imageSelectTag.equalsIgnoreCase(AADHAAR_IMAGE_F)) {
                                        if (isAadhaarFrontImage == true) {
                                            aadhaar_image_front_count_tv.setText(mClipData.getItemCount() + " file(s) attached.");
                                            aadhaar_image_front_count_tv.setVisibility(View.VISIBLE);
                                        } else {
                                            aadhaar_image_back_count_tv.setText(mClipData.getItemCount() + " file(s) attached.");
                                            aadhaar_image_back_count_tv.setVisibility(View.VISIBLE);
                                        }

                                    } else if (imageSelectTag.equalsIgnoreCase(ID_PROOF_IMAGE_B) || imageSelectTag.equalsIgnoreCase(ID_PROOF_IMAGE_F)) {
                                        if (isIdProofFrontImage == true) {
                                            id_proof_image_front_count_tv.setText(mClipData.getItemCount() + " file(s) attached.");
                                            id_proof_image_front_count_tv.setVisibility(View.VISIBLE);
                                        } else {
                                            id_proof_image_back_count_tv.setText(mClipData.getItemCount() + " file(s) attached.");
                                            id_proof_image_back_count_tv.setVisibility(View.VISIBLE);
                                        }


                                    }
                                } else {
                                    showMessageDialog("Please upload image/pdf only");
                                }
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "EXP: Fetching multiple files added-->> " + e.toString());
                        }
                    }
                } else {
                    Log.d(TAG, "NOT PICKED");
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reads the whole stream into memory and prefixes a PDF data URI. NO_WRAP keeps the base64 on
     * one line, and every 3 input bytes become 4 characters. Returns null on IOException, which
     * HashMap stores as a null value. The stream is closed either way.
     */
    private String createInputStreamToString(InputStream input) {
        try {
            String fileAsString = "data:application/pdf;base64," + android.util.Base64.encodeToString(IOUtils.toByteArray(input), Base64.NO_WRAP);
            return fileAsString;

        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            IOUtils.closeQuietly(input);
        }

    }

    /**
     * Shows the message in the shared message layout with the heading hidden; tapping done or
     * touching outside closes it.
     */
    private void showMessageDialog(String message) {
        final Dialog dialog = new Dialog(mActivity, R.style.DialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_message);
        dialog.setCanceledOnTouchOutside(true);
        TextView msg_heading_tv = (TextView) dialog.findViewById(R.id.heading);
        TextView msg_tv = (TextView) dialog.findViewById(R.id.message);
        Button done_btn = (Button) dialog.findViewById(R.id.done);

        msg_heading_tv.setVisibility(View.GONE);
        msg_tv.setText(message);
        done_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        dialog.show();
    }


    /**
     * Encodes the bitmap as PNG, where the quality argument has no effect because PNG is lossless.
     * The bytes are turned into base64 with DEFAULT flags, which breaks the text into lines, and
     * an image data URI prefix is added. Any exception, such as a null bitmap from a failed
     * decode, makes it return null.
     */
    private String convertBitmapToString(Bitmap bitmap) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            byte[] byteArray = baos.toByteArray();
            String fileAsString = "data:image/png;base64," + Base64.encodeToString(byteArray, Base64.DEFAULT);
            return fileAsString;
        } catch (Exception e) {
            Log.e(TAG, "EXP: converting file into byte array-->> " + e.toString());
        }
        return null;
    }

    /**
     * Posts the prepared form to the KYC endpoint with the auth header. On Success it tracks the
     * event, clears the form and reloads the status through getData; otherwise the server's
     * message is shown as a toast.
     */
    private void updateKYC(final Map<String, String> params) {
        try {
            queue = VolleySingleton.getInstance(mActivity).getRequestQueue();

            String url = Utils.SERVER_ADDRESS + "api/v1/kyc/";
            Log.w(TAG, url);
            StringRequest sm = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d(TAG, "Response: " + response.toString());
                    try {
                        JSONObject jsonObj = new JSONObject(response.toString());
                        String status = jsonObj.getString("status");
                        if (status.equalsIgnoreCase("Success")) {
                            trackKYCUpdateEventWE();
                            Toast.makeText(mActivity, "Documents uploaded for KYC !", Toast.LENGTH_LONG).show();
                            hideLoading();
                            // Clears before reloading, so the next submit starts from empty file
                            // lists and labels.
                            clearFields();
                            getData();
                        } else {
                            // A refused upload is told as the error listener tells one.
                            hideLoading();
                            Toast.makeText(mActivity, jsonObj.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        hideLoading();
                        Log.e(TAG, "EXP: Parsing success response of Login -->> " + e.toString());
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d(TAG, "Error Resp: " + error.toString());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && mActivity != null) {
                        if (mActivity.isDestroyed()) {
                            //Do nothing.
                            return;
                        }
                    }

                    hideLoading();
                    if (error.toString().contains("NoConnectionError")) {
                        CommonMethods.showToast(getContext(), "Oops! Connectivity Problem. Please try again!");
                    }

                    NetworkResponse networkResponse = error.networkResponse;
                    if (error instanceof ServerError && networkResponse != null) {
                        try {
                            String res = new String(networkResponse.data, HttpHeaderParser.parseCharset(networkResponse.headers, "utf-8"));
                            Log.d(TAG, "Error: " + res);

                            try {
                                JSONObject jsonObj = new JSONObject(res);
                                Toast.makeText(mActivity, jsonObj.getString("message"), Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                                Log.e(TAG, "EXP: parsing error for login -->> " + e.toString());
                            }
                        } catch (UnsupportedEncodingException e1) {
                            // Couldn't properly decode data to string
                            e1.printStackTrace();
                        }
                    }
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Authorization", "Token " + TOKEN);
                    return headers;
                }

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // Volley form-encodes these pairs into the request body, so each base64 data
                    // URI is URL-encoded on top of its base64 encoding.
                    return params;
                }

                @Override
                public String getBodyContentType() {
                    return "application/x-www-form-urlencoded; charset=UTF-8";
                }
            };
            // Gives uploads a 180000 ms first timeout. With 2 retries and a multiplier of 2, the
            // later attempts wait 540000 and then 1620000 ms.
            sm.setRetryPolicy(new DefaultRetryPolicy(180000, 2, 2.0f));
            queue.add(sm);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returning the spinner to Select clears and hides the address-proof error, which submit shows
     * only when a type is chosen.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        if (addressProof_spinner.getSelectedItem().toString().equalsIgnoreCase("Select")) {
            idProofError_tv.setText("");
            idProofError_tv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Resets the form after a successful upload: inputs, spinner, attach labels, both file lists
     * and the side flags. Emptying imageTags and uploadFilesArray together keeps them aligned for
     * the next picks.
     */
    private void clearFields() {
        pan_et.setText("");
        aadhaar_number_et.setText("");
        id_proof_number_et.setText("");
        addressProof_spinner.setSelection(0);

        id_proof_image_front_count_tv.setText("");
        id_proof_image_back_count_tv.setText("");
        aadhaar_image_front_count_tv.setText("");
        aadhaar_image_back_count_tv.setText("");
        pan_image_count_tv.setText("");

        hideView(aadhaar_image_back_count_tv);
        hideView(aadhaar_image_front_count_tv);
        hideView(id_proof_image_back_count_tv);
        hideView(id_proof_image_front_count_tv);
        hideView(pan_image_count_tv);

        imageTags.clear();
        uploadFilesArray.clear();
        isAadhaarFrontImage = true;
        isIdProofFrontImage = true;


    }

    /**
     * Sends one KYCUpdate event through CommonEventTracker.trackEvent. The stored player id,
     * device type and client type are passed twice, once as a map and once as a Bundle.
     */
    private void trackKYCUpdateEventWE() {
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put(CommonEventTracker.Key_Identity, PrefManager.getString(mActivity, "playerUserID", ""));
        eventValue.put("device_type", getDeviceType());
        eventValue.put("client_type", Utils.CLIENT_TYPE);
        Bundle firebase = new Bundle();
        firebase.putString("userId", PrefManager.getString(mActivity, "playerUserID", ""));
        firebase.putString("device_type", getDeviceType());
        firebase.putString("client_type", Utils.CLIENT_TYPE);
        CommonEventTracker.trackEvent("KYCUpdate", "KYC Update", eventValue, mActivity, firebase);
    }

    /**
     * Records the KYC screen name each time the fragment starts, so returning to it logs the
     * screen again.
     */
    @Override
    public void onStart() {
        super.onStart();
        CommonEventTracker.trackScreenName("KYCScreen", "KYC Screen", mActivity);
    }
}
