/*
 * Shows a signed-in player's KYC status and lets them submit a PAN number, an address-proof type
 * and number, and one file per document side. onCreateView binds the views and calls getData,
 * which GETs api/v1/kyc/ and passes the data object to populateData to fill the status rows and
 * hide sections already verified. Each upload button stores a slot tag in imageSelectTag and opens
 * OpenDocumentChooser. The picker result arrives in onActivityResult, which appends that tag and
 * an encoded UploadFile at the same index of imageTags and uploadFilesArray. On submit, the inputs
 * and those lists are validated, createMapforUpdate builds form fields off the main thread, and
 * updateKYC POSTs them, then clears the form and refetches on success.
 */
package in.glg.rummy.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputType;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import droidninja.filepicker.FilePickerBuilder;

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
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UpdateKYCDocumentsLatestFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    // volley variables
    private static String TOKEN = "";
    /**
     * Fetched again from the Volley singleton before each request, so it always points at the
     * app-wide queue.
     */
    private RequestQueue queue;

    private Activity mActivity;
    /**
     * Holds only the most recent dialog created by showLoading, and hideLoading dismisses that
     * one. A show must therefore be hidden before the next show replaces the reference.
     */
    private Dialog loadingDialog;

    private String TAG = UpdateKYCDocumentsLatestFragment.class.getName();
    /**
     * Runs parallel to uploadFilesArray: entry i here names the document slot that file i fills.
     * Both lists are appended in onActivityResult and emptied in clearFields. A slot picked twice
     * keeps both entries, and createMapforUpdate lets the later one overwrite the earlier form
     * key.
     */
    private ArrayList<String> imageTags = new ArrayList<>();
    /**
     * Holds the encoded files, in the same order as imageTags, so a tag and its file share an
     * index.
     */
    private ArrayList<UploadFile> uploadFilesArray = new ArrayList<>();
    /**
     * Slot tags stored in imageTags and compared with equalsIgnoreCase, so each must differ from
     * the others even ignoring case.
     */
    private final String PAN_IMAGE = "panImage",
            AADHAAR_IMAGE_F = "aadhaarImageFront",
            AADHAAR_IMAGE_B = "aadhaarImageFrontBack",
            ID_PROOF_IMAGE_F = "idProofImageFront",
            ID_PROOF_IMAGE_B = "idProofImageBack";

    private EditText pan_et, id_proof_number_et;
    private LinearLayout upload_id_proof_back, upload_id_proof_front, llAddressProof, llPanCard, upload_pan;
    private ImageView pan_ver_iv, pan_rej_iv, pan_pen_iv, address_ver_iv, address_rej_iv, address_pen_iv, email_pen_iv, mobile_pen_iv, aadhaar_pen_iv, aadhaar_ver_iv, aadhaar_rej_iv, mobile_ver_iv, mobile_rej_iv, email_ver_iv, email_rej_iv;
    private TextView idProofError_tv, email_details_tv, email_status_tv, mobile_details_tv, mobile_status_tv, pan_details_tv, pan_status_tv, aadhaar_details_tv, aadhaar_status_tv, address_details_tv, address_status_tv, pan_image_count_tv, id_proof_image_back_count_tv, id_proof_image_front_count_tv;
    private LoginResponse userData;
    private Button submit_btn;
    /**
     * Set in onClick before the picker opens and read in onActivityResult to choose between the
     * front and back "file(s) attached" labels. clearFields resets both to true.
     */
    private boolean isAadhaarFrontImage = true, isIdProofFrontImage = true;
    /**
     * Set in onClick just before OpenDocumentChooser and read when the picker result returns, so
     * it names the slot the returned file fills. It is not cleared after use; the next upload
     * click overwrites it.
     */
    private String imageSelectTag = "";
    private Spinner addressProof_spinner;

    /**
     * The build steps run in a fixed order: setIdsToViews must bind the views before
     * setUpListeners and the spinner setup use them, and the token is loaded before getData sends
     * the first request.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View v = inflater.inflate(R.layout.fragment_update_kyc_docs, container, false);
        mActivity = getActivity();
        handleBackButton(v);

        setIdsToViews(v);
        setUpListeners();
        // The shared layout's Aadhaar number and upload rows belong to the older screen.
        v.findViewById(R.id.llAadharCard).setVisibility(View.GONE);

        v.findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popFragment(UpdateKYCDocumentsLatestFragment.class.getName());
            }
        });

        // Read each time the view is built, before getData places it in the Authorization header
        // as "Token " plus this value.
        TOKEN = PrefManager.getString(mActivity, "accessTokenREST", "");

        addressProof_spinner.setOnItemSelectedListener(this);

        // Spinner positions follow idProofTypeList: 0 is the "Select" placeholder and 1 is the
        // Aadhaar entry. onClick, the submit validation, onItemSelected and createMapforUpdate all
        // branch on these positions, so reordering the array changes what is validated and sent.
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(mActivity, android.R.layout.simple_spinner_item, idProofTypeList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        addressProof_spinner.setAdapter(adapter);

        // Falls back to the user data cached on the application object when none is set on this
        // instance.
        if (userData == null) {
            RummyApplication application = (RummyApplication) mActivity.getApplication();
            if (application != null) userData = application.getUserData();
        }
        // Starts the status fetch. Its callbacks run later on the main thread and fill the rows
        // bound above.
        getData();
        return v;
    }

    /**
     * Builds a fresh title-less dialog on each call. Touches outside it do not close it, so the
     * user waits until hideLoading runs.
     */
    private void showLoading() {
        loadingDialog = new Dialog(mActivity, R.style.DialogTheme);
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadingDialog.setContentView(R.layout.dialog_loading);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
    }

    /**
     * Does nothing if showLoading has never run; otherwise dismisses the latest dialog it created.
     */
    private void hideLoading() {
        if (loadingDialog != null) loadingDialog.dismiss();
    }

    /**
     * The fragment handles all four clicks itself, and onClick tells them apart by comparing view
     * references.
     */
    private void setUpListeners() {
        upload_pan.setOnClickListener(this);
        upload_id_proof_back.setOnClickListener(this);
        upload_id_proof_front.setOnClickListener(this);
        submit_btn.setOnClickListener(this);
    }

    /**
     * Binds every view this class touches. It must run before setUpListeners and populateData,
     * which call methods on these fields.
     */
    private void setIdsToViews(View v) {

        aadhaar_ll = v.findViewById(R.id.aadhaar_ll);
        llPanCard = v.findViewById(R.id.llPanCard);
        llAddressProof = v.findViewById(R.id.llAddressProof);
        idProofError_tv = v.findViewById(R.id.idProofError_tv);
        email_details_tv = v.findViewById(R.id.email_details_tv);
        email_status_tv = v.findViewById(R.id.email_status_tv);
        mobile_details_tv = v.findViewById(R.id.mobile_details_tv);
        mobile_status_tv = v.findViewById(R.id.mobile_status_tv);
        pan_details_tv = v.findViewById(R.id.pan_details_tv);
        pan_status_tv = v.findViewById(R.id.pan_status_tv);
        aadhaar_details_tv = v.findViewById(R.id.aadhaar_details_tv);
        aadhaar_status_tv = v.findViewById(R.id.aadhaar_status_tv);
        address_details_tv = v.findViewById(R.id.address_details_tv);
        address_status_tv = v.findViewById(R.id.address_status_tv);

        email_ver_iv = v.findViewById(R.id.email_ver_iv);
        mobile_ver_iv = v.findViewById(R.id.mobile_ver_iv);
        pan_ver_iv = v.findViewById(R.id.pan_ver_iv);
        aadhaar_ver_iv = v.findViewById(R.id.aadhaar_ver_iv);
        address_ver_iv = v.findViewById(R.id.address_ver_iv);

        email_rej_iv = v.findViewById(R.id.email_rej_iv);
        mobile_rej_iv = v.findViewById(R.id.mobile_rej_iv);
        pan_rej_iv = v.findViewById(R.id.pan_rej_iv);
        aadhaar_rej_iv = v.findViewById(R.id.aadhar_rej_iv);
        address_rej_iv = v.findViewById(R.id.address_rej_iv);

        email_pen_iv = v.findViewById(R.id.email_pen_iv);
        mobile_pen_iv = v.findViewById(R.id.mobile_pen_iv);
        pan_pen_iv = v.findViewById(R.id.pan_pen_iv);
        aadhaar_pen_iv = v.findViewById(R.id.aadhaar_pen_iv);
        address_pen_iv = v.findViewById(R.id.address_pen_iv);

        upload_pan = v.findViewById(R.id.upload_pan);
        upload_id_proof_front = v.findViewById(R.id.ll_upload_id_proof_front);
        upload_id_proof_back = v.findViewById(R.id.ll_upload_id_proof_back);
        id_proof_number_et = v.findViewById(R.id.id_proof_no_et);
        pan_et = v.findViewById(R.id.pan_et);
        submit_btn = v.findViewById(R.id.submit_btn);
        addressProof_spinner = v.findViewById(R.id.addressProof_spinner);

        pan_image_count_tv = v.findViewById(R.id.pan_image_count_tv);
        id_proof_image_front_count_tv = v.findViewById(R.id.id_proof_image_front_count_tv);
        id_proof_image_back_count_tv = v.findViewById(R.id.id_proof_image_back_count_tv);
    }

    /**
     * The root view must hold focus for its key listener to receive key events, which is why the
     * focus calls come first.
     */
    private void handleBackButton(View v) {
        v.setFocusable(true);
        v.setFocusableInTouchMode(true);
        v.requestFocus();

        v.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                Log.e("flagBackKey@u3", "" + HomeActivity.flagBackKey);
                // onKey fires for both the key-down and key-up of one press, and the shared
                // HomeActivity.flagBackKey alternates between them. The first event finds 0, sets
                // 1 and reaches the switch, where back pops this fragment. The next event finds 1,
                // resets it to 0 and is consumed. One back press therefore pops once, as long as
                // the flag is 0 when the press begins. Any key toggles the flag, not just back.
                if (HomeActivity.flagBackKey == 1) {
                    HomeActivity.flagBackKey = 0;
                    return true;
                } else {
                    HomeActivity.flagBackKey = 1;
                }

                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        popFragment(UpdateKYCDocumentsLatestFragment.class.getName());
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    /**
     * Fetches the KYC record with a GET to api/v1/kyc/. On a "Success" status the data object goes
     * to populateData; otherwise the server message is toasted. Every listener path hides the
     * loading dialog, except an error that arrives after the activity is destroyed.
     */
    private void getData() {
        try {
            showLoading();
            queue = VolleySingleton.getInstance(mActivity).getRequestQueue();
            String url = Utils.SERVER_ADDRESS + "api/v1/kyc/";

            Response.Listener<String> successListener = new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d(TAG, "Response: " + response.toString());

                    try {
                        JSONObject object = new JSONObject(response.toString());
                        // The status is compared ignoring case. A missing status or data key
                        // throws JSONException, which the catch below handles by hiding the dialog
                        // and logging, with nothing shown to the user.
                        if (object.getString("status").equalsIgnoreCase("Success")) {
                            populateData(object.getJSONObject("data"));
                            // populateData catches its own exceptions, so this hide still runs
                            // even when some rows fail to fill.
                            hideLoading();
                        } else {
                            hideLoading();
                            Toast.makeText(mActivity, object.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        hideLoading();
                        Log.e(TAG, "EXP: Parsing success response of get data -->> " + e.toString());
                    }
                }
            };

            Response.ErrorListener errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d(TAG, "Error Resp: " + error.toString());

                    // Activity.isDestroyed exists only from API 17, hence the version guard. When
                    // the host activity is gone, the listener returns before touching the dialog
                    // or showing toasts.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && mActivity != null && mActivity.isDestroyed()) {
                        return;
                    }

                    hideLoading();

                    // A connection failure is recognised by Volley's NoConnectionError class name
                    // appearing in toString.
                    if (error.toString().contains("NoConnectionError")) {
                        CommonMethods.showToast(getContext(), "Oops! Connectivity Problem. Please try again!");
                    }

                    NetworkResponse networkResponse = error.networkResponse;

                    // Only a ServerError that carries a response body is decoded here. Other
                    // failure types get no message beyond the connectivity toast.
                    if (error instanceof ServerError && networkResponse != null) {
                        try {
                            // The body is decoded with the charset named in the response headers,
                            // falling back to UTF-8, and its "message" field is toasted if it
                            // parses as JSON.
                            String res = new String(networkResponse.data,
                                    HttpHeaderParser.parseCharset(networkResponse.headers, "utf-8"));

                            Log.d(TAG, "Error: " + res);

                            try {
                                JSONObject object = new JSONObject(res);
                                Toast.makeText(mActivity, object.getString("message"), Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                                Log.e(TAG, "EXP: parsing error for login -->> " + e.toString());
                            }

                        } catch (UnsupportedEncodingException e1) {
                            // Couldn't properly decode data to string
                            e1.printStackTrace();
                        }

                    }
                }
            };

            // Volley calls getHeaders when it sends the request, so the header uses whatever TOKEN
            // holds at that moment.
            StringRequest request = new StringRequest(Request.Method.GET, url, successListener, errorListener) {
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

            // Under Volley's DefaultRetryPolicy, each retry adds the current timeout multiplied by
            // 2.0. The waits are therefore 2500, 7500 and 22500 ms, across at most three attempts.
            int socketTimeout = 2500;
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 2, 2.0f);
            request.setRetryPolicy(policy);
            queue.add(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills five status rows from the KYC data object. Detail text is overwritten only when the
     * server value is non-empty, so the layout's own text stays otherwise, while status text is
     * always set. Every field is read with getString, which throws when a key is missing. One
     * absent key therefore stops all later rows, and they keep their previous content.
     */
    private void populateData(JSONObject data) {
        try {
            if (Utils.isStringNotEmpty(data.getString("emailid"))) {
                email_details_tv.setText(data.getString("emailid"));
            }
            email_status_tv.setText(data.getString("email_status"));

            if (Utils.isStringNotEmpty(data.getString("mobile_no"))) {
                mobile_details_tv.setText(data.getString("mobile_no"));
            }
            mobile_status_tv.setText(data.getString("mobile_no_status"));

            if (Utils.isStringNotEmpty(data.getString("pan_card_no"))) {
                pan_details_tv.setText(data.getString("pan_card_no"));
            }
            pan_status_tv.setText(data.getString("pan_card_status"));

            if (Utils.isStringNotEmpty(data.getString("aadhar_no"))) {
                aadhaar_details_tv.setText(data.getString("aadhar_no"));
            }
            aadhaar_status_tv.setText(data.getString("aadhar_status"));

            if (Utils.isStringNotEmpty(data.getString("id_proof_type"))) {
                address_details_tv.setText(data.getString("id_proof_type"));
            }
            address_status_tv.setText(data.getString("id_proof_status"));

            // Counts how many of PAN, Aadhaar and address proof are Verified; email and mobile are
            // not counted. For example, Verified, Verified, Pending gives 2, and the submit button
            // stays.
            int count = 0;
            // Status matching ignores case. Pending keeps the view's existing text colour, and any
            // value other than the three listed leaves the icons as they were.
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

            if (pan_status_tv.getText().toString().equalsIgnoreCase("Verified")) {
                pan_status_tv.setTextColor(ContextCompat.getColor(mActivity, R.color.green));
                pan_ver_iv.setVisibility(View.VISIBLE);
                pan_pen_iv.setVisibility(View.GONE);
                pan_rej_iv.setVisibility(View.GONE);
                // A verified PAN hides its input section so it cannot be entered again; Pending
                // and Rejected both show the section.
                llPanCard.setVisibility(View.GONE);
                count++;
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

            // A verified Aadhaar counts toward the total but hides no section here, because
            // onCreateView already hides the Aadhaar rows.
            if (aadhaar_status_tv.getText().toString().equalsIgnoreCase("Verified")) {
                aadhaar_status_tv.setTextColor(ContextCompat.getColor(mActivity, R.color.green));
                aadhaar_ver_iv.setVisibility(View.VISIBLE);
                aadhaar_pen_iv.setVisibility(View.GONE);
                aadhaar_rej_iv.setVisibility(View.GONE);
                count++;
            } else if (aadhaar_status_tv.getText().toString().equalsIgnoreCase("Pending")) {
                aadhaar_ver_iv.setVisibility(View.GONE);
                aadhaar_pen_iv.setVisibility(View.VISIBLE);
                aadhaar_rej_iv.setVisibility(View.GONE);
            } else if (aadhaar_status_tv.getText().toString().equalsIgnoreCase("Rejected")) {
                aadhaar_status_tv.setTextColor(ContextCompat.getColor(mActivity, R.color.red));
                aadhaar_ver_iv.setVisibility(View.GONE);
                aadhaar_pen_iv.setVisibility(View.GONE);
                aadhaar_rej_iv.setVisibility(View.VISIBLE);
            }

            if (address_status_tv.getText().toString().equalsIgnoreCase("Verified")) {
                address_status_tv.setTextColor(ContextCompat.getColor(mActivity, R.color.green));
                address_ver_iv.setVisibility(View.VISIBLE);
                address_pen_iv.setVisibility(View.GONE);
                address_rej_iv.setVisibility(View.GONE);
                // A verified address proof hides the spinner, number field and upload rows;
                // Pending and Rejected show them.
                llAddressProof.setVisibility(View.GONE);
                count++;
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

            // Submit is hidden only when all three counted documents are Verified. Nothing here
            // makes it visible again, so once hidden it stays hidden for this view, even after a
            // refetch.
            if (count == 3) {
                submit_btn.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            Log.e(TAG, "EXP: populateData -->> " + e.toString());
        }
    }

    /**
     * Routes clicks by view reference. The upload rows set imageSelectTag, and the front/back flag
     * where needed, before opening the chooser, because the picker result is matched to a slot
     * only through those fields.
     */
    @Override
    public void onClick(View v) {
        if (v == upload_pan) {
            imageSelectTag = PAN_IMAGE;
            OpenDocumentChooser();

        } else if (v == upload_id_proof_back || v == upload_id_proof_front) {
            // Position 0 is the "Select" placeholder, so no proof file can be picked until a type
            // is chosen. Position 1 routes to the Aadhaar tags, and every other position routes to
            // the generic ID-proof tags.
            if (addressProof_spinner.getSelectedItemPosition() == 0) {
                CommonMethods.showToast(getContext(), "Please Select Address Proof");
            } else if (addressProof_spinner.getSelectedItemPosition() == 1) {
                if (v == upload_id_proof_front) {
                    isAadhaarFrontImage = true;
                    imageSelectTag = AADHAAR_IMAGE_F;
                    OpenDocumentChooser();

                } else {
                    isAadhaarFrontImage = false;
                    imageSelectTag = AADHAAR_IMAGE_B;
                    OpenDocumentChooser();

                }
            } else {
                if (v == upload_id_proof_front) {
                    isIdProofFrontImage = true;
                    imageSelectTag = ID_PROOF_IMAGE_F;
                    OpenDocumentChooser();
                } else {
                    isIdProofFrontImage = false;
                    imageSelectTag = ID_PROOF_IMAGE_B;
                    OpenDocumentChooser();
                }
            }
        } else if (v == submit_btn) {
            // At least one of a PAN number or a proof type is required. The spinner check compares
            // the label "Select", which is position 0.
            if ((Utils.isEditTextEmpty(pan_et)) && (addressProof_spinner.getSelectedItem().toString().equalsIgnoreCase("Select"))) {
                CommonMethods.showToast(getContext(), "Please enter at least 1 field");
            } else {
                // Counts validation failures across the PAN and proof checks. Each failure also
                // shows an inline error, and any non-zero total blocks the request.
                int errorCount = 0;
                if (!Utils.isEditTextEmpty(pan_et)) {
                    // The PAN checks run in order and stop at the first failure: length 10, no
                    // special characters, Utils.isPANValid, then an uploaded PAN file. For
                    // example, a 6-character entry fails the length check, and the later checks
                    // are not reported.
                    if (pan_et.getText().toString().length() != 10) {
                        pan_et.setError("PAN should be of 10 digits only");
                        errorCount++;
                    } else if (Utils.checkSpecialCharacters(pan_et.getText().toString())) {
                        pan_et.setError("Cannot contain special characters");
                        errorCount++;
                    } else if (!Utils.isPANValid(pan_et.getText().toString())) {
                        pan_et.setError("Please enter a valid PAN");
                        errorCount++;
                    } else if (!imageTags.contains(PAN_IMAGE)) {
                        pan_et.setError("Please upload an image/pdf for PAN Card");
                        errorCount++;
                    } else {
                        pan_et.setError(null);
                        errorCount = 0;
                    }
                }

                // The reverse rule also applies: a PAN file attached without a PAN number is an
                // error.
                if (imageTags.contains(PAN_IMAGE)) {
                    if (pan_et.getText().toString().isEmpty()) {
                        errorCount++;
                        pan_et.setError("Please enter Pan Card number");
                    }
                }
                if (!addressProof_spinner.getSelectedItem().toString().equalsIgnoreCase("Select")) {
                    // For Aadhaar the back image is checked before the front, and either missing
                    // side shows the same "Both Sides" message. Only once both sides are present
                    // is the number required.
                    if (addressProof_spinner.getSelectedItemPosition() == 1) {
                        if (!imageTags.contains(AADHAAR_IMAGE_B)) {
                            errorCount++;
                            idProofError_tv.setText("* Please upload an image/pdf for Both Sides of " + addressProof_spinner.getSelectedItem().toString());
                            idProofError_tv.setVisibility(View.VISIBLE);
                        } else if (!imageTags.contains(AADHAAR_IMAGE_F)) {
                            errorCount++;
                            idProofError_tv.setText("* Please upload an image/pdf for Both Sides of " + addressProof_spinner.getSelectedItem().toString());
                            idProofError_tv.setVisibility(View.VISIBLE);
                        } else if (imageTags.contains(AADHAAR_IMAGE_B) || imageTags.contains(AADHAAR_IMAGE_F)) {
                            if (id_proof_number_et.getText().toString().isEmpty()) {
                                errorCount++;
                                idProofError_tv.setText("Please enter Aadhaar Card number");
                                idProofError_tv.setVisibility(View.VISIBLE);
                            } else {
                                idProofError_tv.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        // Other proof types must have both sides uploaded, but this check does not
                        // require their number.
                        if (!imageTags.contains(ID_PROOF_IMAGE_B)) {
                            errorCount++;
                            idProofError_tv.setText("* Please upload an image/pdf for Both Sides of " + addressProof_spinner.getSelectedItem().toString());
                            idProofError_tv.setVisibility(View.VISIBLE);
                        } else if (!imageTags.contains(ID_PROOF_IMAGE_F)) {
                            errorCount++;
                            idProofError_tv.setText("* Please upload an image/pdf for Both Sides of " + addressProof_spinner.getSelectedItem().toString());
                            idProofError_tv.setVisibility(View.VISIBLE);
                        } else {
                            idProofError_tv.setVisibility(View.GONE);
                        }
                    }
                }

                // The dialog is shown here on the main thread before the background map building
                // starts, and updateKYC's listeners hide it.
                if (errorCount == 0) {
                    showLoading();
                    // The spinner label and position are read here, on the main thread, and passed
                    // to the background task as final values.
                    createMapforUpdate(pan_et.getText().toString().trim(),
                            addressProof_spinner.getSelectedItem().toString(),
                            addressProof_spinner.getSelectedItemPosition(),
                            id_proof_number_et.getText().toString().trim());

                } else {
                    // Inline errors set above stay on the fields, and this toast only points the
                    // user to them.
                    Toast.makeText(getContext(), "Please fix the errors above", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * One picked file. ispdf records which picker returned it, mPath holds its local path, and
     * documentString holds the base64 data URI sent as the form value.
     */
    public class UploadFile {
        boolean ispdf = false;
        String mPath = "";
        String documentString = "";
    }

    private LinearLayout aadhaar_ll;

    /**
     * Builds the form fields on a background thread through AsyncTask.execute, then hands them to
     * updateKYC. Each tag in imageTags selects the UploadFile at the same index and maps to one
     * form key: PAN to pan_card_image, Aadhaar front and back to aadhar_image1 and aadhar_image2,
     * and other proof front and back to id_proof_image1 and id_proof_image2. HashMap.put replaces
     * existing keys, so a slot picked twice sends only its latest file.
     */
    private void createMapforUpdate(final String pan, final String addressProof, final int addressProofPosition, final String idProofNo) {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, String> params = new HashMap<String, String>();

                    for (int index = 0; index < imageTags.size(); index++) {

                        if (imageTags.get(index).equalsIgnoreCase(PAN_IMAGE)) {
                            UploadFile fileData = uploadFilesArray.get(index);
                            if (!fileData.ispdf) {
                                params.put("pan_card_image", fileData.documentString);
                            } else {
                                params.put("pan_card_image", fileData.documentString);
                            }
                        } else if (imageTags.get(index).equalsIgnoreCase(AADHAAR_IMAGE_B) || imageTags.get(index).equalsIgnoreCase(AADHAAR_IMAGE_F)) {
                            UploadFile fileData = uploadFilesArray.get(index);
                            if (fileData.ispdf) {
                                if (imageTags.get(index).equalsIgnoreCase(AADHAAR_IMAGE_F)) {
                                    params.put("aadhar_image1", fileData.documentString);
                                } else {
                                    params.put("aadhar_image2", fileData.documentString);
                                }
                            } else {
                                if (imageTags.get(index).equalsIgnoreCase(AADHAAR_IMAGE_F)) {
                                    params.put("aadhar_image1", fileData.documentString);
                                } else {
                                    params.put("aadhar_image2", fileData.documentString);
                                }
                            }
                        } else if (imageTags.get(index).equalsIgnoreCase(ID_PROOF_IMAGE_B) || imageTags.get(index).equalsIgnoreCase(ID_PROOF_IMAGE_F)) {
                            UploadFile fileData = uploadFilesArray.get(index);
                            if (fileData.ispdf) {
                                if (imageTags.get(index).equalsIgnoreCase(ID_PROOF_IMAGE_F)) {
                                    params.put("id_proof_image1", fileData.documentString);
                                } else {
                                    params.put("id_proof_image2", fileData.documentString);
                                }
                            } else {
                                if (imageTags.get(index).equalsIgnoreCase(ID_PROOF_IMAGE_F)) {
                                    params.put("id_proof_image1", fileData.documentString);
                                } else {
                                    params.put("id_proof_image2", fileData.documentString);
                                }
                            }
                        }
                    }
                    // pan_card_no and id_proof_no are added only when non-empty, and the number
                    // was already trimmed in onClick.
                    if (Utils.isStringNotEmpty(pan)) {
                        params.put("pan_card_no", pan);
                    }
                    if (Utils.isStringNotEmpty(idProofNo)) {
                        params.put("id_proof_no", idProofNo);
                    }
                    // Position 1 also sends the number as aadhar_no, so for Aadhaar it appears
                    // under both aadhar_no and id_proof_no when non-empty. Positions 2 to 8 follow
                    // idProofTypeList: for example, position 2, Driving Licence, sends
                    // id_proof_type DL, and position 8, Other, sends OT. Positions outside 1 to 8
                    // add no type.
                    if (!(addressProof.equalsIgnoreCase("Select"))) {
                        if (addressProofPosition == 1) {
                            params.put("aadhar_no", idProofNo);
                        } else if (addressProofPosition == 2) {
                            params.put("id_proof_no", idProofNo);
                            params.put("id_proof_type", "DL");
                        } else if (addressProofPosition == 3) {
                            params.put("id_proof_no", idProofNo);
                            params.put("id_proof_type", "VIC");
                        } else if (addressProofPosition == 4) {
                            params.put("id_proof_no", idProofNo);
                            params.put("id_proof_type", "PP");
                        } else if (addressProofPosition == 5) {
                            params.put("id_proof_no", idProofNo);
                            params.put("id_proof_type", "BS");
                        } else if (addressProofPosition == 6) {
                            params.put("id_proof_no", idProofNo);
                            params.put("id_proof_type", "BE");
                        } else if (addressProofPosition == 7) {
                            params.put("id_proof_no", idProofNo);
                            params.put("id_proof_type", "PB");
                        } else if (addressProofPosition == 8) {
                            params.put("id_proof_no", idProofNo);
                            params.put("id_proof_type", "OT");
                        }
                    }
                    // updateKYC only queues the request. Volley delivers its listeners on the main
                    // thread, so their UI calls do not run on this background thread.
                    updateKYC(params);
                } catch (Exception e) {
                    Log.e(TAG, "EXP: createMapforUpdate-->> " + e.toString());
                }
            }
        });

    }

    private static final int FILE_SELECT_CODE = 147;

    private void showFileChooser(boolean isMultiple) {
        Intent intent = new Intent();
        intent.setType("*/*");
        if (isMultiple)
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        else
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);

        intent.setAction(Intent.ACTION_GET_CONTENT);
        try {
            startActivityForResult(Intent.createChooser(intent, "Select a File to Upload"), FILE_SELECT_CODE);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(mActivity, "Please install a File Manager.", Toast.LENGTH_SHORT).show();
        }
    }

    public String getMimeType(Uri uri) {
        String mimeType;
        ContentResolver cR = mActivity.getContentResolver();
        mimeType = cR.getType(uri);
        Log.w(TAG, "MIME: " + mimeType);
        return mimeType;
    }

    public static float getImageSize(Context context, Uri selectedImage) {
        String sizeColumn[] = {MediaStore.MediaColumns.SIZE};
        float size = 0.0f;
        Cursor cursor = context.getContentResolver().query(selectedImage, null, null, null, null);
        if (cursor != null) {
            int columnIndex = cursor.getColumnIndex(sizeColumn[0]);
            cursor.moveToFirst();

            size = cursor.getLong(columnIndex);
            cursor.close();
        }
        return size;
    }

    /**
     * Receives the single file returned by the photo or document picker started from
     * OpenDocumentChooser. On success it appends imageSelectTag to imageTags and a new UploadFile
     * to uploadFilesArray, then shows the "1 file(s) attached." label for that slot. A cancelled
     * result or an unrelated request code changes nothing here before reaching super.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case droidninja.filepicker.FilePickerConst.REQUEST_CODE_PHOTO: {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    try {
                        ArrayList<String> photoPaths = data.getStringArrayListExtra(droidninja.filepicker.FilePickerConst.KEY_SELECTED_PHOTOS);

                        if (photoPaths != null && photoPaths.size() > 0) {

                            // size in kilobytes
                            long sizeKb = new File(photoPaths.get(0)).length() / 1024;

                            // sizeKb is truncated by integer division. A 3,174,399-byte
                            // file gives 3099 and is accepted, while 3,174,400 bytes gives 3100
                            // and is rejected. Only the first path is read, matching the picker's
                            // setMaxCount(1).
                            if (sizeKb < 3100) {
                                imageTags.add(imageSelectTag);
                                UploadFile fileData = new UploadFile();
                                fileData.ispdf = false;
                                fileData.mPath = photoPaths.get(0);
                                fileData.documentString = ConvertImageToByteArray(photoPaths.get(0));
                                uploadFilesArray.add(fileData);
                                // Aadhaar and the other ID types share the same front and back
                                // labels, chosen by the flag that onClick set for this pick.
                                if (imageSelectTag.equalsIgnoreCase(PAN_IMAGE)) {
                                    pan_image_count_tv.setText("1 file(s) attached.");
                                    pan_image_count_tv.setVisibility(View.VISIBLE);
                                    pan_et.setError(null);
                                } else if (imageSelectTag.equalsIgnoreCase(AADHAAR_IMAGE_B) || imageSelectTag.equalsIgnoreCase(AADHAAR_IMAGE_F)) {
                                    if (isAadhaarFrontImage) {
                                        id_proof_image_front_count_tv.setText("1 file(s) attached.");
                                        id_proof_image_front_count_tv.setVisibility(View.VISIBLE);

                                    } else {
                                        id_proof_image_back_count_tv.setText("1 file(s) attached.");
                                        id_proof_image_back_count_tv.setVisibility(View.VISIBLE);
                                    }

                                } else if (imageSelectTag.equalsIgnoreCase(ID_PROOF_IMAGE_B) || imageSelectTag.equalsIgnoreCase(ID_PROOF_IMAGE_F)) {
                                    if (isIdProofFrontImage) {
                                        id_proof_image_front_count_tv.setText("1 file(s) attached.");
                                        id_proof_image_front_count_tv.setVisibility(View.VISIBLE);

                                    } else {
                                        id_proof_image_back_count_tv.setText("1 file(s) attached.");
                                        id_proof_image_back_count_tv.setVisibility(View.VISIBLE);

                                    }
                                    // Uploading either ID-proof side hides the proof error even if
                                    // the other side is still missing; the next submit shows it
                                    // again.
                                    idProofError_tv.setVisibility(View.GONE);
                                }

                                Log.d(TAG, "Total selected Files: " + imageTags.size());
                            } else {
                                // Files at or above the 3100 KB cut-off are not recorded, so the
                                // slot stays empty and the tag lists are unchanged.
                                showGenericDialog(mActivity, "File Size must be lesser than 3 MB");

                            }

                        } else {
                            // The picker returned OK but without a path list, so nothing is
                            // recorded and the user sees the generic error.
                            showGenericDialog(mActivity, getString(R.string.error_occurred));

                        }

                    } catch (Exception e) {
                        showGenericDialog(mActivity, getString(R.string.error_occurred));

                        e.printStackTrace();
                    }
                }

                break;
            }
            // Same flow for a PDF from the document picker, except the file bytes are read as they
            // are rather than re-encoded as JPEG. As the last case, it runs straight on to the
            // super call.
            case droidninja.filepicker.FilePickerConst.REQUEST_CODE_DOC: {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    try {
                        ArrayList<String> docPaths = data.getStringArrayListExtra(droidninja.filepicker.FilePickerConst.KEY_SELECTED_DOCS);

                        if (docPaths != null && docPaths.size() > 0) {

                            String path = docPaths.get(0);

                            File fi = new File(path);

                            // size in kilobytes
                            long sizeKb = fi.length() / (1024);

                            // Uses the same 3100 KB limit as photos. For example, a 3,000 KB PDF
                            // passes, and base64 grows it by about a third, to roughly 4,000 KB of
                            // text, before form encoding.
                            if (sizeKb < 3100) {

                                imageTags.add(imageSelectTag);
                                UploadFile fileData = new UploadFile();
                                // Marks the entry as coming from the document picker;
                                // createMapforUpdate sends it under the same form keys as an
                                // image.
                                fileData.ispdf = true;
                                fileData.mPath = path;
                                fileData.documentString = ConvertFileToByteArray(new File(docPaths.get(0)));
                                uploadFilesArray.add(fileData);
                                if (imageSelectTag.equalsIgnoreCase(PAN_IMAGE)) {
                                    pan_image_count_tv.setText("1 file(s) attached.");
                                    pan_image_count_tv.setVisibility(View.VISIBLE);
                                    pan_et.setError(null);
                                } else if (imageSelectTag.equalsIgnoreCase(AADHAAR_IMAGE_B) || imageSelectTag.equalsIgnoreCase(AADHAAR_IMAGE_F)) {
                                    if (isAadhaarFrontImage) {
                                        id_proof_image_front_count_tv.setText("1 file(s) attached.");
                                        id_proof_image_front_count_tv.setVisibility(View.VISIBLE);

                                    } else {
                                        id_proof_image_back_count_tv.setText("1 file(s) attached.");
                                        id_proof_image_back_count_tv.setVisibility(View.VISIBLE);
                                    }
                                    idProofError_tv.setError(null);

                                } else if (imageSelectTag.equalsIgnoreCase(ID_PROOF_IMAGE_B) || imageSelectTag.equalsIgnoreCase(ID_PROOF_IMAGE_F)) {
                                    if (isIdProofFrontImage) {
                                        id_proof_image_front_count_tv.setText("1 file(s) attached.");
                                        id_proof_image_front_count_tv.setVisibility(View.VISIBLE);

                                    } else {
                                        id_proof_image_back_count_tv.setText("1 file(s) attached.");
                                        id_proof_image_back_count_tv.setVisibility(View.VISIBLE);

                                    }
                                    idProofError_tv.setVisibility(View.GONE);
                                }

                            } else {
                                showGenericDialog(mActivity, "File Size must be lesser than 3 MB");

                            }

                        } else {
                            showGenericDialog(mActivity, getString(R.string.error_occurred));

                        }

                    } catch (Exception e) {
                        showGenericDialog(mActivity, getString(R.string.error_occurred));

                        e.printStackTrace();
                    }
                }
            }
        }
        // Forwarded for every request code after the cases above have run.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void showMessageDialog(String message) {
        final Dialog dialog = new Dialog(mActivity, R.style.DialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_message);
        dialog.setCanceledOnTouchOutside(true);

        TextView heading_tv = (TextView) dialog.findViewById(R.id.heading);
        TextView message_tv = (TextView) dialog.findViewById(R.id.message);
        Button done_btn = (Button) dialog.findViewById(R.id.done);

        heading_tv.setVisibility(View.GONE);
        message_tv.setText(message);
        done_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * POSTs the form fields to the same api/v1/kyc/ URL the GET uses, with the token header and a
     * form-urlencoded body that Volley builds from getParams. On "Success" it records a tracking
     * event, confirms, resets the inputs and refetches, so the status rows reflect the upload.
     */
    private void updateKYC(final Map<String, String> params) {
        try {
            queue = VolleySingleton.getInstance(mActivity).getRequestQueue();
            String url = Utils.SERVER_ADDRESS + "api/v1/kyc/";
            Log.w(TAG, url);

            Response.Listener<String> successListener = new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d(TAG, "Response: " + response.toString());

                    try {
                        JSONObject object = new JSONObject(response.toString());
                        if (object.getString("status").equalsIgnoreCase("Success")) {
                            trackKYCUpdateEventWE();
                            showGenericDialog(mActivity, "KYC documents Uploaded Successfully");
                            // hideLoading must run before getData, because getData's showLoading
                            // replaces loadingDialog; hiding afterwards would close the new dialog
                            // and leave this one open.
                            hideLoading();
                            // Empties imageTags and uploadFilesArray, so a later submit cannot
                            // resend these files.
                            clearFields();
                            getData();
                        } else {
                            // A refused upload is told as the error listener tells one.
                            hideLoading();
                            Toast.makeText(mActivity, object.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        hideLoading();
                        Log.e(TAG, "EXP: Parsing success response of update kyc -->> " + e.toString());
                    }
                }
            };

            Response.ErrorListener errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d(TAG, "Error Resp: " + error.toString());

                    // Applies the same destroyed-activity guard and server-message handling as the
                    // error listener in getData.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && mActivity != null && mActivity.isDestroyed()) {
                        return;
                    }

                    hideLoading();

                    if (error.toString().contains("NoConnectionError")) {
                        CommonMethods.showToast(getContext(), "Oops! Connectivity Problem. Please try again!");
                    }

                    NetworkResponse networkResponse = error.networkResponse;

                    if (error instanceof ServerError && networkResponse != null) {
                        try {
                            String res = new String(networkResponse.data,
                                    HttpHeaderParser.parseCharset(networkResponse.headers, "utf-8"));

                            Log.d(TAG, "Error: " + res);

                            try {
                                JSONObject object = new JSONObject(res);
                                Toast.makeText(mActivity, object.getString("message"), Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                                Log.e(TAG, "EXP: parsing error for login -->> " + e.toString());
                            }

                        } catch (UnsupportedEncodingException e1) {
                            // Couldn't properly decode data to string
                            e1.printStackTrace();
                        }

                    }
                }
            };

            StringRequest request = new StringRequest(Request.Method.POST, url, successListener, errorListener) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Authorization", "Token " + TOKEN);
                    return headers;
                }

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    return params;
                }

                @Override
                public String getBodyContentType() {
                    return "application/x-www-form-urlencoded; charset=UTF-8";
                }
            };

            // Under Volley's backoff the waits are 180000, 540000 and 1620000 ms, across at most
            // three attempts. Each retry sends the whole body again, files included.
            int socketTimeout = 180000;
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 2, 2.0f);
            request.setRetryPolicy(policy);
            queue.add(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on every spinner change, including the reset to position 0 in clearFields. Going back
     * to "Select" clears the proof error. Position 1, the Aadhaar entry, limits the number field
     * to digits, and every other position allows text.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
        if (addressProof_spinner.getSelectedItem().toString().equalsIgnoreCase("Select")) {
            idProofError_tv.setText("");
            idProofError_tv.setVisibility(View.GONE);
        }
        if (position == 1) {
            id_proof_number_et.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else {
            id_proof_number_et.setInputType(InputType.TYPE_CLASS_TEXT);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Returns the form to its starting state after a successful upload: text, labels, both file
     * lists and the front/back flags. imageSelectTag keeps its last value, but every upload click
     * sets it again before the picker opens.
     */
    private void clearFields() {
        pan_et.setText("");
        id_proof_number_et.setText("");
        // Selecting position 0 triggers onItemSelected, which hides any proof error and switches
        // the number field back to text input.
        addressProof_spinner.setSelection(0);
        id_proof_image_front_count_tv.setText("");
        id_proof_image_back_count_tv.setText("");
        pan_image_count_tv.setText("");
        hideView(id_proof_image_back_count_tv);
        hideView(id_proof_image_front_count_tv);
        hideView(pan_image_count_tv);
        imageTags.clear();
        uploadFilesArray.clear();
        isAadhaarFrontImage = true;
        isIdProofFrontImage = true;
    }

    /**
     * The order fixes the meaning of every spinner position used in this class. Index 0 must stay
     * "Select", because onClick, onItemSelected and createMapforUpdate compare against that label.
     */
    private String[] idProofTypeList = {"Select", "Adhaar Card", "Driving Licence", "Voter ID", "Passport", "Bank Statement", "Electricity Bill", "Bank Passbook", "Other"};

    /**
     * Sends one KYCUpdate event carrying the player id, device type and client type twice: as an
     * attribute map under the tracker's identity key, and as a Bundle under userId. Both go to
     * CommonEventTracker.trackEvent.
     */
    private void trackKYCUpdateEventWE() {

        Map<String, Object> attributes = new HashMap<>();
        attributes.put(CommonEventTracker.Key_Identity, PrefManager.getString(mActivity, "playerUserID", ""));
        attributes.put("device_type", getDeviceType());
        attributes.put("client_type", Utils.CLIENT_TYPE);

        Bundle params = new Bundle();
        params.putString("userId", PrefManager.getString(mActivity, "playerUserID", ""));
        params.putString("device_type", getDeviceType());
        params.putString("client_type", Utils.CLIENT_TYPE);

        CommonEventTracker.trackEvent("KYCUpdate", "KYC Update", attributes, mActivity, params);
    }

    /**
     * Reports the screen name on every start, so returning to this fragment records it again.
     */
    @Override
    public void onStart() {
        super.onStart();

        CommonEventTracker.trackScreenName("KYCScreen", "KYC Screen", mActivity);
    }

    /**
     * Shows a centred option dialog with gallery, PDF and cancel entries. Each pick option checks
     * permissions first; if they are missing, it asks for them and leaves the dialog open, so the
     * user taps again once permission is granted. Every picker allows one file, and its result
     * returns to this fragment's onActivityResult.
     */
    protected void OpenDocumentChooser() {
        try {
            final Dialog mBottomSheetDialog;
            final View dialogList = getLayoutInflater().inflate(R.layout.dialog_file_chooser, null);
            final TextView camera = dialogList.findViewById(R.id.tvCameraOption);
            final TextView gallery = dialogList.findViewById(R.id.tvGallaryOption);
            final TextView pdf = dialogList.findViewById(R.id.tvPdfOption);
            final TextView cancle = dialogList.findViewById(R.id.tvCancleOption);
            final LinearLayout llCameraOption = dialogList.findViewById(R.id.llCameraOption);
            final LinearLayout llGallaryOption = dialogList.findViewById(R.id.llGallaryOption);
            final LinearLayout llPdfOption = dialogList.findViewById(R.id.llPdfOption);
            final LinearLayout llCancelOption = dialogList.findViewById(R.id.llCancelOption);
            llCameraOption.setVisibility(View.GONE);
            final View vwCamera = dialogList.findViewById(R.id.viewCamera);
            final View vwGallery = dialogList.findViewById(R.id.viewGallary);
            final View vwPdf = dialogList.findViewById(R.id.viewPdf);
            vwCamera.setVisibility(View.GONE);
            // The transparent window background and wrap-content size let the inflated layout's
            // own shape show in the centre of the screen.
            mBottomSheetDialog = new Dialog(mActivity, R.style.MaterialDialogSheet);
            mBottomSheetDialog.setContentView(dialogList);
            mBottomSheetDialog.setCancelable(true);
            mBottomSheetDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mBottomSheetDialog.getWindow().setGravity(Gravity.CENTER);
            mBottomSheetDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mBottomSheetDialog.show();

            llCameraOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // && short-circuits, so the camera permission is asked for only once storage
                    // access is granted.
                    if (isStoragePermissionAllowed() && isCameraPermissionAllowed()) {
                        mBottomSheetDialog.dismiss();
                        FilePickerBuilder.getInstance().setMaxCount(1)
                                .setActivityTheme(R.style.LibAppTheme)
                                .showFolderView(false)
                                .enableCameraSupport(true)
                                .setActivityTitle("Capture Image")
                                .pickPhoto(UpdateKYCDocumentsLatestFragment.this);
                    }
                }
            });
            // Opens the photo picker with folders and without the camera, so the result arrives
            // under REQUEST_CODE_PHOTO.
            llGallaryOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isStoragePermissionAllowed()) {
                        mBottomSheetDialog.dismiss();
                        FilePickerBuilder.getInstance().setMaxCount(1)
                                .setActivityTheme(R.style.LibAppTheme)
                                .showFolderView(true)
                                .setActivityTitle("Select Image")
                                .enableCameraSupport(false)
                                .pickPhoto(UpdateKYCDocumentsLatestFragment.this);
                    }
                }
            });

            llPdfOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isStoragePermissionAllowed()) {
                        mBottomSheetDialog.dismiss();
                        // Only .pdf files are offered, with the library's built-in document types
                        // turned off, and the result arrives under REQUEST_CODE_DOC.
                        String[] pdfExtensions = {".pdf"};
                        FilePickerBuilder.getInstance().setMaxCount(1)
                                .setActivityTheme(R.style.LibAppTheme)
                                .showFolderView(true)
                                .enableDocSupport(false)
                                .setActivityTitle("Select Pdf")
                                .addFileSupport("PDF FILES", pdfExtensions, R.drawable.icon_pdf)
                                .pickFile(UpdateKYCDocumentsLatestFragment.this);
                    }
                }
            });

            llCancelOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mBottomSheetDialog.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requires both read and write storage. If either is missing, it requests both and returns
     * false at once, so the calling listener does nothing this time.
     */
    private boolean isStoragePermissionAllowed() {
        if (ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 11);
            return false;
        }
    }

    /**
     * Same pattern for the camera: it returns false right after asking, and the caller acts only
     * on a later tap.
     */
    private boolean isCameraPermissionAllowed() {
        if (ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.CAMERA}, 11);
            return false;
        }
    }

    /**
     * Decodes the picked image and re-encodes it as JPEG at quality 90, so PNG or other inputs are
     * sent as JPEG. It then prefixes a data URI header to the base64 text, with NO_WRAP keeping
     * that text on a single line. The 3100 KB check in onActivityResult applies to the original
     * file, not to this re-encoded result.
     */
    private String ConvertImageToByteArray(String path) {
        Bitmap bm = BitmapFactory.decodeFile(path);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 90, baos);
        String encoded = "data:image/jpeg;base64," + Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
        return encoded;
    }

    /**
     * Reads the whole file into memory in 11 KB chunks and returns it as a PDF data URI.
     * Base64.DEFAULT inserts a line break every 76 characters, unlike the NO_WRAP used for images.
     */
    private String ConvertFileToByteArray(File file) {
        byte[] byteArray = null;
        try (InputStream inputStream = new FileInputStream(file)) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] b = new byte[1024 * 11];
            int bytesRead = 0;

            // read returns -1 at end of file. Only bytesRead bytes of each chunk are written,
            // because the last read usually fills just part of the buffer.
            while ((bytesRead = inputStream.read(b)) != -1) {
                bos.write(b, 0, bytesRead);
            }

            byteArray = bos.toByteArray();
            Log.e("Byte array", ">" + byteArray);

        } catch (IOException e) {
            e.printStackTrace();
        }
        String encoded = "data:application/pdf;base64," + Base64.encodeToString(byteArray, Base64.DEFAULT);
        return encoded;
    }
}
