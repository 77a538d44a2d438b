/*
 * Drives account creation through three routes: a mobile-or-email form confirmed by a six-digit
 * OTP, Google sign-in and Facebook sign-in. The form route first checks that the identifier is
 * free, then requests an OTP, can auto-fill that OTP from an incoming SMS, and finally posts a
 * signup. The social routes ask the server whether the address must register or log in, then post
 * the matching request. Each successful response stores the token, server IP and unique id in
 * PrefManager and sets Utils.ENGINE_IP. It then either logs into the game engine at once or arms a
 * one-second timer that starts the engine. Referral and promo codes sit in static fields that
 * onCreate clears, and every signup sends them.
 */
package in.glg.rummy.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.SmsMessage;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.Task;

import in.glg.rummy.NetworkProvider.VolleySingleton;
import in.glg.rummy.R;
import in.glg.rummy.engine.GameEngine;
import in.glg.rummy.enums.GameEvent;
import in.glg.rummy.utils.CommonEventTracker;
import in.glg.rummy.utils.ErrorCodes;
import in.glg.rummy.utils.PrefManager;
import in.glg.rummy.utils.RummyConstants;
import in.glg.rummy.utils.TLog;
import in.glg.rummy.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so the referral and promo apply and remove views can share one
 * onClick. Implements GoogleApiClient.OnConnectionFailedListener because googleInit passes this
 * activity as the listener for its auto-managed GoogleApiClient.
 */
public class RegistrationActivity extends BaseActivity implements View.OnClickListener, GoogleApiClient.OnConnectionFailedListener {
    /**
     * Uppercased codes accepted by the apply dialogs; an empty string means no code. Both are
     * static and outlive any single instance, so onCreate clears them before a new screen can send
     * them with a signup.
     */
    private static String promoCode = "";
    private static String referralCode = "";
    /**
     * Assigned in onCreate and returned by getInstance, so code outside this class can reach the
     * most recently created instance; it is null until the first onCreate runs.
     */
    static RegistrationActivity mRegActivity;
    /**
     * Availability flags that checkValueExists writes. A flag is true when the server reports the
     * value as already taken. Gaining focus on the matching field resets its flag to false until
     * the next check finishes.
     */
    private static boolean emailExists;
    private static boolean userNameExists;
    private static boolean mobileExists;
    /**
     * Holds the shared Volley queue from VolleySingleton; the form and OTP requests reassign it
     * before every add.
     */
    protected RequestQueue queue;
    /**
     * Static so that the static hideLoadingDialog can dismiss it without an instance. Each
     * showLoadingDialog call replaces it with a new dialog.
     */
    public static Dialog dialogLoading;
    /**
     * Created by showProgress around the form, availability-to-OTP and OTP-verify requests;
     * hideProgress dismisses only the dialog most recently stored here.
     */
    private Dialog progressDialog;
    private String TAG = RegistrationActivity.class.getName();
    private EditText mUserName;
    private EditText mEmail;
    private EditText mPassword;
    private EditText etOtp1, etOtp2, etOtp3, etOtp4, etOtp5, etOtp6;
    private EditText mMobile;
    private EditText etMobileEmail;
    private ProgressBar mProgressView;
    private RelativeLayout mRegForm;
    private TextView termsOfService;
    private TextView privacyPolicy;
    private TextView errorMessage_tv;
    private TextView referral_code_tv;
    private ImageView referral_code_remove_tv;


    private TextView apply_referral_code;




    // for promo code
    private TextView promo_code_tv;
    private ImageView promo_code_remove_tv;
    private View success_layout;
    private TextView apply_promo_code;
    private EditText et_refferal_code;

    /**
     * Set by the create-account click from the shape of the typed identifier. VerifyOtpAndRegister
     * reads it to choose whether the identifier travels as the mobile parameter or the email
     * parameter.
     */
    private boolean isRegisteredFromMobile = false;

    private TextView play_now;
    private ProgressBar progress_play_now;

    private TextView tvResendOtp, tvEnterMobAgain, tvMobileNo, tvRegtitle;
    private LinearLayout llOtpFillForm;
    private Button verify_otp_btn;

    private ImageView mShowPasswordIv, ivRdSymbol;
    /**
     * Tracks the eye-icon toggle: false means the password is masked, true means it shows as plain
     * text.
     */
    private boolean mIsPasswordShowing = false;

    private GoogleApiClient googleApiClient;
    private GoogleSignInAccount googleSignInAccount;
    private RelativeLayout google_sign_in,facebook_sign_in;
    /**
     * Set to "G" by googleSignIn and to "FB" by the Facebook success callback, together with
     * isSocialLogin.
     */
    private String loginType = "";
    private boolean isSocialLogin = false;
    private CallbackManager callbackManager;
    private LoginButton loginButton;
    private boolean isExecuteHandleSocialNetwork = false;

    private GoogleSignInOptions gso;
    GoogleSignInClient mGoogleSignInClient;
    /**
     * Request code for the Google account picker; onActivityResult routes a result to
     * handleSignInResult only when the code matches this value.
     */
    private int RC_SIGN_IN = 11;
    private ScrollView scrollView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbar(getToolbarResource());
        setUpFullScreen();

        // Must run before everything below it, because the listeners and initFacebook dereference
        // the view fields it fills and would throw a NullPointerException on null fields.
        setIdsToViews();

        mRegActivity = RegistrationActivity.this;

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // Locks the screen to portrait on every API level except exactly Build.VERSION_CODES.O; on
        // that level the orientation stays as declared elsewhere.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        /**********Facebook Integeration */
        initFacebook();
        // No referral or promo code has been added yet
        referral_code_tv.setText("");
        // The static codes can carry values from an earlier instance, so the label and both codes
        // are cleared before the user can apply new ones.
        referralCode = "";
        promoCode = "";

        //Underline
        TextView tvLogInNowMessage = findViewById(R.id.tv_login_now_already_account);
        // OR-ing in UNDERLINE_TEXT_FLAG adds the underline while keeping every paint flag the view
        // already had.
        tvLogInNowMessage.setPaintFlags(tvLogInNowMessage.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        tvLogInNowMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishes any live LoginActivity before launching a fresh one. NEW_TASK together
                // with CLEAR_TASK then clears the rest of the task, and finish removes this screen
                // too, so the new login screen is alone.
                if (LoginActivity.getInstance() != null) {
                    LoginActivity.getInstance().finish();

                }
                Intent log = new Intent(RegistrationActivity.this, LoginActivity.class);
                log.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(log);
                finish();

            }
        });

        Button create_account_btn = (Button) findViewById(R.id.create_account_button);

        create_account_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utils.isNetworkAvailable(RegistrationActivity.this)) {
                    String input = etMobileEmail.getText().toString().trim();
                    if (input.length() == 0) {
                        etMobileEmail.setError("* Required");
                    } else if (input.matches("[0-9]+") && input.length() == 10) {
                        isRegisteredFromMobile = true;
                        checkValueExists("checkmobileavailability", etMobileEmail.getText().toString(), true);
                    } else {
                        isRegisteredFromMobile = false;
                        checkValueExists("checkemailavailability", etMobileEmail.getText().toString(), true);
                    }
                } else {
                    showGenericDialog(RegistrationActivity.this, getString(R.string.no_internet_connection));
                }
            }
        });

        // Both legal links open in an external viewer through ACTION_VIEW, but only when a network
        // is available; otherwise the generic no-internet dialog appears instead.
        privacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utils.isNetworkAvailable(RegistrationActivity.this)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Utils.PRIVACY_URL));
                    startActivity(intent);
                } else {
                    showGenericDialog(RegistrationActivity.this, getString(R.string.no_internet_connection));
                }
            }
        });

        termsOfService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isNetworkAvailable(RegistrationActivity.this)) {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(Utils.TERMS_CONDITIONS_URL));
                    startActivity(i);
                } else {
                    showGenericDialog(RegistrationActivity.this, getString(R.string.no_internet_connection));
                }
            }
        });

        mUserName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Gaining focus clears userNameExists so a stale result cannot linger. Losing
                // focus with at least four characters starts a new check. doRegister is false
                // here, so the check only flags the field and never requests an OTP.
                if (hasFocus) {
                    userNameExists = false;
                }
                if (!hasFocus && mUserName.getText().toString().length() >= 4) {
                    checkValueExists("checkusernameavailability", mUserName.getText().toString(), false);
                }
            }
        });

        mEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    emailExists = false;
                }
                // On focus loss a valid email starts an availability check, a non-empty invalid
                // one gets an inline error, and an empty field is left alone.
                if (!hasFocus && Utils.isValidEmail(mEmail.getText().toString())) {
                    checkValueExists("checkemailavailability", mEmail.getText().toString(), false);
                } else if (!hasFocus && !mEmail.getText().toString().isEmpty() && !Utils.isValidEmail(mEmail.getText().toString())) {
                    mEmail.setError("Invalid email address");
                }
            }
        });

        mMobile.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus)
                    mobileExists = false;
                // Only a value of exactly ten characters triggers the mobile check on focus loss;
                // other lengths are left for isFormFilled to report.
                if (!hasFocus && mMobile.getText().toString().length() == 10) {
                    checkValueExists("checkmobileavailability", mMobile.getText().toString(), false);
                }
            }
        });

        tvResendOtp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears all six boxes and requests a new OTP for the current identifier. Each
                // setText("") fires that box's OTPTextWatcher, so focus steps backward as the
                // boxes empty. After the last call, focus rests on the fifth box.
                etOtp1.setText("");
                etOtp2.setText("");
                etOtp3.setText("");
                etOtp4.setText("");
                etOtp5.setText("");
                etOtp6.setText("");
                checkForOtp(etMobileEmail.getText().toString().trim());
            }
        });

        tvEnterMobAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns from the OTP panel to the identifier form and clears the boxes. The
                // identifier typed in etMobileEmail is kept, so the user can edit it and resubmit.
                mRegForm.setVisibility(View.VISIBLE);
                llOtpFillForm.setVisibility(View.GONE);
                etOtp1.setText("");
                etOtp2.setText("");
                etOtp3.setText("");
                etOtp4.setText("");
                etOtp5.setText("");
                etOtp6.setText("");
            }
        });

        etOtp1.addTextChangedListener(new OTPTextWatcher(etOtp1));
        etOtp2.addTextChangedListener(new OTPTextWatcher(etOtp2));
        etOtp3.addTextChangedListener(new OTPTextWatcher(etOtp3));
        etOtp4.addTextChangedListener(new OTPTextWatcher(etOtp4));
        etOtp5.addTextChangedListener(new OTPTextWatcher(etOtp5));
        etOtp6.addTextChangedListener(new OTPTextWatcher(etOtp6));

        verify_otp_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Each box is trimmed and checked in order. The first empty box stops the flow
                // with the same dialog, and only emptiness is tested here. When all six are filled
                // they are joined in order, so "4","8","2","9","1","3" becomes "482913", which is
                // sent with the trimmed identifier.
                String otp1 = etOtp1.getText().toString().trim();
                String otp2 = etOtp2.getText().toString().trim();
                String otp3 = etOtp3.getText().toString().trim();
                String otp4 = etOtp4.getText().toString().trim();
                String otp5 = etOtp5.getText().toString().trim();
                String otp6 = etOtp6.getText().toString().trim();
                String otpValue = otp1 + otp2 + otp3 + otp4 + otp5 + otp6;

                if (otp1.equalsIgnoreCase("")) {
                    showGenericDialog(RegistrationActivity.this, "Enter Valid OTP");
                } else if (otp2.equalsIgnoreCase("")) {
                    showGenericDialog(RegistrationActivity.this, "Enter Valid OTP");
                } else if (otp3.equalsIgnoreCase("")) {
                    showGenericDialog(RegistrationActivity.this, "Enter Valid OTP");
                } else if (otp4.equalsIgnoreCase("")) {
                    showGenericDialog(RegistrationActivity.this, "Enter Valid OTP");
                } else if (otp5.equalsIgnoreCase("")) {
                    showGenericDialog(RegistrationActivity.this, "Enter Valid OTP");
                } else if (otp6.equalsIgnoreCase("")) {
                    showGenericDialog(RegistrationActivity.this, "Enter Valid OTP");
                } else {
                    VerifyOtpAndRegister(otpValue,etMobileEmail.getText().toString().trim());
                }


            }
        });

        mShowPasswordIv = (ImageView) findViewById(R.id.show_password_iv);
        mShowPasswordIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null transformation shows the text plainly and a PasswordTransformationMethod
                // masks it. Moving the selection to the end after each swap keeps the cursor after
                // the last character.
                if (mIsPasswordShowing) {
                    mIsPasswordShowing = false;

                    mPassword.setTransformationMethod(new PasswordTransformationMethod());
                    mShowPasswordIv.setImageResource(R.drawable.ic_passowrd_hidden);
                    mPassword.setSelection(mPassword.getText().length());
                } else {
                    mIsPasswordShowing = true;

                    mPassword.setTransformationMethod(null);
                    mShowPasswordIv.setImageResource(R.drawable.ic_passowrd_shown);
                    mPassword.setSelection(mPassword.getText().length());
                }
            }
        });

        // These four views all route to this activity's onClick, which tells them apart by
        // identity.
        apply_referral_code.setOnClickListener(this);
        apply_promo_code.setOnClickListener(this);
        promo_code_remove_tv.setOnClickListener(this);
        referral_code_remove_tv.setOnClickListener(this);

        ImageView iv = (ImageView) findViewById(R.id.closeBtn);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        google_sign_in.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // SocialFragment.socialNetwork acts as a one-shot selector: 2 picks Google and 1
                // picks Facebook. handleSocialNetwork reads it and then resets it to 0.
                SocialFragment.socialNetwork = 2;
                handleSocialNetwork();
            }
        });

        // Replaces the click listener that initFacebook set on the same view, because a view keeps
        // only one click listener. Both listeners end in loginButton.performClick for Facebook.
        facebook_sign_in.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SocialFragment.socialNetwork = 1;
                handleSocialNetwork();
            }
        });

    }

    /**
     * Finishes the OTP route by posting the OTP as "token" to the signup endpoint with device,
     * code and affiliate fields. On success it stores the session values, records the login source
     * as "MOBILE", tracks the event and shows the success layout. It leaves engine login for the
     * play-now tap, and only arms the engine start timer when an IP is known and the socket is
     * down.
     */
    private void VerifyOtpAndRegister(String otp, String mobNumber) {
        Log.d(TAG, "Registering....");

        // The dialog appears before the request is queued, and both the success and error
        // listeners hide it, so every path dismisses it.
        showProgress();
        try {
            queue = VolleySingleton.getInstance(getApplicationContext()).getRequestQueue();
            String url = Utils.SERVER_ADDRESS + "api/v1/signup/";
            StringRequest strReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d(TAG, "Response received");
                    hideProgress();
                    try {
                        // getString throws on a missing key and the catch below only logs it. For
                        // example, a response without "playerid" has already saved the token, IP,
                        // ids and flags but never reaches openSuccessLayout.
                        JSONObject jsonObject = new JSONObject(response.toString());
                        PrefManager.saveString(context, "accessTokenREST", jsonObject.getString("token"));
                        PrefManager.saveString(context, "serverIP", jsonObject.getString("ip"));
                        PrefManager.saveString(context, "unique_id", jsonObject.getString("unique_id"));
                        PrefManager.saveString(context, "username", jsonObject.getString("username"));
                        // The flag and the "MOBILE" login source are written for both mobile and
                        // email OTP signups, because this path does not distinguish between them.
                        PrefManager.saveBool(context, "isLoginViaOtp", true);
                        PrefManager.saveString(getBaseContext(), RummyConstants.SOCIAL_LOGIN, "MOBILE");
                        PrefManager.saveString(context, "change_username", jsonObject.getString("change_username"));
                        createLoginResponseObject(response.toString());

                        // Tracking registration event
                        CommonEventTracker.trackRegisterEvent(jsonObject, jsonObject.getString("playerid"), "FORM", RegistrationActivity.this);
                        emptyDynamicAffiliateStrings();

                        // An empty IP means there is no engine to reach, so nothing is started.
                        // When the IP is set and the socket is down, the timer starts the engine
                        // after one second. When already connected nothing happens here, and the
                        // engine login waits for the play-now tap.
                        Utils.ENGINE_IP = jsonObject.getString("ip");

                        if (!(Utils.ENGINE_IP.equalsIgnoreCase(""))) {
                            if (!GameEngine.getInstance().isSocketConnected()) {
                                setNetworkConnectionTimer();
                            }
                        }

                        openSuccessLayout();
                    } catch (Exception e) {
                        Log.e(TAG, "EXP: Parsing success response of Login -->>1 " + e.toString());
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d(TAG, "Error Resp: " + error.toString());
                    hideProgress();
                    // Only a ServerError that carries a body reaches the user, preferring the
                    // "error" key over "message". Timeouts, lost connections and bodies with
                    // neither key are only logged after the progress dialog closes.
                    NetworkResponse networkResponse = error.networkResponse;
                    if (error instanceof ServerError && networkResponse != null) {
                        try {
                            // Decodes the error body with the charset from the Content-Type
                            // header, falling back to utf-8 when none is given.
                            String res = new String(networkResponse.data, HttpHeaderParser.parseCharset(networkResponse.headers, "utf-8"));
                            Log.d(TAG, "Error: " + res);
                            try {
                                JSONObject jsonObject = new JSONObject(res);
                                if (jsonObject.has("error")) {
                                    showErrorPopup(jsonObject.getString("error"));
                                } else if (jsonObject.has("message")) {
                                    showErrorPopup(jsonObject.getString("message"));
                                }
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
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    // The username and password are blank on this route. The identifier goes into
                    // one of mobile or email depending on isRegisteredFromMobile, with the other
                    // left empty. For example, "9876543210" with the flag set sends
                    // mobile=9876543210 and email="".
                    params.put("username","");
                    params.put("password","");
                    params.put("token",otp);
                    if (isRegisteredFromMobile) {
                        params.put("mobile",mobNumber);
                        params.put("email", "");
                    } else {
                        params.put("email",mobNumber);
                        params.put("mobile", "");
                    }
                    params.put("device_type", getDeviceType());
                    params.put("client_type", Utils.CLIENT_TYPE);
                    params.put("device_id", Utils.getDeviceID(getBaseContext()));
                    params.put("version", Utils.getVersionCode(getBaseContext()));
                    params.put("serial_number", Utils.getSerialNumber());
                    params.put("imei_number", getIMEI());
                    params.put("referer_code", referralCode);
                    params.put("reg_promo_code", promoCode);

                    // The affiliate block is sent only when both dynamicAffID and dynamicCampID
                    // are non-empty. Once it is included, clickid and utm_string go out even if
                    // they are empty.
                    if (!PrefManager.getString(getApplicationContext(), "dynamicAffID", "").equalsIgnoreCase("") && !PrefManager.getString(getApplicationContext(), "dynamicCampID", "").equalsIgnoreCase("")) {
                        params.put("affiliate", PrefManager.getString(getApplicationContext(), "dynamicAffID", ""));
                        params.put("campaign", PrefManager.getString(getApplicationContext(), "dynamicCampID", ""));
                        params.put("clickid", PrefManager.getString(getApplicationContext(), "dynamicClickID", ""));
                        params.put("utm_string", PrefManager.getString(getApplicationContext(), "utm_string", ""));
                    }

                    params.put("notification_device_id", PrefManager.getString(getBaseContext(), "firebase_token", ""));
                    Log.d("alex", "params " + params.keySet());
                    return params;
                }

                @Override
                public String getBodyContentType() {
                    return "application/x-www-form-urlencoded; charset=UTF-8";
                }

            };
            // Volley DefaultRetryPolicy(10000, 0, 2.0) allows a single attempt with a ten-second
            // timeout. With zero retries the backoff multiplier never applies.
            strReq.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 2.0F));
            queue.add(strReq);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Validates the classic username, password, email and mobile form. Every check runs so that
     * all errors show at once, and flag counts the failures; the method returns true only when the
     * count is zero. For example, username "abc", password "abcde", a valid email and an empty
     * mobile give one failure, so it returns false.
     */
    private boolean isFormFilled() {
        View view = this.getCurrentFocus();
        hideKeyboard(view);
        int flag = 0;
        // An error already present on the username or email field is read as "already exists". Its
        // text is replaced, focus moves to the field, and later checks in this method may
        // overwrite that error again.
        if (mUserName.getError() != null) {
            mUserName.setError("Username already exists");
            mUserName.requestFocus();
            flag += 1;
        }

        if (mEmail.getError() != null) {
            mEmail.setError("Email already exists");
            mEmail.requestFocus();
            flag += 1;
        }

        if (mobileExists) {
            mMobile.setError("Mobile number already exists");
            mMobile.requestFocus();
            flag += 1;
        }

        // Rules for the fields: the username must have at least four characters and the password
        // at least five. The email must be non-empty after trimming and must also pass
        // Utils.isValidEmail.
        if (mUserName.getText().toString().isEmpty()) {
            mUserName.setError(getString(R.string.error_field_required));
            flag += 1;
        } else if (mUserName.getText().toString().length() < 4) {
            mUserName.setError("Minimum 4 characters required");
            flag += 1;
        }
        if (mPassword.getText().toString().isEmpty()) {
            mPassword.setError(getString(R.string.error_field_required));
            flag += 1;
        } else if (mPassword.getText().toString().length() < 5) {
            mPassword.setError("Minimum 5 characters required");
            flag += 1;
        }
        if (mEmail.getText().toString().trim().isEmpty()) {
            mEmail.setError(getString(R.string.error_field_required));
            flag += 1;
        }

        if (!mEmail.getText().toString().isEmpty() && !Utils.isValidEmail(mEmail.getText().toString())) {
            mEmail.setError("Invalid email address");
            flag += 1;
        }

        // The mobile field is optional: when empty it passes and its error is cleared. Any
        // non-empty length other than ten fails, so "98765" gets "Must be 10 digits".
        if (mMobile.getText().toString().length() > 0 && mMobile.getText().toString().length() != 10) {
            mMobile.setError("Must be 10 digits");
            flag += 1;
        } else {
            mMobile.setError(null);
        }

        if (flag == 0) {
            return true;
        }
        return false;
    }

    /**
     * Binds every view field used by the listeners, dialogs and network callbacks; onCreate calls
     * it before any of them.
     */
    private void setIdsToViews() {
        mUserName = (EditText) findViewById(R.id.user_name);
        mPassword = (EditText) findViewById(R.id.password);
        mEmail = (EditText) findViewById(R.id.email);
        mMobile = (EditText) findViewById(R.id.mobile);

        // Copies the username field's typeface onto the password field so both inputs render in
        // the same font.
        mPassword.setTypeface(mUserName.getTypeface());

        mRegForm = (RelativeLayout) findViewById(R.id.reg_form);
        mProgressView = (ProgressBar) findViewById(R.id.reg_pb);

        termsOfService = (TextView) findViewById(R.id.termsOfService);
        privacyPolicy = (TextView) findViewById(R.id.privacyPolicy);

        errorMessage_tv = (TextView) findViewById(R.id.errorMessage_tv);
//        referral code ids
        referral_code_tv = (TextView) findViewById(R.id.referal_code_tv);
        referral_code_remove_tv = (ImageView) findViewById(R.id.referal_code_remove_iv);

        // promo code
        promo_code_tv = (TextView) findViewById(R.id.promo_code_tv);
        promo_code_remove_tv = (ImageView) findViewById(R.id.promo_code_remove_iv);

        apply_referral_code = (TextView) findViewById(R.id.apply_referral_code);
        apply_promo_code = (TextView) findViewById(R.id.apply_promo_code);
        et_refferal_code = (EditText) findViewById(R.id.et_refferal_code);

        tvRegtitle = findViewById(R.id.tvRegTitle);
        ivRdSymbol = findViewById(R.id.ivRDSymbol);

        etMobileEmail = findViewById(R.id.etMobileEmail);
        etOtp1 = findViewById(R.id.otp_1_et);
        etOtp2 = findViewById(R.id.otp_2_et);
        etOtp3 = findViewById(R.id.otp_3_et);
        etOtp4 = findViewById(R.id.otp_4_et);
        etOtp5 = findViewById(R.id.otp_5_et);
        etOtp6 = findViewById(R.id.otp_6_et);
        verify_otp_btn = findViewById(R.id.verify_otp_btn);
        tvResendOtp = findViewById(R.id.tvResendOtp);
        tvEnterMobAgain = findViewById(R.id.tvEnterMobAgain);
        tvMobileNo = findViewById(R.id.tvMobileNo);
        llOtpFillForm = findViewById(R.id.llOtpFillForm);
        google_sign_in = findViewById(R.id.rl_google_sign_in);
        facebook_sign_in = findViewById(R.id.rl_facebook_sign_in);

        success_layout = findViewById(R.id.success_layout);
        scrollView = findViewById(R.id.scrollView);

        progress_play_now = (ProgressBar) findViewById(R.id.progress_play_now);
        play_now = (TextView) findViewById(R.id.play_now);
    }

    /**
     * Performs a blocking HTTP GET and turns the status code into a user-facing result. It returns
     * "SUCCESS" for 200, a fixed sentence for each code it recognises, and "" for any other code
     * or on any exception. Because it blocks and Android rejects network access on the main
     * thread, callers must run it on a background thread.
     */
    public static String GET(String url) {
        String result = "";
        HttpURLConnection urlConnection = null;

        try {
            Log.d("flow", url);

            URL link = new URL(url);
            urlConnection = (HttpURLConnection) link.openConnection();
            urlConnection.setRequestMethod("GET");
            // getResponseCode sends the request and blocks until the status line arrives, so the
            // timing of the call depends on the server.
            int code = urlConnection.getResponseCode();
            Log.d("flow", "CODE: " + urlConnection.getResponseCode());

            if (code == HttpURLConnection.HTTP_OK) {
                result = "SUCCESS";
            } else if (code == 701) {
                result = "Only Alphabets, numbers, . And _ are allowed. Special Characters are not allowed. Please check.";
            } else if (code == 702) {
                result = "A User Name can be of 4-15 characters only.";
            } else if (code == 703) {
                result = "A password should have a minimum of 4 characters and maximum of 15 characters.";
            } else if (code == 704) {
                result = "Please enter a valid Email Address.";
            } else if (code == ErrorCodes.SELECT_GENDER) {
                result = "Please select a Gender from the list.";
            } else if (code == ErrorCodes.VALID_DOB) {
                result = "Please enter a valid Date of Birth.";
            } else if (code == ErrorCodes.ERR_SELECT_STATE) {
                result = "Please select a state that you belong to.";
            } else if (code == 708) {
                result = "We are sorry you are less than 18 years old.";
            } else if (code == ErrorCodes.MOBILE_ALREADY_REG) {
                result = "The Mobile number given  is already registered with us.";
            } else if (code == ErrorCodes.CORRECT_MOBILE_NUMBER) {
                result = "Please enter the correct Mobile number.";
            } else if (code == ErrorCodes.READ_TOU) {
                result = "Please read the Rummy Terms of Use and confirm that You are above 18 years of age.";
            } else if (code == 712) {
                result = "The Email address given is already registered with us.";
            } else if (code == 713) {
                result = "Your Registration has failed. Please contact Support.";
            } else if (code == ErrorCodes.SELECT_VALID_REF) {
                result = "Please Select Valid Referrer.";
            } else if (code == 715) {
                result = "The user name is not available. Please select a different user name.";
            } else if (code == ErrorCodes.INTERNAL_ERROR) {
                result = "Oops! Some internal error occurred. Please restart app.";
            }
        } catch (Exception e) {
            Log.d("flow", "EXP: " + e.getLocalizedMessage());

        } finally {
            // The connection is released in finally, so it is closed on the success, unknown-code
            // and exception paths alike.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return result;
    }

    /**
     * Reuses the generic dialog layout as a success dialog with a fixed message and a PLAY NOW
     * button. Tapping the button dismisses the dialog, calls attemptLogin, then finishes any live
     * LoginActivity.
     */
    private void openSuccessDialog(String msg) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.dialog_generic);
        dialog.setCanceledOnTouchOutside(false);

        TextView message = (TextView) dialog.findViewById(R.id.dialog_msg_tv);
        Button ok_btn = (Button) dialog.findViewById(R.id.ok_btn);
        ok_btn.setText("PLAY NOW");
        ImageView iv = (ImageView) dialog.findViewById(R.id.success_iv);
        iv.setVisibility(View.VISIBLE);
        message.setText("Thank you.\nYour registration is successful !");

        // Hides the form's inline error text while the success dialog is showing.
        errorMessage_tv.setVisibility(View.GONE);

        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                attemptLogin();

                if (LoginActivity.getInstance() != null) {
                    LoginActivity.getInstance().finish();
                }
            }
        });

        dialog.show();
    }

    public static RegistrationActivity getInstance() {
        return mRegActivity;
    }

    /**
     * Reveals the success panel and swaps the title for the symbol. The play-now handler hides its
     * own button and shows a spinner, then calls attemptLogin. It finishes any live LoginActivity
     * and InitialActionActivity so neither remains in the back stack.
     */
    private void openSuccessLayout() {
        Log.e("openSuccessLayout", "openSuccessLayout");
        showView(success_layout);
        showView(ivRdSymbol);
        hideView(tvRegtitle);
        play_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideView(play_now);
                showView(progress_play_now);
                attemptLogin();
                if (LoginActivity.getInstance() != null) {
                    LoginActivity.getInstance().finish();
                }
                if (InitialActionActivity.getInstance() != null) {
                    InitialActionActivity.getInstance().finish();
                }
            }
        });
    }

    /**
     * Shows a server message in the generic dialog. A touch outside does not close it, so only the
     * OK button dismisses it.
     */
    private void showErrorPopup(String errorMessage) {


        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.dialog_generic);
        dialog.setCanceledOnTouchOutside(false);

        TextView message = (TextView) dialog.findViewById(R.id.dialog_msg_tv);
        Button ok_btn = (Button) dialog.findViewById(R.id.ok_btn);

        message.setText(errorMessage);

        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });


        dialog.show();
    }

    /**
     * Marks the flow with setIsFromRegistration(true) before logging in. With the socket
     * connected, it logs into the engine using the form views and the unique_id that the signup
     * response stored. Otherwise it only arms the timer that starts the engine, and the engine
     * login is not issued from here.
     */
    private void attemptLogin() {
        View currentView = getCurrentFocus();
        hideKeyboard(currentView);
        setIsFromRegistration(true);
        if (GameEngine.getInstance().isSocketConnected()) {
            String uniqueId = PrefManager.getString(getBaseContext(), "unique_id", "");
            doLoginWithEngine(mRegForm, mUserName, mPassword, mProgressView, uniqueId);
        } else {
            setNetworkConnectionTimer();
        }
    }

    /**
     * Dispatches on view identity. The remove icons clear both the visible label and the static
     * code and then hide themselves, so the next signup sends an empty code.
     */
    @Override
    public void onClick(View view) {
        if (view == apply_referral_code) {
            openReferralCodeDialog();
        } else if (view == apply_promo_code) {
            openPromoCodeDialog();
        } else if (view == referral_code_remove_tv) {
            referral_code_tv.setText("");
            referralCode = "";
            referral_code_remove_tv.setVisibility(View.GONE);
        } else if (view == promo_code_remove_tv) {
            promo_code_tv.setText("");
            promoCode = "";
            promo_code_remove_tv.setVisibility(View.GONE);
        }

    }

    /**
     * A touch outside this dialog dismisses it, and its window background is transparent. An empty
     * entry is rejected with an inline error. Otherwise the code is uppercased, shown and stored,
     * so "ab12" becomes "AB12", and the remove icon becomes visible.
     */
    private void openReferralCodeDialog() {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.dialog_referral_code);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        Button submit = (Button) dialog.findViewById(R.id.submit);
        final EditText code = (EditText) dialog.findViewById(R.id.code);

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (code.getText().toString().isEmpty()) {
                    code.setError("Please enter referral code");
                } else {
                    referral_code_tv.setText(code.getText().toString().toUpperCase());
                    referral_code_tv.setVisibility(View.VISIBLE);
                    referralCode = code.getText().toString().toUpperCase();
                    hideKeyboard(getCurrentFocus());
                    referral_code_tv.requestFocus();
                    dialog.dismiss();

                    referral_code_remove_tv.setVisibility(View.VISIBLE);
                }
            }
        });


        dialog.show();
    }

    /**
     * Reuses the referral dialog layout with a different hint. The accepted value goes to
     * promoCode and its label, following the same uppercase and empty rules as the referral
     * dialog.
     */
    private void openPromoCodeDialog() {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.dialog_referral_code);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        Button submit = (Button) dialog.findViewById(R.id.submit);
        final EditText code = (EditText) dialog.findViewById(R.id.code);
        code.setHint("Enter Promo Code");

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (code.getText().toString().isEmpty()) {
                    code.setError("Please enter referral code");
                } else {
                    promo_code_tv.setText(code.getText().toString().toUpperCase());
                    promo_code_tv.setVisibility(View.VISIBLE);
                    promoCode = code.getText().toString().toUpperCase();
                    hideKeyboard(getCurrentFocus());
                    promo_code_tv.requestFocus();
                    dialog.dismiss();

                    promo_code_remove_tv.setVisibility(View.VISIBLE);
                }
            }
        });


        dialog.show();
    }

    @Override
    protected int getToolbarResource() {
        // onCreate passes this value to setToolbar.
        return 0;
    }

    @Override
    protected int getLayoutResource() {
        // Supplies the portrait registration layout, which holds every view id that setIdsToViews
        // looks up.
        return R.layout.activity_registration_portrait;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Pairs with onStop: the EventBus subscription and the SMS receiver are added on every
        // start and removed on every stop. EventBus throws when a subscriber registers twice, so
        // this pairing must stay symmetric.
        EventBus.getDefault().register(this);
        IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
        registerReceiver(smsReceiver, filter);


        // With no network on start, the screen hands off to the splash screen and finishes itself.
        if (!Utils.isNetworkAvailable(this)) {
            launchSplashScreen();
        }
        CommonEventTracker.trackScreenName("RegistrationScreen", "Registration Screen", getBaseContext());
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);

        // unregisterReceiver throws when the receiver is not registered; the catch keeps that
        // failure from escaping onStop.
        if (smsReceiver != null) {
            try {
                unregisterReceiver(smsReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void launchSplashScreen() {
        Intent intent = new Intent(this, SplashActivity.class);
        // Launches the splash screen through BaseActivity's launchNewActivity with its flag set to
        // true, then finishes this screen.
        launchNewActivity(intent, true);
        finish();
    }

    /**
     * Builds a new themed loading dialog on each call and stores it in progressDialog. Any failure
     * while building or showing it is logged instead of thrown.
     */
    private void showProgress() {
        try {
            progressDialog = new Dialog(context, R.style.DialogTheme);

            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setContentView(R.layout.dialog_loading);
            progressDialog.setCanceledOnTouchOutside(false);

            TextView message = (TextView) progressDialog.findViewById(R.id.message);
            message.setText("Please wait....");

            progressDialog.show();

        } catch (Exception e) {
            Log.e(TAG, "EXP: showSuccessMessage -->> " + e.toString());
        }
    }

    private void hideProgress() {
        if (progressDialog != null) {
            // Skips the dismiss while the activity is finishing, so a response that arrives during
            // teardown leaves the dialog alone.
            if (!isFinishing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Reacts only to SERVER_DISCONNECTED, compared by enum name. It restarts the engine
     * immediately, with no one-second delay, when the socket is down and an engine IP is known.
     */
    @Subscribe
    public void onMessageEvent(GameEvent event) {
        if (event.name().equalsIgnoreCase("SERVER_DISCONNECTED")) {
            Log.d(TAG, "Attempt login again....");

            if ((!GameEngine.getInstance().isSocketConnected()) && (!Utils.ENGINE_IP.equalsIgnoreCase(""))) {
                GameEngine.getInstance().start();
            }
        }
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to the Facebook CallbackManager first, because the LoginButton flow
        // returns here. Google results are picked out by RC_SIGN_IN and converted into a Task that
        // handleSignInResult unpacks, including cancellations, which arrive as failed tasks.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);

        if (Utils.isAppInDebugMode()) {
            Log.e(TAG, "data: " + (data != null ? data.getExtras() : null));
        }

        if (requestCode == RC_SIGN_IN) {
            handleSignInResult(GoogleSignIn.getSignedInAccountFromIntent(data));
        }

    }

    /**
     * Reads the one-shot selector, starts the chosen provider and resets the selector to 0 so a
     * stale value cannot replay. On Google failure inside googleInit, the catch still launches
     * sign-in with the client googleInit created before the failure. It then stops auto-management
     * of the GoogleApiClient held in the field and disconnects it.
     */
    private void handleSocialNetwork() {
        setIsFromRegistration(true);
        if (SocialFragment.socialNetwork == 1) {
            loginButton.performClick();
        } else if (SocialFragment.socialNetwork == 2) {
            try {
                googleInit();
                googleSignIn();
            } catch (Exception e) {
                Log.e("Exception", "" + e);
                googleSignIn();
                googleApiClient.stopAutoManage(this);
                googleApiClient.disconnect();
            }
        }
        SocialFragment.socialNetwork = 0;
    }

    /**
     * Used when Facebook returns no email address. It requires a non-empty, valid address and
     * stores the trimmed value in fb_email, because doLoginViaREST reads that field when it builds
     * its parameters. It then runs the server check with that address.
     */
    private void showAskEmailDialog(final String user_id, final String fullName, final String loginType) {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.dialog_ask_email);
        dialog.setCanceledOnTouchOutside(false);

        final EditText email = (EditText) dialog.findViewById(R.id.email);
        final TextView error_tv = (TextView) dialog.findViewById(R.id.error_tv);

        Button submit_btn = (Button) dialog.findViewById(R.id.submit);
        submit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (email.getText().toString().trim().length() == 0) {
                    error_tv.setText("* Required");
                    error_tv.setVisibility(View.VISIBLE);
                } else if (!Utils.isValidEmail(email.getText().toString())) {
                    error_tv.setText("* Invalid Email address");
                    error_tv.setVisibility(View.VISIBLE);
                } else {
                    fb_email = email.getText().toString().trim();
                    dialog.dismiss();
                    checkFacebookAccount(user_id, email.getText().toString().trim(), fullName, loginType);
                }
            }
        });

        dialog.show();

    }

    /**
     * Replaces the static dialogLoading with a new dialog and shows it; touching outside does not
     * cancel it.
     */
    private void showLoadingDialog() {
        dialogLoading = new Dialog(context);

        dialogLoading.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogLoading.setContentView(R.layout.dialog_loading);
        dialogLoading.setCanceledOnTouchOutside(false);

        dialogLoading.show();
    }

    /**
     * Static so it can be called without an instance. Exceptions from dismissing a dialog whose
     * window is gone are swallowed.
     */
    public static void hideLoadingDialog() {
        try {
            if (dialogLoading != null) {
                dialogLoading.dismiss();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Builds sign-in options that request the email and creates the GoogleSignInClient that
     * googleSignIn uses. It also builds a GoogleApiClient auto-managed by this activity, with this
     * activity as its connection-failure listener.
     */
    private void googleInit() {
        gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);
        GoogleSignIn.getLastSignedInAccount(this);

        gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        googleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
    }




    /**
     * Marks the login as social with type "G" and launches the Google account picker. The result
     * comes back to onActivityResult under RC_SIGN_IN. This requires mGoogleSignInClient, which
     * googleInit creates.
     */
    private void googleSignIn() {

        isSocialLogin = true;
        loginType = "G";

        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    private void initFacebook() {


        try {
            // For each signing certificate it computes a SHA digest and logs it in Base64, but
            // only in debug mode. A failed package lookup or a missing algorithm is ignored.
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                if (Utils.isAppInDebugMode()) {
                    Log.w(TAG, "Key Hash: " + Base64.encodeToString(md.digest(), Base64.DEFAULT));
                }
            }
        } catch (PackageManager.NameNotFoundException e) {

        } catch (NoSuchAlgorithmException e) {

        }

        loginButton = (LoginButton) findViewById(R.id.login_button);
        // Asks for the email and public_profile permissions. The Graph response may still lack an
        // email, and the success callback handles that case.
        loginButton.setPermissions("email", "public_profile");

        // This listener lasts only until onCreate installs its own click listener on the same
        // view.
        facebook_sign_in.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginButton.performClick();
            }
        });

        // The CallbackManager must exist before registerCallback and before any onActivityResult,
        // which forwards every result to it.
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();

        loginButton.registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        Log.e("robin", "FACEBOOK ON SUCCESS");
                        if (Utils.isAppInDebugMode()) {
                            Log.d(TAG, "FB SUCCESS");
                        }

                        isSocialLogin = true;
                        loginType = "FB";

                        // Requests the /me Graph object for the new access token. Its fields are
                        // fixed below to last name, first name, email and id.
                        GraphRequest request = GraphRequest.newMeRequest(
                                loginResult.getAccessToken(),
                                new GraphRequest.GraphJSONObjectCallback() {
                                    @Override
                                    public void onCompleted(
                                            JSONObject object,
                                            GraphResponse response) {
                                        if (response.getError() != null) {
                                            Log.e("robin", "fb error" + response.getError().getErrorMessage());
                                        } else {
                                            // optString returns "" for missing fields, so a
                                            // profile with neither name present produces the full
                                            // name " ", a single space.
                                            String lastName = object.optString("last_name");
                                            String firstName = object.optString("first_name");
                                            fb_email = response.getJSONObject().optString("email");
                                            String user_id = response.getJSONObject().optString("id");
                                            if (Utils.isAppInDebugMode()) {
                                                Log.w(TAG, "Last Name : " + lastName);
                                                Log.w(TAG, "First Name: " + firstName);
                                                Log.w(TAG, "Email User: " + fb_email);
                                                Log.w(TAG, "User ID   : " + user_id);
                                            }

                                            // With an email the server check runs at once. Without
                                            // one, the ask-email dialog appears, unless the
                                            // activity is already finishing.
                                            if (Utils.isStringNotEmpty(fb_email)) {
                                                Log.e("robin", "fb_email empty");
                                                checkFacebookAccount(user_id, fb_email, firstName + " " + lastName, "FB");
                                            } else {
                                                if (!((Activity) context).isFinishing()) {
                                                    Log.e("robin", "ask email dialog");
                                                    showAskEmailDialog(user_id, firstName + " " + lastName, "FB");
                                                }
                                            }
                                        }
                                    }
                                });

                        Bundle parameters = new Bundle();
                        parameters.putString("fields", "last_name,first_name,email,id");
                        request.setParameters(parameters);
                        request.executeAsync();

                    }

                    @Override
                    public void onCancel() {

                        if (Utils.isAppInDebugMode()) {
                            Log.e(TAG, "FB CANCEL");
                        }
                    }

                    @Override
                    public void onError(FacebookException e) {
                        if (Utils.isAppInDebugMode()) {
                            Log.e(TAG, "FB ERROR -->> " + e.getMessage());
                        }
                    }
                });
    }

    /**
     * Asks the social-login-check endpoint whether this address must register or log in.
     * "register" leads to doRegisterViaRest with the Facebook id and name, and "login" leads to
     * doLoginViaREST. Any other show_form value does nothing. Both the Graph callback and the
     * ask-email dialog call this method.
     */
    public void checkFacebookAccount(final String id, final String email, final String name, final String loginType) {
        RummyConstants.LOGIN_METHOD = "FACEBOOK";

        try {

            RequestQueue queue = VolleySingleton.getInstance(getApplicationContext()).getRequestQueue();
            String url = Utils.SERVER_ADDRESS + "api/v1/social-login-check?api_email=" + URLEncoder.encode(String.valueOf(email), "UTF-8") + "&api_type=" + loginType;

            if (Utils.isAppInDebugMode()) {
                Log.w(TAG, url);
            }

            StringRequest strReq = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    if (Utils.isAppInDebugMode()) {
                        Log.d(TAG, "Response: " + response.toString());
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(response.toString());
                        String value = jsonObject.getJSONObject("data").getString("show_form");
                        if (value.equalsIgnoreCase("register")) {
                            Log.e("robin", "do register via facebook email id name");
                            doRegisterViaRest("FACEBOOK", email, id, name);
                        } else if (value.equalsIgnoreCase("login")) {
                            Log.e("robin", "do register via facebook only");
                            doLoginViaREST("FACEBOOK");
                        }

                    } catch (Exception e) {
                        if (Utils.isAppInDebugMode()) {
                            Log.e(TAG, "EXP: Parsing success response of Login -->> " + e.toString());
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (Utils.isAppInDebugMode()) {
                        Log.d(TAG, "Error Resp: " + error.toString());
                    }
                    NetworkResponse networkResponse = error.networkResponse;
                    if (error instanceof ServerError && networkResponse != null) {
                        try {
                            String res = new String(networkResponse.data, HttpHeaderParser.parseCharset(networkResponse.headers, "utf-8"));
                            if (Utils.isAppInDebugMode()) {
                                Log.d(TAG, "Error: " + res);
                            }
                            try {
                                JSONObject jsonObject = new JSONObject(res);
                                // The toast prefers "error" and falls back to "message". A body
                                // with neither key throws a JSONException, which is caught and
                                // logged.
                                Toast.makeText(RegistrationActivity.this, jsonObject.has("error") ? jsonObject.getString("error") : jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                            } catch (Exception e) {
                                if (Utils.isAppInDebugMode()) {
                                    Log.e(TAG, "EXP: parsing error for login -->> " + e.toString());
                                }
                            }
                        } catch (UnsupportedEncodingException e1) {
                            // Couldn't properly decode data to string
                            e1.printStackTrace();
                        }
                    }
                }
            }) {
                @Override
                public String getBodyContentType() {
                    return "application/x-www-form-urlencoded; charset=UTF-8";
                }

            };

            // Single attempt with a sixty-second timeout and no retries.
            strReq.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 2.0F));
            queue.add(strReq);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs an existing social account in over REST, sending the credentials that match loginType
     * plus device and affiliate fields. On success it stores the session values and the login
     * source. It then logs into the engine at once or arms the start timer.
     */
    private void doLoginViaREST(final String loginType) {

        if (Utils.isAppInDebugMode()) {
            Log.e(TAG, "Logging in....@479");
        }

        Toast.makeText(this, "Loading", Toast.LENGTH_LONG).show();
        showLoadingDialog();
        // doLogin stays false while the request runs and becomes true only on the branch that
        // calls doLoginWithEngine directly.
        RummyConstants.doLogin = false;

        try {
            RequestQueue queue = VolleySingleton.getInstance(getApplicationContext()).getRequestQueue();
            String url = Utils.SERVER_ADDRESS + "api/v1/login/";

            StringRequest strReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    if (Utils.isAppInDebugMode()) {
                        Log.e(TAG, "Response: " + response.toString());
                    }
                    // The loading dialog is dismissed only while the activity is not finishing;
                    // both listeners follow the same rule.
                    if (!isFinishing()) {
                        hideLoadingDialog();
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(response.toString());
                        PrefManager.saveString(context, "accessTokenREST", jsonObject.getString("token"));
                        PrefManager.saveString(context, "serverIP", jsonObject.getString("ip"));
                        PrefManager.saveString(context, "unique_id", jsonObject.getString("unique_id"));
                        PrefManager.saveString(context, "username", jsonObject.getString("username"));
                        PrefManager.saveString(context, "change_username", jsonObject.getString("change_username"));

                        Utils.ENGINE_IP = jsonObject.getString("ip");

                        PrefManager.saveString(getBaseContext(), RummyConstants.SOCIAL_LOGIN, loginType);

                        createLoginResponseObject(response.toString());

                        emptyDynamicAffiliateStrings();

                        // With the socket down only the one-second start timer is armed, and no
                        // engine login is issued here. When connected, the engine login runs at
                        // once with the new unique_id.
                        if (!GameEngine.getInstance().isSocketConnected()) {
                            setNetworkConnectionTimer();
                        } else {
                            Log.e(TAG, "sam login with dologin call");

                            RummyConstants.doLogin = true;
                            doLoginWithEngine(jsonObject.getString("unique_id"), loginType);
                        }
                    } catch (Exception e) {
                        if (Utils.isAppInDebugMode()) {
                            Log.e(TAG, "EXP: Parsing success response of Login -->> " + e.toString());
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (Utils.isAppInDebugMode()) {
                        Log.e(TAG, "Error Resp: " + error.toString());
                    }

                    if (!isFinishing()) {
                        hideLoadingDialog();
                    }

                    NetworkResponse networkResponse = error.networkResponse;
                    if (error instanceof ServerError && networkResponse != null) {
                        try {
                            String res = new String(networkResponse.data, HttpHeaderParser.parseCharset(networkResponse.headers, "utf-8"));
                            if (Utils.isAppInDebugMode()) {
                                Log.e(TAG, "Error: " + res);
                            }
                            try {
                                JSONObject jsonObject = new JSONObject(res);
                                // Only the "error" key is read here, so a body carrying only
                                // "message" ends in the logged exception and no toast.
                                Toast.makeText(RegistrationActivity.this, jsonObject.getString("error"), Toast.LENGTH_LONG).show();

                            } catch (Exception e) {
                                if (Utils.isAppInDebugMode()) {
                                    Log.e(TAG, "EXP: parsing error for login -->> " + e.toString());
                                }
                            }
                        } catch (UnsupportedEncodingException e1) {
                            // Couldn't properly decode data to string
                            e1.printStackTrace();
                        }
                    }
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();

                    // Social credentials are sent only when the matching source is present: a
                    // non-empty fb_email for Facebook, or a stored Google account. Otherwise the
                    // request carries only the device and affiliate fields.
                    if (loginType.equalsIgnoreCase("FACEBOOK") && Utils.isStringNotEmpty(fb_email)) {
                        params.put("username", "");
                        params.put("password", "");
                        params.put("api_email", fb_email);
                        params.put("api_type", "FB");
                        params.put("social_login", "true");
                    } else if (loginType.equalsIgnoreCase("GOOGLE") && googleSignInAccount != null) {
                        params.put("username", "");
                        params.put("password", "");
                        params.put("api_email", googleSignInAccount.getEmail());
                        params.put("api_type", "G");
                        params.put("social_login", "true");
                    }

                    params.put("client_type", Utils.CLIENT_TYPE);
                    params.put("device_type", getDeviceType());
                    params.put("device_id", Utils.getDeviceID(getBaseContext()));
                    params.put("version", Utils.getVersionCode(getBaseContext()));
                    params.put("device_name", Utils.getDeviceName());
                    params.put("imei_number", getIMEI());
                    params.put("serial_number", Utils.getSerialNumber());
                    params.put("device_brand", Utils.getDeviceName());
                    params.put("notification_device_id", PrefManager.getString(getBaseContext(), "firebase_token", ""));

                    if (!PrefManager.getString(getApplicationContext(), "dynamicAffID", "").equalsIgnoreCase("") && !PrefManager.getString(getApplicationContext(), "dynamicCampID", "").equalsIgnoreCase("")) {
                        params.put("affiliate", PrefManager.getString(getApplicationContext(), "dynamicAffID", ""));
                        params.put("campaign", PrefManager.getString(getApplicationContext(), "dynamicCampID", ""));
                        params.put("clickid", PrefManager.getString(getApplicationContext(), "dynamicClickID", ""));
                        params.put("utm_string", PrefManager.getString(getApplicationContext(), "utm_string", ""));
                    }

                    return params;
                }

                @Override
                public String getBodyContentType() {
                    return "application/x-www-form-urlencoded; charset=UTF-8";
                }

            };

            // 5000 / 2 gives 2500 ms with two retries and backoff 2.0. Volley grows the timeout by
            // timeout × multiplier after each failure, so the three attempts wait 2500, 7500 and
            // 22500 ms.
            strReq.setRetryPolicy(new DefaultRetryPolicy(5000 / 2, 2, 2.0F));
            queue.add(strReq);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * getResult(ApiException.class) rethrows a failed or cancelled sign-in as an ApiException. Its
     * status code is logged along with the readable name GoogleSignInStatusCodes gives it. Only a
     * successful account reaches the server check.
     */
    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            GoogleSignInAccount acco = completedTask.getResult(ApiException.class);

            Log.e(TAG, "Acco: " + acco);
            Log.e(TAG, "Email: " + acco.getEmail());
            Log.e(TAG, "Name: " + acco.getDisplayName());
            Log.e(TAG, "getId: " + acco.getId());
            Log.e(TAG, "Photo: " + acco.getPhotoUrl());

            checkGoogleAcount(acco, "G");
        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            // Please refer to the GoogleSignInStatusCodes class reference for more information.
            Log.e(TAG, "signInResult:failed code=" + e.getStatusCode());
            Log.e(TAG, GoogleSignInStatusCodes.getStatusCodeString(e.getStatusCode()));
            Log.e(TAG, "error: " + e.toString());
        }

    }

    /**
     * Does nothing for a null account. Otherwise it runs the same social-login-check as Facebook
     * with api_type "G" and dispatches on show_form in the same way.
     */
    private void checkGoogleAcount(final GoogleSignInAccount account, final String loginType) {
        Log.e("checkGoogleAcount", "checkGoogleAcount");
        if (account != null) {
            RummyConstants.LOGIN_METHOD = "GOOGLE";

            try {
                queue = VolleySingleton.getInstance(getApplicationContext()).getRequestQueue();
                String url = Utils.SERVER_ADDRESS + "api/v1/social-login-check?api_email=" + URLEncoder.encode(String.valueOf(account.getEmail()), "UTF-8") + "&api_type=" + loginType;

                Log.d(TAG, url);

                StringRequest strReq = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e(TAG, "Response: " + response.toString());

                        try {
                            JSONObject jsonObject = new JSONObject(response.toString());

                            // The account is stored before dispatching, because doRegisterViaRest
                            // and doLoginViaREST read googleSignInAccount inside getParams, which
                            // Volley calls later when it builds the request body.
                            googleSignInAccount = account;

                            String api_email = googleSignInAccount.getEmail();
                            String api_id = googleSignInAccount.getId();
                            String api_name = googleSignInAccount.getDisplayName();

                            String value = jsonObject.getJSONObject("data").getString("show_form");
                            if (value.equalsIgnoreCase("register")) {
                                Log.e("doRegisterViaRest", "doRegisterViaRest");
                                doRegisterViaRest("GOOGLE", api_email, api_id, api_name);
                            } else if (value.equalsIgnoreCase("login")) {
                                doLoginViaREST("GOOGLE");
                            }

                        } catch (Exception e) {
                            Log.e(TAG, "EXP: Parsing success response of Login -->> " + e.toString());
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d(TAG, "Error Resp: " + error.toString());

                        NetworkResponse networkResponse = error.networkResponse;
                        if (error instanceof ServerError && networkResponse != null) {
                            try {
                                String res = new String(networkResponse.data, HttpHeaderParser.parseCharset(networkResponse.headers, "utf-8"));
                                Log.d(TAG, "Error: " + res);
                                try {
                                    JSONObject jsonObject = new JSONObject(res);
                                    Toast.makeText(RegistrationActivity.this, jsonObject.has("error") ? jsonObject.getString("error") : jsonObject.getString("message"), Toast.LENGTH_LONG).show();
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
                    public String getBodyContentType() {
                        return "application/x-www-form-urlencoded; charset=UTF-8";
                    }

                };

                // Single attempt with a sixty-second timeout and no retries, the same as the
                // Facebook check.
                strReq.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 2.0F));
                queue.add(strReq);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Registers a social account with the signup endpoint. On success it stores the session
     * values, sets the login source to registerType, tracks the event and then logs into the
     * engine or arms the timer. Unlike the form routes it shows a toast instead of the success
     * layout.
     */
    private void doRegisterViaRest(final String registerType, final String email, final String id, final String fullname) {
        if (Utils.isAppInDebugMode()) {
            Log.d(TAG, "Registering.........");
        }

        try {
            showLoadingDialog();
            RequestQueue queue = VolleySingleton.getInstance(getApplicationContext()).getRequestQueue();
            String url = Utils.SERVER_ADDRESS + "api/v1/signup/";
            StringRequest strReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    if (Utils.isAppInDebugMode()) {
                        Log.d(TAG, "Response: " + response.toString());
                    }
                    if (!isFinishing()) {
                        hideLoadingDialog();
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(response.toString());

                        PrefManager.saveString(context, "accessTokenREST", jsonObject.getString("token"));
                        PrefManager.saveString(context, "serverIP", jsonObject.getString("ip"));
                        PrefManager.saveString(context, "unique_id", jsonObject.getString("unique_id"));
                        PrefManager.saveString(context, "username", jsonObject.getString("username"));
                        PrefManager.saveString(context, "change_username", jsonObject.getString("change_username"));

                        Toast.makeText(RegistrationActivity.this, "Registration Completed Successfully", Toast.LENGTH_LONG).show();

                        Utils.ENGINE_IP = jsonObject.getString("ip");

                        PrefManager.saveString(getBaseContext(), RummyConstants.SOCIAL_LOGIN, registerType);

                        createLoginResponseObject(response.toString());

                        // Tracking registration event
                        CommonEventTracker.trackRegisterEvent(jsonObject, jsonObject.getString("playerid"), registerType, RegistrationActivity.this);
                        emptyDynamicAffiliateStrings();

                        if (!GameEngine.getInstance().isSocketConnected()) {
                            setNetworkConnectionTimer();
                        } else {
                            RummyConstants.doLogin = true;
                            doLoginWithEngine(jsonObject.getString("unique_id"), registerType);
                        }
                    } catch (Exception e) {
                        if (Utils.isAppInDebugMode()) {
                            Log.e(TAG, "EXP: Parsing success response of Login -->> " + e.toString());
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (Utils.isAppInDebugMode()) {
                        Log.d(TAG, "Error Resp: " + error.toString());
                    }

                    if (!isFinishing()) {
                        hideLoadingDialog();
                    }

                    NetworkResponse networkResponse = error.networkResponse;
                    if (error instanceof ServerError && networkResponse != null) {
                        try {
                            String res = new String(networkResponse.data, HttpHeaderParser.parseCharset(networkResponse.headers, "utf-8"));
                            if (Utils.isAppInDebugMode()) {
                                Log.d(TAG, "Error: " + res);
                            }
                            try {
                                JSONObject jsonObject = new JSONObject(res);
                                Toast.makeText(RegistrationActivity.this, jsonObject.getString("error"), Toast.LENGTH_LONG).show();

                            } catch (Exception e) {
                                if (Utils.isAppInDebugMode()) {
                                    Log.e(TAG, "EXP: parsing error for login -->> " + e.toString());
                                }
                            }
                        } catch (UnsupportedEncodingException e1) {
                            // Couldn't properly decode data to string
                            e1.printStackTrace();
                        }
                    }
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("username", "");
                    params.put("password", "");
                    params.put("email", "");

                    if (registerType.equalsIgnoreCase("GOOGLE")) {
                        // For GOOGLE the method arguments are ignored and the values come from
                        // googleSignInAccount. Spaces are removed from the display name, so "A B"
                        // is sent as "AB"; the Facebook name keeps its spaces.
                        params.put("api_email", googleSignInAccount.getEmail());
                        params.put("api_type", "G");
                        params.put("api_id", googleSignInAccount.getId());
                        params.put("api_name", googleSignInAccount.getDisplayName().replace(" ", ""));
                    } else if (registerType.equalsIgnoreCase("FACEBOOK")) {
                        params.put("api_email", email);
                        params.put("api_type", "FB");
                        params.put("api_id", id);
                        params.put("api_name", fullname);
                    }

                    params.put("client_type", Utils.CLIENT_TYPE);
                    params.put("device_type", getDeviceType());
                    params.put("device_id", Utils.getDeviceID(getBaseContext()));
                    params.put("version", Utils.getVersionCode(getBaseContext()));
                    params.put("device_brand", Utils.getDeviceName());
                    params.put("serial_number", Utils.getSerialNumber());
                    params.put("imei_number", getIMEI());

                    if (!PrefManager.getString(getApplicationContext(), "dynamicAffID", "").equalsIgnoreCase("") && !PrefManager.getString(getApplicationContext(), "dynamicCampID", "").equalsIgnoreCase("")) {
                        params.put("affiliate", PrefManager.getString(getApplicationContext(), "dynamicAffID", ""));
                        params.put("campaign", PrefManager.getString(getApplicationContext(), "dynamicCampID", ""));
                        params.put("clickid", PrefManager.getString(getApplicationContext(), "dynamicClickID", ""));
                        params.put("utm_string", PrefManager.getString(getApplicationContext(), "utm_string", ""));
                    }

                    params.put("notification_device_id", PrefManager.getString(getBaseContext(), "firebase_token", ""));

                    // Sends the codes accepted by the apply dialogs; each is "" when none was
                    // applied or the code was removed.
                    params.put("referer_code", referralCode);
                    params.put("reg_promo_code", promoCode);

                    return params;
                }

                @Override
                public String getBodyContentType() {
                    return "application/x-www-form-urlencoded; charset=UTF-8";
                }

            };

            strReq.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 2.0F));
            queue.add(strReq);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Classic form signup that sends the username, password, email and mobile fields as typed,
     * together with the device, code and affiliate fields. Success handling matches the OTP route
     * and ends in the success layout. Errors show only the body's "message" key.
     */
    private void doRegisterViaREST() {
        Log.e(TAG, "Registering....@713");

        showProgress();

        try {
            queue = VolleySingleton.getInstance(getApplicationContext()).getRequestQueue();
            String url = Utils.SERVER_ADDRESS + "api/v1/signup/";
            StringRequest strReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.e(TAG, "Response received");
                    hideProgress();
                    try {
                        JSONObject jsonObject = new JSONObject(response.toString());

                        PrefManager.saveString(context, "accessTokenREST", jsonObject.getString("token"));
                        PrefManager.saveString(context, "serverIP", jsonObject.getString("ip"));
                        PrefManager.saveString(context, "unique_id", jsonObject.getString("unique_id"));
                        PrefManager.saveString(context, "username", jsonObject.getString("username"));
                        PrefManager.saveString(context, "change_username", jsonObject.getString("change_username"));

                        createLoginResponseObject(response.toString());

                        // Tracking registration event
                        CommonEventTracker.trackRegisterEvent(jsonObject, jsonObject.getString("playerid"), "FORM", RegistrationActivity.this);
                        emptyDynamicAffiliateStrings();

                        Utils.ENGINE_IP = jsonObject.getString("ip");

                        if (!(Utils.ENGINE_IP.equalsIgnoreCase(""))) {
                            if (!GameEngine.getInstance().isSocketConnected()) {
                                setNetworkConnectionTimer();
                            }
                        }

                        openSuccessLayout();

                    } catch (Exception e) {
                        Log.e(TAG, "EXP: Parsing success response of Login -->>1 " + e.toString());
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e(TAG, "Error Resp: " + error.toString());
                    hideProgress();
                    NetworkResponse networkResponse = error.networkResponse;
                    if (error instanceof ServerError && networkResponse != null) {
                        try {
                            String res = new String(networkResponse.data, HttpHeaderParser.parseCharset(networkResponse.headers, "utf-8"));
                            Log.d(TAG, "Error: " + res);
                            try {
                                JSONObject jsonObject = new JSONObject(res);
                                // Only "message" is read here; a body carrying only "error" ends
                                // in the logged exception and no popup.
                                showErrorPopup(jsonObject.getString("message"));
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
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("username", mUserName.getText().toString());
                    params.put("password", mPassword.getText().toString());
                    params.put("email", mEmail.getText().toString());
                    params.put("mobile", mMobile.getText().toString());
                    params.put("device_type", getDeviceType());
                    params.put("client_type", Utils.CLIENT_TYPE);
                    params.put("device_id", Utils.getDeviceID(getBaseContext()));
                    params.put("version", Utils.getVersionCode(getBaseContext()));
                    params.put("serial_number", Utils.getSerialNumber());
                    params.put("imei_number", getIMEI());
                    params.put("referer_code", referralCode);
                    params.put("reg_promo_code", promoCode);

                    if (!PrefManager.getString(getApplicationContext(), "dynamicAffID", "").equalsIgnoreCase("") && !PrefManager.getString(getApplicationContext(), "dynamicCampID", "").equalsIgnoreCase("")) {
                        params.put("affiliate", PrefManager.getString(getApplicationContext(), "dynamicAffID", ""));
                        params.put("campaign", PrefManager.getString(getApplicationContext(), "dynamicCampID", ""));
                        params.put("clickid", PrefManager.getString(getApplicationContext(), "dynamicClickID", ""));
                        params.put("utm_string", PrefManager.getString(getApplicationContext(), "utm_string", ""));
                    }

                    params.put("notification_device_id", PrefManager.getString(getBaseContext(), "firebase_token", ""));
                    TLog.e("sam", "registration params = " + params.keySet().toString());
                    return params;
                }

                @Override
                public String getBodyContentType() {
                    return "application/x-www-form-urlencoded; charset=UTF-8";
                }

            };

            strReq.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 2.0F));
            queue.add(strReq);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server whether a username, email or mobile is already taken. subURL selects the
     * kind of value and also which flag and field receive the result. With doRegister true, a free
     * value continues into checkForOtp.
     */
    private void checkValueExists(final String subURL, final String value, final boolean doRegister) {
        try {

            String TOKEN = PrefManager.getString(getBaseContext(), "accessTokenREST", "");
            queue = VolleySingleton.getInstance(getApplicationContext()).getRequestQueue();
            // The value is URL-encoded into the path, so "9876543210" checked for mobile becomes
            // SERVER_ADDRESS + "checkmobileavailability/9876543210".
            String url = Utils.SERVER_ADDRESS + subURL + "/" + URLEncoder.encode(value, "UTF-8");

            StringRequest strReq = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d(TAG, "Response for " + subURL + ": " + response.toString());
                    try {
                        JSONObject jsonObject = new JSONObject(response.toString());
                        // A "result" of "true" means the value is taken. The email and mobile
                        // errors are shown on etMobileEmail and the username error on mUserName.
                        if (jsonObject.getString("result").equalsIgnoreCase("true")) {
                            if (subURL.equalsIgnoreCase("checkusernameavailability")) {
                                userNameExists = true;
                                mUserName.setError("Username already exists");
                            } else if (subURL.equalsIgnoreCase("checkemailavailability")) {
                                emailExists = true;
                                etMobileEmail.setError("Email already exists");

                            } else if (subURL.equalsIgnoreCase("checkmobileavailability")) {
                                mobileExists = true;
                                etMobileEmail.setError("Mobile number already exists");
                            }
                        } else {
                            if (subURL.equalsIgnoreCase("checkusernameavailability")) {
                                userNameExists = false;
                            } else if (subURL.equalsIgnoreCase("checkemailavailability")) {
                                emailExists = false;
                            } else if (subURL.equalsIgnoreCase("checkmobileavailability")) {
                                mobileExists = false;
                            }

                            // The chain to the OTP request happens only for a free value with
                            // doRegister set. It reads etMobileEmail again, trimmed, instead of
                            // using the value that was checked.
                            if (doRegister) {
                                checkForOtp(etMobileEmail.getText().toString().trim());
                            }
                        }

                    } catch (Exception e) {
                        Log.e(TAG, "EXP: Parsing success response of Login -->> 2" + e.toString());
                    }
                }
            }, new Response.ErrorListener() {
                // Error bodies are parsed and then discarded. The flags stay unchanged, nothing is
                // shown, and no OTP is requested, so the user must tap again.
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d(TAG, "Error Resp: " + error.toString());
                    NetworkResponse networkResponse = error.networkResponse;
                    if (error instanceof ServerError && networkResponse != null) {
                        try {
                            String res = new String(networkResponse.data, HttpHeaderParser.parseCharset(networkResponse.headers, "utf-8"));
                            Log.d(TAG, "Error: " + res);
                            try {
                                new JSONObject(res);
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
                    HashMap<String, String> params = new HashMap<String, String>();
                    // Sends the stored REST token as a "Token" Authorization header; the token is
                    // read once, when the request is built.
                    params.put("Authorization", "Token " + TOKEN);
                    return params;
                }

                @Override
                public String getBodyContentType() {
                    return "application/x-www-form-urlencoded; charset=UTF-8";
                }

            };
            // Single attempt with a ten-second timeout and no retries.
            strReq.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 2.0F));
            queue.add(strReq);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    public void onCrashClick(View view) {
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


    /**
     * Auto-fills the OTP boxes from an incoming SMS while this screen is started, since onStart
     * registers the receiver and onStop removes it. It ignores broadcasts while the activity is
     * finishing or while checkAndAskMessagePermission returns false.
     */
    private BroadcastReceiver smsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent i) {
            if (i != null) {
                if (isFinishing())
                    return;

                if (checkAndAskMessagePermission(RegistrationActivity.this)) {

                    if (i.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {
                        Bundle extras = i.getExtras();

                        String messageBody = "";
                        String otpValue = "";

                        if (extras != null) {
                            // Get received SMS array
                            try {
                                // Each PDU in "pdus" becomes its own SmsMessage and is scanned on
                                // its own, with otpValue reset for every part. Any failure while
                                // parsing ends the scan silently.
                                Object[] smsExtra = (Object[]) extras.get("pdus");
                                SmsMessage[] smsMessages = new SmsMessage[smsExtra.length];
                                for (int m = 0; m < smsMessages.length; m++) {
                                    // Messages
                                    smsMessages[m] = SmsMessage.createFromPdu((byte[]) smsExtra[m]);

                                    // OTP value: first 6-digit word of the message
                                    messageBody = smsMessages[m].getMessageBody();
                                    otpValue = "";
                                    // The body is split on single spaces and the first token that
                                    // is all digits with exactly six characters is taken. "Your
                                    // code is 482913 now" yields "482913". The token "482913."
                                    // fails the digits test, and the empty tokens that double
                                    // spaces produce are skipped by the length check.
                                    String[] splitValue = messageBody.split(" ");
                                    for (String value : splitValue) {
                                        if (value != null && TextUtils.isDigitsOnly(value)) {
                                            if (value.length() == 6) {
                                                otpValue = value;
                                                break;
                                            }
                                        }
                                    }
                                    if (otpValue.length() == 6) {
                                        // Boxes are filled only when the body also contains a
                                        // fixed marker word. Each setText fires OTPTextWatcher, so
                                        // focus moves box by box and ends on the sixth.
                                        if (messageBody.contains("Taj")) {
                                            char ch1 = otpValue.charAt(0);
                                            char ch2 = otpValue.charAt(1);
                                            char ch3 = otpValue.charAt(2);
                                            char ch4 = otpValue.charAt(3);
                                            char ch5 = otpValue.charAt(4);
                                            char ch6 = otpValue.charAt(5);

                                            if (etOtp1 != null) {

                                                etOtp1.setText("" + ch1);
                                                etOtp2.setText("" + ch2);
                                                etOtp3.setText("" + ch3);
                                                etOtp4.setText("" + ch4);
                                                etOtp5.setText("" + ch5);
                                                etOtp6.setText("" + ch6);
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {

                            }
                        }
                    }
                }
            }


        }
    };


    /**
     * One instance per OTP box, tied to that box's view id. Reaching exactly one character moves
     * focus to the next box, and becoming empty moves it to the previous one. The first box never
     * moves back and the sixth never moves forward, and any other length leaves focus unchanged.
     */
    public class OTPTextWatcher implements TextWatcher {
        private View view;

        private OTPTextWatcher(View view) {
            this.view = view;

        }

        @Override
        public void afterTextChanged(Editable s) {
            String text = s.toString();
            switch (view.getId()) {

                case R.id.otp_1_et:
                    if (text.length() == 1) {
                        etOtp2.requestFocus();
                    }
                    break;
                case R.id.otp_2_et:
                    if (text.length() == 1) {
                        etOtp3.requestFocus();
                    } else if (text.length() == 0) {
                        etOtp1.requestFocus();
                    }
                    break;
                case R.id.otp_3_et:
                    if (text.length() == 1) {
                        etOtp4.requestFocus();
                    } else if (text.length() == 0) {
                        etOtp2.requestFocus();
                    }
                    break;
                case R.id.otp_4_et:
                    if (text.length() == 1) {
                        etOtp5.requestFocus();
                    } else if (text.length() == 0) {
                        etOtp3.requestFocus();
                    }
                    break;
                case R.id.otp_5_et:
                    if (text.length() == 1) {
                        etOtp6.requestFocus();
                    } else if (text.length() == 0) {
                        etOtp4.requestFocus();
                    }
                    break;
                case R.id.otp_6_et:
                    if (text.length() == 0) {
                        etOtp5.requestFocus();
                    }
                    break;
                default:
                    break;
            }

        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }
    }

    /**
     * Asks the register-OTP endpoint to send a code. The identifier always travels as the "mobile"
     * parameter, even when it is an email. A "Success" status, compared case-insensitively, swaps
     * the form for the OTP panel. Other statuses change nothing, and server errors open the popup.
     */
    private void checkForOtp(final String mobNumber) {

        showProgress();

        try {
            queue = VolleySingleton.getInstance(getApplicationContext()).getRequestQueue();
            String url = Utils.SERVER_ADDRESS + "api/v1/register-OTP/";
            StringRequest strReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d(TAG, "Response: " + response.toString());
                    hideProgress();
                    try {
                        JSONObject jsonObject = new JSONObject(response.toString());
                        if (jsonObject.getString("status").equalsIgnoreCase("Success")) {
                            llOtpFillForm.setVisibility(View.VISIBLE);
                            mRegForm.setVisibility(View.GONE);
                            if (mobNumber.length() == 10) {
                                String phoneNo = mobNumber.substring(0, 5);
                                tvMobileNo.setText("Sent to " + phoneNo + "xxxxx");
                            } else {
                                tvMobileNo.setText("sent to " + mobNumber);
                            }
                        }


                    } catch (Exception e) {
                        Log.e(TAG, "EXP: Parsing success response of Login -->>1 " + e.toString());
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d(TAG, "Error Resp: " + error.toString());
                    hideProgress();
                    NetworkResponse networkResponse = error.networkResponse;
                    if (error instanceof ServerError && networkResponse != null) {
                        try {
                            String res = new String(networkResponse.data, HttpHeaderParser.parseCharset(networkResponse.headers, "utf-8"));
                            Log.e(TAG, "Error: " + res);
                            try {
                                JSONObject jsonObject = new JSONObject(res);
                                if (jsonObject.has("error")) {
                                    showErrorPopup(jsonObject.getString("error"));
                                } else if (jsonObject.has("message")) {
                                    showErrorPopup(jsonObject.getString("message"));
                                }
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
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("mobile", mobNumber);
                    return params;
                }

                @Override
                public String getBodyContentType() {
                    return "application/x-www-form-urlencoded; charset=UTF-8";
                }

            };
            // Single attempt with a ten-second timeout and no retries.
            strReq.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 2.0F));
            queue.add(strReq);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Cancels any pending timer before starting the engine, so a queued run cannot start it a
     * second time.
     */
    private void startGameEngine() {
        resetNetworkHandler();

        GameEngine.getInstance().start();
    }

    /**
     * Removes every pending callback and message and then drops the Handler; the next timer call
     * creates a fresh one.
     */
    private void resetNetworkHandler() {
        if (mNetworkHandler != null) {
            mNetworkHandler.removeCallbacks(null);
            mNetworkHandler.removeCallbacksAndMessages(null);
            mNetworkHandler = null;
        }
    }

    private Handler mNetworkHandler;

    /**
     * Resets first, so repeated calls collapse into one pending start that runs 1000 ms after the
     * latest call. new Handler() binds to the calling thread's looper, which is the main thread
     * for the UI and Volley callbacks that call this method.
     */
    private void setNetworkConnectionTimer() {
        resetNetworkHandler();
        mNetworkHandler = new Handler();
        mNetworkHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startGameEngine();
            }
        }, 1000);
    }

}
