/*
 * The button checks the fields and the network, then posts the credentials as a form to the REST
 * login. A good reply saves the token, engine address, unique id and user name in preferences and
 * sets Utils.ENGINE_IP. If the engine socket is connected it then logs in to the engine at once;
 * otherwise it starts the engine and waits for SERVER_CONNECTED, with mLoginPending carrying that
 * wait. Any failure brings the form back, and for server errors it shows the server's own message.
 */
package in.glg.rummy.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import in.glg.rummy.NetworkProvider.VolleySingleton;
import in.glg.rummy.R;
import in.glg.rummy.engine.GameEngine;
import in.glg.rummy.enums.GameEvent;
import in.glg.rummy.utils.PrefManager;
import in.glg.rummy.utils.RummyConstants;
import in.glg.rummy.utils.TLog;
import in.glg.rummy.utils.Utils;

/**
 * Log in with user name (or e-mail or mobile) and password: the REST login, then the game
 * engine's.
 */
public class LoginActivity extends BaseActivity {

    /**
     * This is a static handle for other code; onDestroy clears it only while it still refers to
     * this instance.
     */
    private static LoginActivity mLoginActivity;
    private String TAG = LoginActivity.class.getName();
    private RelativeLayout mLoginForm;
    private EditText mUserName;
    private EditText mPassword;
    private ProgressBar mProgressView;
    /**
     * This is true only between starting the engine and its SERVER_CONNECTED event, so a connect
     * event with no login under way does nothing.
     */
    private boolean mLoginPending = false;

    public static LoginActivity getInstance() {
        return mLoginActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLoginActivity = this;
        mLoginForm = (RelativeLayout) findViewById(R.id.login_form);
        mUserName = (EditText) findViewById(R.id.user_name);
        mPassword = (EditText) findViewById(R.id.password);
        mProgressView = (ProgressBar) findViewById(R.id.login_progress);

        Button loginBtn = (Button) findViewById(R.id.login_btn);
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard(getCurrentFocus());
                // The user name is trimmed here and in getParams, while the password is checked
                // and sent exactly as typed, spaces included.
                if (mUserName.getText().toString().trim().isEmpty()) {
                    mUserName.setError(getString(R.string.error_field_required));
                } else if (mPassword.getText().toString().isEmpty()) {
                    mPassword.setError(getString(R.string.error_field_required));
                } else if (!Utils.isNetworkAvailable(LoginActivity.this)) {
                    showGenericDialog(LoginActivity.this, getString(R.string.no_internet_connection));
                } else {
                    doLoginViaREST();
                }
            }
        });
    }

    private void doLoginViaREST() {
        // The form stays hidden behind the progress bar until a reply comes, and showForm reverses
        // this on every failure path.
        hideView(mLoginForm);
        showView(mProgressView);
        // The flag is false through the REST step and set true only when the engine login starts
        // in loginWithEngine.
        RummyConstants.doLogin = false;
        RequestQueue queue = VolleySingleton.getInstance(getApplicationContext()).getRequestQueue();
        String url = Utils.SERVER_ADDRESS + "api/v1/login/";
        StringRequest strReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getString throws when a key is missing, so such a reply falls into the catch
                    // and the form returns. Keys saved before the missing one stay saved.
                    PrefManager.saveString(context, "accessTokenREST", jsonObject.getString("token"));
                    PrefManager.saveString(context, "serverIP", jsonObject.getString("ip"));
                    PrefManager.saveString(context, "unique_id", jsonObject.getString("unique_id"));
                    PrefManager.saveString(context, "username", jsonObject.getString("username"));
                    PrefManager.saveString(context, "change_username", jsonObject.getString("change_username"));
                    PrefManager.saveString(context, RummyConstants.SOCIAL_LOGIN, "FORM");
                    Utils.ENGINE_IP = jsonObject.getString("ip");
                    createLoginResponseObject(response);
                    // If the socket is up, the engine login goes now. Otherwise the flag is set
                    // before start(), so that the SERVER_CONNECTED event handled in onMessageEvent
                    // can finish the login.
                    if (GameEngine.getInstance().isSocketConnected()) {
                        loginWithEngine();
                    } else {
                        mLoginPending = true;
                        GameEngine.getInstance().start();
                    }
                } catch (Exception e) {
                    TLog.e(TAG, "EXP: Parsing success response of Login -->> " + e.toString());
                    showForm();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showForm();
                // This default covers timeouts and any error without a server body. Only a
                // ServerError with a response is read for the server's "error" text, and if that
                // body is not JSON with that key, the default stays.
                String message = getString(R.string.no_internet_connection);
                NetworkResponse networkResponse = error.networkResponse;
                if (error instanceof ServerError && networkResponse != null) {
                    try {
                        // The charset comes from the response headers, and utf-8 is used when they
                        // name none.
                        String res = new String(networkResponse.data, HttpHeaderParser.parseCharset(networkResponse.headers, "utf-8"));
                        message = new JSONObject(res).getString("error");
                    } catch (Exception e) {
                        TLog.e(TAG, "EXP: parsing error for login -->> " + e.toString());
                    }
                }
                showGenericDialog(LoginActivity.this, message);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls this while building the body, so the fields are read at send time.
                Map<String, String> params = new HashMap<String, String>();
                params.put("username", mUserName.getText().toString().trim());
                params.put("password", mPassword.getText().toString());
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
                // This declares the body as the form encoding Volley uses for the map from
                // getParams.
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }
        };
        // Volley's policy gives a 10-second timeout and zero retries, so the login is posted at
        // most once and the 2.0 backoff multiplier never comes into play.
        strReq.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 2.0F));
        queue.add(strReq);
    }

    private void loginWithEngine() {
        // Clearing the flag first means a later SERVER_CONNECTED event cannot start a second
        // engine login.
        mLoginPending = false;
        RummyConstants.doLogin = true;
        // The unique id comes from the REST reply saved moments before.
        doLoginWithEngine(mLoginForm, mUserName, mPassword, mProgressView, PrefManager.getString(context, "unique_id", ""));
    }

    private void showForm() {
        showView(mLoginForm);
        hideView(mProgressView);
    }

    @Subscribe
    public void onMessageEvent(GameEvent event) {
        if (event == GameEvent.SERVER_CONNECTED && mLoginPending) {
            loginWithEngine();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The bus is registered only between onStart and onStop, so engine events posted while
        // this screen is stopped are not received here.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mLoginActivity == this) {
            mLoginActivity = null;
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_login;
    }

    @Override
    protected int getToolbarResource() {
        return 0;
    }
}
