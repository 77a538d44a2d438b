/*
 * Sets each screen's content from its layout resource and gives the screens shared helpers:
 * dialogs, view visibility, the keyboard, device info and the SMS permission. The engine login
 * runs from doLoginWithEngine to sendEngineLogin, which builds a login request and sends it to the
 * game engine as XML. On a success code the reply is stored in the application and the lobby
 * opens, closing the logged-out screens. Any other code, or an engine that isn't running, shows
 * the failure and brings the form back. Subclasses registered on the event bus also get
 * onEngineConnected, which runs a login held back after registration.
 */
package in.glg.rummy.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toolbar;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;

import org.greenrobot.eventbus.Subscribe;

import in.glg.rummy.R;
import in.glg.rummy.RummyApplication;
import in.glg.rummy.api.OnResponseListener;
import in.glg.rummy.api.requests.LoginRequest;
import in.glg.rummy.api.response.LoginResponse;
import in.glg.rummy.engine.GameEngine;
import in.glg.rummy.enums.GameEvent;
import in.glg.rummy.exceptions.GameEngineNotRunning;
import in.glg.rummy.models.LoginResponseRest;
import in.glg.rummy.models.TableCards;
import in.glg.rummy.utils.CommonEventTracker;
import in.glg.rummy.utils.ErrorCodes;
import in.glg.rummy.utils.PrefManager;
import in.glg.rummy.utils.RummyConstants;
import in.glg.rummy.utils.TLog;
import in.glg.rummy.utils.Utils;

/**
 * Base of the app's screens: sets the screen's layout and holds the helpers they share.
 */
public abstract class BaseActivity extends FragmentActivity {

    /**
     * Set to this activity in onCreate, for the helpers that need a Context.
     */
    protected Context context;
    protected String fb_email;
    private boolean mIsFromRegistration;

    protected abstract int getLayoutResource();

    protected abstract int getToolbarResource();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // The layout is set here, so subclasses can find their views right after super.onCreate.
        setContentView(getLayoutResource());
    }

    public void setToolbar(int toolbarId) {
        // A zero id means the screen has no toolbar.
        if (toolbarId != 0) {
            setActionBar((Toolbar) findViewById(toolbarId));
        }
    }

    public void setUpFullScreen() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public void showGenericDialog(Context context, String message) {
        final Dialog dialog = new Dialog(context);
        // The no-title feature is requested before setContentView, since a window feature can't be
        // requested after the content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_generic);
        ((TextView) dialog.findViewById(R.id.dialog_msg_tv)).setText(message);
        ((Button) dialog.findViewById(R.id.ok_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public String getDeviceType() {
        // Keeps only the screen-size bits: large and extra-large screens report Tablet, small and
        // normal ones Mobile.
        int size = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE ? "Tablet" : "Mobile";
    }

    // The IMEI needs a permission ordinary apps no longer get; without it this is "".
    public String getIMEI() {
        try {
            String imei = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    // Reads the login or sign-up reply into the player's profile for the trackers.
    public void createLoginResponseObject(String responseJson) {
        try {
            LoginResponseRest loginResponse = new Gson().fromJson(responseJson, LoginResponseRest.class);
            // The player id is saved as text before the profile is tracked; any parse or tracking
            // error is logged and skipped.
            PrefManager.saveString(getApplicationContext(), "playerUserID", String.valueOf(loginResponse.getPlayerid()));
            CommonEventTracker.trackUserProfile(loginResponse, getApplicationContext());
        } catch (Exception e) {
            TLog.e("BaseActivity", "createLoginResponseObject: " + e.getMessage());
        }
    }

    // Logs in with the game engine; the lobby opens, or the engine's refusal is shown.
    public void doLoginWithEngine(String uniqueId, String loginType) {
        // No form or progress to restore, so a failure only shows the dialog.
        sendEngineLogin(uniqueId, loginType, null, null);
    }

    // The same from a form: the form hides behind the progress until the engine answers.
    public void doLoginWithEngine(RelativeLayout form, EditText userName, EditText password, ProgressBar progress, String uniqueId) {
        // The keyboard closes and the form hides before the request, leaving only the progress bar
        // while waiting.
        hideKeyboard(password);
        hideView(form);
        showView(progress);
        sendEngineLogin(uniqueId, PrefManager.getString(context, RummyConstants.SOCIAL_LOGIN, ""), form, progress);
    }

    private void sendEngineLogin(String uniqueId, String loginType, final View form, final View progress) {
        try {
            sendEngineLogin(uniqueId, loginType, new OnResponseListener(LoginResponse.class) {
                @Override
                public void onResponse(Object response) {
                    LoginResponse loginResponse = (LoginResponse) response;
                    // Success is the reply's code matching ErrorCodes.SUCCESS written as a string.
                    if (String.valueOf(ErrorCodes.SUCCESS).equals(loginResponse.getCode())) {
                        ((RummyApplication) getApplication()).setUserData(loginResponse);
                        openLobby();
                    } else {
                        showEngineLoginFailure(loginResponse.getText(), form, progress);
                    }
                }
            });
        } catch (GameEngineNotRunning e) {
            // An engine that isn't running is reported as no internet connection.
            showEngineLoginFailure(getString(R.string.no_internet_connection), form, progress);
        }
    }

    // The engine login request; its reply goes to the listener.
    protected void sendEngineLogin(String uniqueId, String loginType, OnResponseListener listener) throws GameEngineNotRunning {
        LoginRequest request = new LoginRequest();
        request.setCommand("login");
        // Each request gets a fresh uuid; it throws GameEngineNotRunning so each caller decides
        // how to report a stopped engine.
        request.setUuid(Utils.generateUuid());
        request.setUniqueId(uniqueId);
        request.setLoginType(loginType);
        // The request goes to the engine as XML, and the engine's reply goes to the listener.
        GameEngine.sendRequestToEngine(getApplicationContext(), Utils.getObjXMl(request), listener);
    }

    private void showEngineLoginFailure(String message, View form, View progress) {
        // Form and progress swap back only when a form was passed.
        if (form != null) {
            showView(form);
            hideView(progress);
        }
        // No dialog while the activity is finishing.
        if (!isFinishing()) {
            showGenericDialog(this, message);
        }
    }

    // The lobby opens and the logged-out screens close.
    private void openLobby() {
        // The lobby starts first; each logged-out screen still alive is finished through its
        // static reference, and this screen last.
        startActivity(new Intent(this, HomeActivity.class));
        if (InitialActionActivity.getInstance() != null) {
            InitialActionActivity.getInstance().finish();
        }
        if (RegistrationActivity.getInstance() != null) {
            RegistrationActivity.getInstance().finish();
        }
        if (LoginActivity.getInstance() != null) {
            LoginActivity.getInstance().finish();
        }
        if (LoadingActivity.activity != null) {
            LoadingActivity.activity.finish();
        }
        finish();
    }

    // After sign-up, "Play now" or a social sign-in may come before the engine is connected: the login then waits for it.
    public void setIsFromRegistration(boolean isFromRegistration) {
        mIsFromRegistration = isFromRegistration;
    }

    @Subscribe
    public void onEngineConnected(GameEvent event) {
        if (event == GameEvent.SERVER_CONNECTED && mIsFromRegistration) {
            // Cleared before the login, so a later reconnect doesn't log in again.
            mIsFromRegistration = false;
            doLoginWithEngine(PrefManager.getString(context, "unique_id", ""), PrefManager.getString(context, RummyConstants.SOCIAL_LOGIN, ""));
        }
    }

    // Back to the lobby; the game table stays open behind it.
    public void showLobbyScreen() {
        // REORDER_TO_FRONT brings a running lobby forward instead of starting another.
        startActivity(new Intent(this, HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
    }

    // The hand as laid out goes to the game server, which hands it back on reconnect (SEND_SLOTS).
    public void sendCardSlots(TableCards tableCards) {
        try {
            // No listener, so the reply is not handled; an engine that isn't running is only
            // logged.
            GameEngine.sendRequestToEngine(getApplicationContext(), Utils.getObjXMl(tableCards), null);
        } catch (GameEngineNotRunning e) {
            TLog.e("BaseActivity", "sendCardSlots: " + e.getMessage());
        }
    }

    public void emptyDynamicAffiliateStrings() {
        // The stored affiliate and campaign values are cleared by writing empty strings.
        PrefManager.saveString(getApplicationContext(), "dynamicAffID", "");
        PrefManager.saveString(getApplicationContext(), "dynamicCampID", "");
        PrefManager.saveString(getApplicationContext(), "dynamicClickID", "");
        PrefManager.saveString(getApplicationContext(), "utm_string", "");
    }

    public void hideKeyboard(View view) {
        // A null view is ignored.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void showView(View view) {
        view.setVisibility(View.VISIBLE);
    }

    public void hideView(View view) {
        view.setVisibility(View.GONE);
    }

    // Opens the screen; clearTask leaves it the only screen in a new task.
    public void launchNewActivity(Intent intent, boolean clearTask) {
        if (clearTask) {
            // setFlags replaces any flags the intent already had.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        startActivity(intent);
    }

    // True when incoming SMS may be read (the OTP auto-fill); otherwise asks for it.
    public boolean checkAndAskMessagePermission(Activity activity) {
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.RECEIVE_SMS) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // The user's answer arrives later in the activity's permission callback, so this call
        // returns false for now.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.RECEIVE_SMS}, 101);
        return false;
    }
}
