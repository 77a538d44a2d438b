/*
 * Runs the entry screen for players who are not signed in. It offers form login and registration
 * screens, Facebook and Google sign-in, and a support panel. A social sign-in first gets the
 * account email, then a GET to social-login-check uses data.show_form to choose a POST to signup
 * or to login. Both success paths save the returned token, server ip, unique_id and username in
 * preferences and set Utils.ENGINE_IP. If the game engine socket is already connected, the engine
 * login runs at once; otherwise the engine starts after one second and the EventBus handler
 * finishes the login. The flags isSocialLogin, loginType, isExecuteHandleSocialNetwork and
 * RummyConstants.doLogin carry that pending state between the network callbacks and the event
 * handler.
 */
package in.glg.rummy.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.freshchat.consumer.sdk.Freshchat;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;

import in.glg.rummy.CommonMethods.CommonMethods;
import in.glg.rummy.GameRoom.TableActivity;
import in.glg.rummy.NetworkProvider.VolleySingleton;
import in.glg.rummy.R;
import in.glg.rummy.engine.GameEngine;
import in.glg.rummy.enums.GameEvent;
import in.glg.rummy.utils.CommonEventTracker;
import in.glg.rummy.utils.PrefManager;
import in.glg.rummy.utils.RummyConstants;
import in.glg.rummy.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * Implements OnConnectionFailedListener because googleInit passes this activity to
 * enableAutoManage as the failure listener for the GoogleApiClient.
 */
public class InitialActionActivity extends BaseActivity implements OnClickListener, GoogleApiClient.OnConnectionFailedListener {

    /**
     * TextViews used as buttons; login and register go through onClick, while facebook_login gets
     * its own listener in initFacebook that forwards to the SDK LoginButton.
     */
    private TextView login, register, facebook_login;
    private String TAG = InitialActionActivity.class.getName();
    /**
     * Created by setNetworkConnectionTimer for the delayed engine start; resetNetworkHandler drops
     * it after removing everything still queued on it.
     */
    private Handler mNetworkHandler;
    /**
     * Set when a social sign-in starts from this screen; the SERVER_CONNECTED handler acts on it
     * once, to run the engine login, and then clears it.
     */
    private boolean isExecuteHandleSocialNetwork = false;
    private LoginButton loginButton;
    /**
     * Receives the Facebook login result; onActivityResult must forward to it, or the LoginButton
     * callback registered in initFacebook never fires.
     */
    private CallbackManager callbackManager;
    private GoogleSignInOptions gso;
    GoogleSignInClient mGoogleSignInClient;
    private GoogleApiClient googleApiClient;
    private RequestQueue queue;
    /**
     * Static so that the static hideLoadingDialog can reach it; each showLoadingDialog call
     * replaces the reference, so only the most recent dialog can be dismissed through it.
     */
    public static Dialog dialogLoading;
    /**
     * "FB" after a Facebook success or "G" when Google sign-in starts; the SERVER_DISCONNECTED
     * handler maps "G" to a Google REST login and any other value to Facebook.
     */
    private String loginType = "";
    /**
     * Becomes true once a social sign-in begins; while false, a reconnect login in onMessageEvent
     * takes the "FORM" path instead.
     */
    private boolean isSocialLogin = false;
    /**
     * Set in checkGoogleAcount's success listener; the signup and login request bodies read it
     * when the type is GOOGLE, so it must be assigned before those requests are queued.
     */
    private GoogleSignInAccount googleSignInAccount;
    /**
     * Request code given to startActivityForResult in googleSignIn and matched in onActivityResult
     * to route the Google result.
     */
    private int RC_SIGN_IN = 11;
    /**
     * Horizontal progress dialog built by showProgressBar; dismissProgressBar checks it for null
     * because it exists only after the first show.
     */
    ProgressDialog progressBar;

    /**
     * Order matters: views must be found before listeners are set and before initFacebook attaches
     * a listener to facebook_login. The first-install ping and the finishing of other screens
     * follow, and the static instance is published last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_initial_action);
        setIdsToViews();
        setListeners();
        initFacebook();
        updateFirstInstall();
        checkOtherActivities();

        mInitialActivity = this;

        if (Utils.isAppInDebugMode()) {
            Log.w(GameEngine.class.getName(), "---------- is socket connected (onCreate): " + GameEngine.getInstance().isSocketConnected());
        }
    }

    /**
     * Holds the most recently created instance for getInstance; it stays null until the first
     * onCreate of this screen.
     */
    static InitialActionActivity mInitialActivity;

    public static InitialActionActivity getInstance() {
        return mInitialActivity;
    }

    private void setListeners() {
        login.setOnClickListener(this);
        register.setOnClickListener(this);
    }

    private void setIdsToViews() {
        login = findViewById(R.id.login);
        register = findViewById(R.id.register);
        facebook_login = findViewById(R.id.facebook_login);
    }

    /**
     * The two checks run independently. Each one starts its screen only when Utils reports a
     * network; when offline, the shared generic dialog appears instead and nothing is launched.
     */
    @Override
    public void onClick(View view) {

        if (view == login) {


            if (Utils.isNetworkAvailable(this)) {
                startActivity(new Intent(this, LoginActivity.class));
            } else {
                showGenericDialog(this, getString(R.string.no_internet_connection));
            }
        }
        if (view == register) {

            if (Utils.isNetworkAvailable(this)) {
                startActivity(new Intent(this, RegistrationActivity.class));
            } else {
                showGenericDialog(this, getString(R.string.no_internet_connection));
            }
        }
    }

    /**
     * The dialog cannot be closed by an outside touch; it is dismissed by hideLoadingDialog from
     * the signup and login listeners, on both success and error.
     */
    private void showLoadingDialog() {
        dialogLoading = new Dialog(context);
        dialogLoading.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogLoading.setContentView(R.layout.dialog_loading);
        dialogLoading.setCanceledOnTouchOutside(false);
        dialogLoading.show();
    }

    public static void hideLoadingDialog() {
        if (dialogLoading != null)
            dialogLoading.dismiss();
    }

    /**
     * Wires the visible Facebook text to the SDK LoginButton, initialises the SDK and callback
     * manager, and registers the callback. On success, that callback fetches the profile and
     * continues into checkFacebookAccount or the email prompt.
     */
    private void initFacebook() {
        // Logs the signing key hash in debug builds
        try {
            // Any failure to read the package signature or to create the digest is ignored, so the
            // rest of the Facebook setup still runs.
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
        // The email permission is what lets the Graph request below return an email; without it,
        // flow falls to the ask-email dialog.
        loginButton.setReadPermissions(Arrays.asList("email", "public_profile"));

        // The flag is set before the SDK login starts, so that a later SERVER_CONNECTED event
        // triggers the engine login for this sign-in.
        facebook_login.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                isExecuteHandleSocialNetwork = true;
                loginButton.performClick();
            }
        });

        FacebookSdk.sdkInitialize(getApplicationContext());
        // Created here, before registerCallback below uses it, and kept in the field so that
        // onActivityResult can hand it the login result.
        callbackManager = CallbackManager.Factory.create();


        // Callback registration
        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            // Marks the session as a Facebook social login, then asks the Graph API for the
            // profile. The access token from the login result authorises that request.
            @Override
            public void onSuccess(final LoginResult loginResult) {
                if (Utils.isAppInDebugMode()) {
                    Log.d(TAG, "FB SUCCESS");
                }
                isSocialLogin = true;
                loginType = "FB";
                GraphRequest request = GraphRequest.newMeRequest(
                        loginResult.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(JSONObject object, GraphResponse response) {
                                // When the Graph response has an error, nothing further happens
                                // and no message is shown, so the sign-in just stops.
                                if (response.getError() == null) {
                                    final String lastName = object.optString("last_name");
                                    final String firstName = object.optString("first_name");
                                    // Stored in the fb_email field rather than passed on, because
                                    // doLoginViaREST builds its request body from that field.
                                    fb_email = response.getJSONObject().optString("email");
                                    String user_id = response.getJSONObject().optString("id");

                                    if (Utils.isAppInDebugMode()) {
                                        Log.w(TAG, "Last Name : " + lastName);
                                        Log.w(TAG, "First Name: " + firstName);
                                        Log.w(TAG, "Email User: " + fb_email);
                                        Log.w(TAG, "User ID   : " + user_id);
                                    }

                                    // An account that returns an email goes straight to the server
                                    // check; otherwise the player must type one in first.
                                    if (Utils.isStringNotEmpty(fb_email)) {
                                        checkFacebookAccount(user_id, fb_email, firstName + " " + lastName, "FB");
                                    } else {
                                        showAskEmailDialog(user_id, firstName + " " + lastName, "FB");
                                    }
                                }
                            }
                        }
                );

                Bundle parameters = new Bundle();
                // Lists the four fields to return; the Graph API returns only default fields
                // unless they are named, so email and names depend on this list.
                parameters.putString("fields", "last_name,first_name,email,id");
                request.setParameters(parameters);
                request.executeAsync();
            }

            // Cancel and error only log in debug builds; the player gets no message and can tap
            // the button again.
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
     * Asks the server whether this social email already has an account. With data.show_form equal
     * to "register" (any case) it goes on to doRegisterViaRest; any other value goes to
     * doLoginViaREST. It is called from the Graph callback and from the ask-email dialog.
     */
    public void checkFacebookAccount(final String id, final String email, final String name, String type) {
        RummyConstants.LOGIN_METHOD = "FACEBOOK";
        try {
            RequestQueue queue = VolleySingleton.getInstance(getApplicationContext()).getRequestQueue();
            final String url = Utils.SERVER_ADDRESS + "api/v1/social-login-check?"
                    + "api_email=" + URLEncoder.encode(String.valueOf(email), "UTF-8")
                    + "&api_type=" + type;

            if (Utils.isAppInDebugMode()) {
                Log.w(TAG, url);
            }

            StringRequest postRequest = new StringRequest(Request.Method.GET, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            if (Utils.isAppInDebugMode()) {
                                Log.d(TAG, "Response: " + response.toString());
                            }
                            try {
                                JSONObject jsonObj = new JSONObject(response.toString());
                                jsonObj = jsonObj.getJSONObject("data");
                                // A response without data or show_form throws inside this try; the
                                // exception is only logged in debug builds, so neither signup nor
                                // login runs.
                                if (jsonObj.getString("show_form").equalsIgnoreCase("register")) {
                                    doRegisterViaRest("FACEBOOK", email, id, name);
                                } else {
                                    doLoginViaREST("FACEBOOK");
                                }

                            } catch (Exception e) {
                                if (Utils.isAppInDebugMode()) {
                                    Log.e(TAG, "EXP: Parsing success response of Login -->> " + e.toString());
                                }
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (Utils.isAppInDebugMode()) {
                                Log.d(TAG, "Error Resp: " + error.toString());
                            }
                            NetworkResponse response = error.networkResponse;
                            // Only a ServerError that carries a response body produces a toast;
                            // timeouts and connection failures end with a debug log alone.
                            if (error instanceof ServerError && response != null) {
                                try {
                                    String res = new String(response.data,
                                            HttpHeaderParser.parseCharset(response.headers, "utf-8"));

                                    if (Utils.isAppInDebugMode()) {
                                        Log.d(TAG, "Error: " + res);
                                    }

                                    try {
                                        JSONObject jsonObj = new JSONObject(res.toString());
                                        // Shows the "error" field when present and falls back to
                                        // "message"; if neither exists, getString throws and the
                                        // catch just logs.
                                        CommonMethods.showToast(InitialActionActivity.this, jsonObj.has("error") ? jsonObj.getString("error") : jsonObj.getString("message"));
                                    } catch (Exception e) {
                                        if (Utils.isAppInDebugMode()) {
                                            Log.e(TAG, "EXP: parsing error for login -->> " + e.toString());
                                        }
                                    }
                                } catch (UnsupportedEncodingException e1) {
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
            // Volley raises the timeout by the multiplier after each failure, so the GET is tried
            // up to three times with timeouts of 2500, 7500 and 22500 ms.
            postRequest.setRetryPolicy(new DefaultRetryPolicy(
                    2500,
                    2,
                    2.0f));
            queue.add(postRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The dialog can't be closed by an outside touch, and the submit button validates before
     * continuing. An empty input, after trimming, shows "Required". Otherwise, input that
     * Utils.isValidEmail rejects shows "Invalid Email address". Valid input closes the dialog and
     * restarts the server check with the typed email.
     */
    private void showAskEmailDialog(final String user_id, final String fullName, final String loginType) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_ask_email);
        dialog.setCanceledOnTouchOutside(false);
        final EditText editText = (EditText) dialog.findViewById(R.id.email);
        final TextView tv = (TextView) dialog.findViewById(R.id.error_tv);
        Button submit = (Button) dialog.findViewById(R.id.submit);

        submit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (editText.getText().toString().trim().length() == 0) {
                    tv.setText("* Required");
                    tv.setVisibility(View.VISIBLE);
                } else if (!Utils.isValidEmail(editText.getText().toString())) {
                    tv.setText("* Invalid Email address");
                    tv.setVisibility(View.VISIBLE);
                } else {
                    // Written to fb_email before the check, so that a following
                    // doLoginViaREST("FACEBOOK") finds a non-empty email and sends the social
                    // fields.
                    fb_email = editText.getText().toString().trim();
                    dialog.dismiss();
                    checkFacebookAccount(user_id, editText.getText().toString().trim(), fullName, loginType);
                }

            }
        });
        dialog.show();
    }

    /**
     * Creates an account for a social sign-in and then moves on to the game engine login. For
     * GOOGLE, the body takes its data from googleSignInAccount; for FACEBOOK, it uses the email,
     * id and name arguments.
     */
    private void doRegisterViaRest(final String type, final String email, final String id, final String name) {

        if (Utils.isAppInDebugMode()) {
            Log.d(TAG, "Registering.........");
        }
        try {
            showLoadingDialog();

            RequestQueue queue = VolleySingleton.getInstance(getApplicationContext()).getRequestQueue();
            final String url = Utils.SERVER_ADDRESS + "api/v1/signup/";

            StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            if (Utils.isAppInDebugMode()) {
                                Log.d(TAG, "Response: " + response.toString());
                            }
                            hideLoadingDialog();
                            try {
                                JSONObject jsonObj = new JSONObject(response.toString());
                                // Each getString throws JSONException if its key is missing. The
                                // catch then skips every later step, so a missing
                                // "change_username", for example, leaves ENGINE_IP unset and no
                                // engine login runs.
                                PrefManager.saveString(context, "accessTokenREST", jsonObj.getString("token"));
                                PrefManager.saveString(context, "serverIP", jsonObj.getString("ip"));
                                PrefManager.saveString(context, "unique_id", jsonObj.getString("unique_id"));
                                PrefManager.saveString(context, "username", jsonObj.getString("username"));
                                PrefManager.saveString(context, "change_username", jsonObj.getString("change_username"));
                                Utils.ENGINE_IP = jsonObj.getString("ip");
                                // The saved type is read back by the SERVER_CONNECTED handler,
                                // which passes it to doLoginWithEngine once the socket comes up.
                                PrefManager.saveString(getBaseContext(), RummyConstants.SOCIAL_LOGIN, type);
                                createLoginResponseObject(response.toString());
                                CommonEventTracker.trackRegisterEvent(jsonObj, jsonObj.getString("playerid"), type, InitialActionActivity.this);
                                // With no socket yet, the engine is started after one second, and
                                // SERVER_CONNECTED finishes the login if
                                // isExecuteHandleSocialNetwork is still set.
                                if (!GameEngine.getInstance().isSocketConnected()) {
                                    setNetworkConnectionTimer();
                                } else {
                                    // doLogin is raised before the engine login so that a
                                    // SERVER_DISCONNECTED arriving during it triggers a fresh REST
                                    // login.
                                    RummyConstants.doLogin = true;
                                    doLoginWithEngine(jsonObj.getString("unique_id"), type);
                                }

                            } catch (Exception e) {
                                if (Utils.isAppInDebugMode()) {
                                    Log.e(TAG, "EXP: Parsing success response of Login -->> " + e.toString());
                                }
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (Utils.isAppInDebugMode()) {
                                Log.d(TAG, "Error Resp: " + error.toString());
                            }
                            hideLoadingDialog();
                            NetworkResponse response = error.networkResponse;
                            if (error instanceof ServerError && response != null) {
                                try {
                                    String res = new String(response.data,
                                            HttpHeaderParser.parseCharset(response.headers, "utf-8"));

                                    if (Utils.isAppInDebugMode()) {
                                        Log.d(TAG, "Error: " + res);
                                    }

                                    try {
                                        JSONObject jsonObj = new JSONObject(res.toString());
                                        CommonMethods.showToast(InitialActionActivity.this, jsonObj.getString("message"));
                                    } catch (Exception e) {
                                        if (Utils.isAppInDebugMode()) {
                                            Log.e(TAG, "EXP: parsing error for login -->> " + e.toString());
                                        }
                                    }
                                } catch (UnsupportedEncodingException e1) {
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
                    if (type.equalsIgnoreCase("GOOGLE")) {
                        params.put("api_email", googleSignInAccount.getEmail());
                        params.put("api_type", "G");
                        params.put("api_id", googleSignInAccount.getId());
                        // Spaces are stripped from the Google display name, so "First Last" is
                        // sent as "FirstLast"; the Facebook name is sent as given, space included.
                        params.put("api_name", googleSignInAccount.getDisplayName().replace(" ", ""));
                    } else if (type.equalsIgnoreCase("FACEBOOK")) {
                        params.put("api_email", email);
                        params.put("api_type", "FB");
                        params.put("api_id", id);
                        params.put("api_name", name);
                    }
                    params.put("client_type", Utils.CLIENT_TYPE);
                    params.put("device_type", getDeviceType());
                    params.put("device_id", Utils.getDeviceID(getBaseContext()));
                    params.put("version", Utils.getVersionCode(getBaseContext()));
                    params.put("device_brand", Utils.getDeviceName());
                    params.put("serial_number", Utils.getSerialNumber());
                    params.put("imei_number", getIMEI());
                    params.put("notification_device_id", PrefManager.getString(getBaseContext(), "firebase_token", ""));
                    return params;
                }

                @Override
                public String getBodyContentType() {
                    return "application/x-www-form-urlencoded; charset=UTF-8";
                }


            };
            // One attempt with a 10000 ms timeout and zero retries, so a slow signup is never sent
            // a second time.
            postRequest.setRetryPolicy(new DefaultRetryPolicy(
                    10000,
                    0,
                    2.0f));
            queue.add(postRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs in over REST for an account the server already knows. On success it saves the same
     * session values as signup and then either schedules the engine start or logs in to the engine
     * directly.
     */
    private void doLoginViaREST(final String type) {
        if (Utils.isAppInDebugMode()) {
            Log.e(TAG, "Logging in....@479");
        }
        Toast.makeText(InitialActionActivity.this,"Loading",Toast.LENGTH_LONG).show();
        showLoadingDialog();
        // Cleared at the start, so a disconnect while this request is in flight does not start
        // another REST login; it is raised again only when the engine login is about to run.
        RummyConstants.doLogin = false;
        try {
            RequestQueue queue = VolleySingleton.getInstance(getApplicationContext()).getRequestQueue();
            final String url = Utils.SERVER_ADDRESS + "api/v1/login/";
            StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            if (Utils.isAppInDebugMode()) {
                                Log.e(TAG, "Response: " + response.toString());
                            }
                            hideLoadingDialog();
                            try {
                                JSONObject jsonObj = new JSONObject(response.toString());
                                PrefManager.saveString(context, "accessTokenREST", jsonObj.getString("token"));
                                PrefManager.saveString(context, "serverIP", jsonObj.getString("ip"));
                                PrefManager.saveString(context, "unique_id", jsonObj.getString("unique_id"));
                                PrefManager.saveString(context, "username", jsonObj.getString("username"));
                                PrefManager.saveString(context, "change_username", jsonObj.getString("change_username"));
                                Utils.ENGINE_IP = jsonObj.getString("ip");
                                PrefManager.saveString(getBaseContext(), RummyConstants.SOCIAL_LOGIN, type);

                                createLoginResponseObject(response.toString());
                                // Same branch as after signup: no socket means a delayed engine
                                // start, while a live socket gets an immediate engine login with
                                // doLogin raised.
                                if (!GameEngine.getInstance().isSocketConnected()) {
                                    setNetworkConnectionTimer();
                                } else {
                                    Log.e(TAG, "qa login with dologin call");
                                    RummyConstants.doLogin = true;
                                    doLoginWithEngine(jsonObj.getString("unique_id"), type);
                                }
                            } catch (Exception e) {
                                if (Utils.isAppInDebugMode()) {
                                    Log.e(TAG, "EXP: Parsing success response of Login -->> " + e.toString());
                                }
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (Utils.isAppInDebugMode()) {
                                Log.e(TAG, "Error Resp: " + error.toString());
                            }
                            hideLoadingDialog();
                            NetworkResponse response = error.networkResponse;
                            if (error instanceof ServerError && response != null) {
                                try {
                                    String res = new String(response.data,
                                            HttpHeaderParser.parseCharset(response.headers, "utf-8"));

                                    if (Utils.isAppInDebugMode()) {
                                        Log.e(TAG, "Error: " + res);
                                    }
                                    try {
                                        JSONObject jsonObj = new JSONObject(res.toString());
                                        CommonMethods.showToast(InitialActionActivity.this, jsonObj.getString("error"));
                                    } catch (Exception e) {
                                        if (Utils.isAppInDebugMode()) {
                                            Log.e(TAG, "EXP: parsing error for login -->> " + e.toString());
                                        }
                                    }
                                } catch (UnsupportedEncodingException e1) {
                                    e1.printStackTrace();
                                }
                            } else {
                                CommonMethods.showToast(InitialActionActivity.this, getString(R.string.no_internet_connection));
                            }
                        }
                    }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    // The social fields are sent only when their data exists: FACEBOOK needs a
                    // non-empty fb_email and GOOGLE a non-null account. A "FORM" call, or one
                    // missing that data, sends only the device fields.
                    if (type.equalsIgnoreCase("FACEBOOK") && Utils.isStringNotEmpty(fb_email)) {
                        params.put("username", "");
                        params.put("password", "");
                        params.put("api_email", fb_email);
                        params.put("api_type", "FB");
                        params.put("social_login", "true");
                    } else if (type.equalsIgnoreCase("GOOGLE") && googleSignInAccount != null) {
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
                    return params;
                }

                @Override
                public String getBodyContentType() {
                    return "application/x-www-form-urlencoded; charset=UTF-8";
                }


            };
            // Up to three attempts, with timeouts of 2500, 7500 and 22500 ms as the multiplier
            // doubles the added time.
            postRequest.setRetryPolicy(new DefaultRetryPolicy(
                    2500,
                    2,
                    2.0f));
            queue.add(postRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        if (Utils.isAppInDebugMode()) {
            Log.e(TAG, "data: " + (data != null ? data.getExtras() : null));
        }
        // Only the Google request code is handled here; the task from getSignedInAccountFromIntent
        // carries either the account or the failure.
        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }
    }

    /**
     * EventBus delivers events here only between the register in onStart and the unregister in
     * onStop. SERVER_DISCONNECTED restarts the engine and may repeat the REST login;
     * SERVER_CONNECTED finishes a pending social engine login.
     */
    @Subscribe
    public void onMessageEvent(GameEvent event) {
        if (event.name().equalsIgnoreCase("SERVER_DISCONNECTED")) {
            // The engine restarts only once a login response has supplied an ENGINE_IP; before
            // that, the check is against the empty string and nothing starts.
            if (!Utils.ENGINE_IP.equalsIgnoreCase("")) {
                Log.e(TAG, "qa engine start");
                GameEngine.getInstance().start();
            }
            if (Utils.isAppInDebugMode()) {
                Log.d(TAG, "onserver disconnected Do Login value: " + RummyConstants.doLogin);
            }
            // doLogin is true only after a REST success that went on to the engine login. It is
            // cleared before the retry, so each disconnect triggers at most one REST login.
            if (RummyConstants.doLogin) {
                RummyConstants.doLogin = false;
                if (isSocialLogin) {
                    if (Utils.isAppInDebugMode()) {
                        Log.w(TAG, "Login Type: " + loginType);
                    }
                    if (loginType.equalsIgnoreCase("G")) {
                        doLoginViaREST("GOOGLE");
                    } else {
                        doLoginViaREST("FACEBOOK");
                    }
                } else {
                    doLoginViaREST("FORM");
                }
            }
        }
        if (event.name().equalsIgnoreCase("SERVER_CONNECTED")) {
            if (Utils.isAppInDebugMode()) {
                Log.e(TAG, "qa, server connected");
            }
            // Acts only if the socket really is connected and a social sign-in from this screen is
            // pending; the pending flag is cleared at once so a repeated event does nothing.
            if (GameEngine.getInstance().isSocketConnected()) {
                if (isExecuteHandleSocialNetwork) {
                    Log.e(TAG, "qa, login with msg event");
                    isExecuteHandleSocialNetwork = false;
                    RummyConstants.doLogin = true;
                    PrefManager.saveString(getBaseContext(), RummyConstants.SOCIAL_LOGIN, PrefManager.getString(getApplicationContext(), RummyConstants.SOCIAL_LOGIN, ""));
                    // Uses the unique_id and social login type stored by the last REST success; if
                    // either is absent, an empty string is passed.
                    doLoginWithEngine(PrefManager.getString(getApplicationContext(), "unique_id", ""), PrefManager.getString(getApplicationContext(), RummyConstants.SOCIAL_LOGIN, ""));
                }
            }
        }
    }

    /**
     * Registers for events on every start. When no network is available, it switches to the splash
     * screen and closes this one.
     */
    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
        if (!Utils.isNetworkAvailable(this)) {
            launchSplashScreen();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with the register in onStart; EventBus rejects registering a subscriber that is
        // already registered, so the two must stay balanced.
        EventBus.getDefault().unregister(this);
    }

    private void launchSplashScreen() {
        // The splash screen opens before finish, so this screen is removed once the splash is on
        // its way.
        launchNewActivity(new Intent(this, SplashActivity.class), true);
        finish();
    }

    /**
     * Reports the app install to the server while the "first_launch" preference is still true
     * (true by default), so the request repeats on each onCreate until a success response arrives.
     */
    private void updateFirstInstall() {
        if (PrefManager.getBool(getBaseContext(), "first_launch", true)) {
            try {
                RequestQueue queue = VolleySingleton.getInstance(getApplicationContext()).getRequestQueue();
                final String url = Utils.SERVER_ADDRESS + "api/v1/app-download-entry/";

                StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                if (Utils.isAppInDebugMode()) {
                                    Log.d(TAG, "Response: " + response.toString());
                                }
                                try {
                                    // The flag is cleared before the body is parsed, so even a
                                    // malformed success response stops future requests.
                                    PrefManager.saveBool(getBaseContext(), "first_launch", false);
                                    JSONObject jsonObj = new JSONObject(response);
                                    // Both affiliate and campaign must be present. clickid and
                                    // utm_string are read with getString, so if affiliate and
                                    // campaign exist but clickid is missing, only the first two
                                    // values are saved and the exception is logged.
                                    if (jsonObj.has("affiliate") && jsonObj.has("campaign")) {
                                        PrefManager.saveString(getApplicationContext(), "dynamicAffID", jsonObj.getString("affiliate"));
                                        PrefManager.saveString(getApplicationContext(), "dynamicCampID", jsonObj.getString("campaign"));
                                        PrefManager.saveString(getApplicationContext(), "dynamicClickID", jsonObj.getString("clickid"));
                                        PrefManager.saveString(getApplicationContext(), "utm_string", jsonObj.getString("utm_string"));
                                    }
                                } catch (Exception e) {
                                    Log.e(TAG, "EXP: Parsing success response of updateInstall -->> " + e.toString());
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Log.d(TAG, "Error Resp: " + error.toString());
                                NetworkResponse response = error.networkResponse;
                                // The error body is parsed only to check it is JSON; nothing from
                                // it is shown or stored.
                                if (error instanceof ServerError && response != null) {
                                    try {
                                        String res = new String(response.data,
                                                HttpHeaderParser.parseCharset(response.headers, "utf-8"));

                                        Log.d(TAG, "Error: " + res);

                                        try {
                                            JSONObject jsonObj = new JSONObject(res.toString());
                                        } catch (Exception e) {
                                            Log.e(TAG, "EXP: parsing error for login -->> " + e.toString());
                                        }
                                    } catch (UnsupportedEncodingException e1) {
                                        e1.printStackTrace();
                                    }
                                }
                            }
                        }) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("client_type", Utils.CLIENT_TYPE);
                        params.put("device_type", getDeviceType());
                        params.put("version", Utils.getVersionCode(getBaseContext()));
                        params.put("device_id", Utils.getDeviceID(getBaseContext()));
                        params.put("device_brand", Utils.getDeviceName());
                        params.put("serial_number", Utils.getSerialNumber());
                        params.put("imei_number", getIMEI());
                        return params;
                    }

                    @Override
                    public String getBodyContentType() {
                        return "application/x-www-form-urlencoded; charset=UTF-8";
                    }
                };

                postRequest.setRetryPolicy(new DefaultRetryPolicy(
                        2500,
                        2,
                        2.0f));

                queue.add(postRequest);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Finishes any live Home, Table or Login screen reported by their static getInstance methods,
     * so this screen becomes the entry point again.
     */
    private void checkOtherActivities() {
        Log.w(TAG, "Checking other activites");
        if (HomeActivity.getInstance() != null) {
            Log.w(TAG, "Finishing HomeActivity -----------------");
            HomeActivity.getInstance().finish();
        }
        if (TableActivity.getInstance() != null) {
            Log.w(TAG, "Finishing TableActivity -----------------");
            TableActivity.getInstance().finish();
        }
        if (LoginActivity.getInstance() != null) {
            Log.w(TAG, "Finishing LoginActivity -----------------");
            LoginActivity.getInstance().finish();
        }
    }

    /**
     * Cancels any pending timer first, so the engine is not started a second time by a delayed
     * run.
     */
    private void startGameEngine() {
        resetNetworkHandler();
        GameEngine.getInstance().start();
    }

    private void resetNetworkHandler() {
        if (mNetworkHandler != null) {
            // Passing null to removeCallbacksAndMessages removes every callback and message queued
            // on this handler.
            mNetworkHandler.removeCallbacks(null);
            mNetworkHandler.removeCallbacksAndMessages(null);
            mNetworkHandler = null;
        }
    }

    /**
     * Schedules one engine start about 1000 ms after a login response; calling again within that
     * second replaces the earlier timer. The start is skipped if ENGINE_IP is still empty when the
     * timer fires.
     */
    private void setNetworkConnectionTimer() {
        resetNetworkHandler();
        mNetworkHandler = new Handler();
        mNetworkHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (!Utils.ENGINE_IP.equalsIgnoreCase("")) {
                    startGameEngine();
                }
            }
        }, 1000);
    }

    /**
     * Hides the login area and shows the support area; onBottomBackClick reverses the two
     * visibilities.
     */
    public void onPreContactClick(View view) {
        LinearLayout loginlryt = (LinearLayout) findViewById(R.id.login_lyt);
        LinearLayout supportlryt = (LinearLayout) findViewById(R.id.support_lyt);
        loginlryt.setVisibility(View.GONE);
        supportlryt.setVisibility(View.VISIBLE);

    }

    public void onBottomBackClick(View view) {
        LinearLayout loginlryt = (LinearLayout) findViewById(R.id.login_lyt);
        LinearLayout supportlryt = (LinearLayout) findViewById(R.id.support_lyt);
        loginlryt.setVisibility(View.VISIBLE);
        supportlryt.setVisibility(View.GONE);
    }

    /**
     * Each support action writes its own value (1, 2 or 3) into
     * FragmentCommonActivity.commonFragmentFlag before acting.
     */
    public void onEmailClick(View view) {
        FragmentCommonActivity.commonFragmentFlag = 1;
        startActivity(new Intent(this, FragmentCommonActivity.class));
    }

    /**
     * Sets the flag to 2 but opens the Freshchat conversation screen directly, without starting
     * FragmentCommonActivity.
     */
    public void onChatClick(View view) {
        FragmentCommonActivity.commonFragmentFlag = 2;
        Freshchat.showConversations(getApplicationContext());
    }

    /**
     * Unlike email and chat, this action checks the network first and shows the no-internet dialog
     * when offline.
     */
    public void onSocialClick(View view) {
        if (Utils.isNetworkAvailable(this)) {
            FragmentCommonActivity.commonFragmentFlag = 3;
            startActivity(new Intent(this, FragmentCommonActivity.class));
        } else {
            showGenericDialog(this, getString(R.string.no_internet_connection));
        }
    }

    /**
     * Builds the Google sign-in client that requests the email, plus a GoogleApiClient
     * auto-managed by this activity. A second enableAutoManage in the same activity, while an
     * earlier client is still managed, throws IllegalStateException; handleSocialNetwork catches
     * that case.
     */
    private void googleInit() {
        gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);

        gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        googleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
    }

    /**
     * Needs mGoogleSignInClient from googleInit. It marks the session as Google before launching,
     * and the result comes back through onActivityResult with RC_SIGN_IN.
     */
    private void googleSignIn() {
        isSocialLogin = true;
        loginType = "G";
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    /**
     * Signs out through googleApiClient, so googleInit must have run; it then shows a toast for
     * success or failure.
     */
    private void googleSignOut() {
        Auth.GoogleSignInApi.signOut(googleApiClient).setResultCallback(
                new ResultCallback<Status>() {
                    @Override
                    public void onResult(Status status) {
                        if (status.isSuccess()) {
                            Toast.makeText(getApplicationContext(), "Sign Out", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(getApplicationContext(), "Session not close", Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    /**
     * Required by the listener interface; connection failures of the auto-managed client are
     * ignored here.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * getResult throws ApiException when sign-in failed or was cancelled; that path only logs the
     * status code and its name, and the flow ends. A successful account goes to checkGoogleAcount
     * with type "G".
     */
    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            Log.e(TAG, "Acco: " + account);
            Log.e(TAG, "Email: " + account.getEmail());
            Log.e(TAG, "Name: " + account.getDisplayName());
            Log.e(TAG, "getId: " + account.getId());
            Log.e(TAG, "Photo: " + account.getPhotoUrl());
            checkGoogleAcount(account, "G");
        } catch (ApiException e) {
            Log.e(TAG, "signInResult:failed code=" + e.getStatusCode());
            Log.e(TAG, GoogleSignInStatusCodes.getStatusCodeString(e.getStatusCode()));
            Log.e(TAG, "error: " + e.toString());
        }
    }

    /**
     * Does nothing for a null account. Otherwise it asks social-login-check about the Google email
     * and chooses signup or login from data.show_form, as checkFacebookAccount does.
     */
    private void checkGoogleAcount(final GoogleSignInAccount account, String type) {
        Log.e("checkGoogleAcount", "checkGoogleAcount");
        if (account != null) {
            RummyConstants.LOGIN_METHOD = "GOOGLE";
            try {
                queue = VolleySingleton.getInstance(getApplicationContext()).getRequestQueue();
                final String url = Utils.SERVER_ADDRESS + "api/v1/social-login-check?"
                        + "api_email=" + URLEncoder.encode(String.valueOf(account.getEmail()), "UTF-8")
                        + "&api_type=" + type;
                Log.d(TAG, url);
                StringRequest postRequest = new StringRequest(Request.Method.GET, url,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                Log.e(TAG, "Response: " + response.toString());
                                try {
                                    JSONObject jsonObj = new JSONObject(response.toString());
                                    // The account is stored before the branch because both the
                                    // signup and login bodies read googleSignInAccount rather than
                                    // taking the account as an argument.
                                    googleSignInAccount = account;
                                    String email = googleSignInAccount.getEmail();
                                    String api_id = googleSignInAccount.getId();
                                    String name = googleSignInAccount.getDisplayName();
                                    jsonObj = jsonObj.getJSONObject("data");
                                    if (jsonObj.getString("show_form").equalsIgnoreCase("register")) {
                                        Log.e("doRegisterViaRest", "doRegisterViaRest");
                                        doRegisterViaRest("GOOGLE", email, api_id, name);
                                    } else {
                                        Log.e("doLoginViaREST", "doLoginViaREST");
                                        doLoginViaREST("GOOGLE");
                                    }

                                } catch (Exception e) {
                                    Log.e(TAG, "EXP: Parsing success response of Login -->> " + e.toString());
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Log.d(TAG, "Error Resp: " + error.toString());
                                NetworkResponse response = error.networkResponse;
                                if (error instanceof ServerError && response != null) {
                                    try {
                                        String res = new String(response.data,
                                                HttpHeaderParser.parseCharset(response.headers, "utf-8"));

                                        Log.d(TAG, "Error: " + res);

                                        try {
                                            JSONObject jsonObj = new JSONObject(res.toString());
                                            CommonMethods.showToast(InitialActionActivity.this, jsonObj.has("error") ? jsonObj.getString("error") : jsonObj.getString("message"));
                                        } catch (Exception e) {
                                            Log.e(TAG, "EXP: parsing error for login -->> " + e.toString());
                                        }
                                    } catch (UnsupportedEncodingException e1) {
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
                // Up to three attempts, with timeouts of 2500, 7500 and 22500 ms.
                postRequest.setRetryPolicy(new DefaultRetryPolicy(
                        2500,
                        2,
                        2.0f));
                queue.add(postRequest);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * A cancellable horizontal bar with range 0 to 100, starting at 0; each call builds a new
     * dialog and overwrites progressBar.
     */
    public void showProgressBar() {
        progressBar = new ProgressDialog(this);
        progressBar.setCancelable(true);
        progressBar.setMessage("File downloading ...");
        progressBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressBar.setProgress(0);
        progressBar.setMax(100);
        progressBar.show();
    }

    public void dismissProgressBar() {
        if (progressBar != null) {
            progressBar.dismiss();
        }
    }

    /**
     * When this screen returns from the stopped state while SocialFragment.socialNetwork holds a
     * choice, the sign-in for that network starts.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (SocialFragment.socialNetwork != 0) {
            handleSocialNetwork();
        }
    }

    /**
     * Also finishes LoadingActivity if its static reference is set, before the default back
     * handling closes this screen.
     */
    @Override
    public void onBackPressed() {
        if (LoadingActivity.activity != null) {
            LoadingActivity.activity.finish();
        }
        super.onBackPressed();
    }

    // 1 = Facebook, 2 = Google
    private void handleSocialNetwork() {
        // Set before either sign-in starts, so that the SERVER_CONNECTED handler later runs the
        // engine login for this choice.
        isExecuteHandleSocialNetwork = true;
        if (SocialFragment.socialNetwork == 1) {
            loginButton.performClick();
        } else if (SocialFragment.socialNetwork == 2) {
            // On the first Google choice, googleInit succeeds and sign-in starts. On a later
            // choice in the same activity, enableAutoManage throws after mGoogleSignInClient was
            // already set. The catch then still launches sign-in, and releases the earlier client
            // so that the next googleInit can succeed.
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
        // Reset after handling, so a later onRestart does not repeat the sign-in.
        SocialFragment.socialNetwork = 0;
    }


    /**
     * Supplies the same layout that onCreate sets directly.
     */
    @Override
    protected int getLayoutResource() {
        return R.layout.activity_initial_action;
    }

    @Override
    protected int getToolbarResource() {
        return 0;
    }
}
