/*
 * Builds the support screen, whose live chat, FAQ, email and account manager entries all route
 * taps through one click handler. While the view is built, it asks the chat SDK for the unread
 * message count to choose the chat icon. It also sends a GET request for the account manager's
 * status, and the reply sets the status image and shows or hides that panel. Opening chat first
 * copies the logged-in user's nick name, email and id into the chat SDK's user, then opens the
 * conversation list. The on-screen back button and the hardware back key both send HomeActivity to
 * its home screen.
 */
package in.glg.rummy.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.freshchat.consumer.sdk.Freshchat;
import com.freshchat.consumer.sdk.FreshchatCallbackStatus;
import com.freshchat.consumer.sdk.FreshchatUser;
import com.freshchat.consumer.sdk.UnreadCountCallback;

import in.glg.rummy.NetworkProvider.VolleySingleton;
import in.glg.rummy.R;
import in.glg.rummy.RummyApplication;
import in.glg.rummy.activities.HomeActivity;
import in.glg.rummy.api.response.LoginResponse;
import in.glg.rummy.utils.PrefManager;
import in.glg.rummy.utils.TLog;
import in.glg.rummy.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SupportFragment extends BaseFragment implements View.OnClickListener{
    private String TAG = SupportFragment.class.getName();
    private LinearLayout mLiveChatLayout;
    private LinearLayout mHelpLayout;
    private LinearLayout mEmailUsLayout;
    private LinearLayout mAccManagerLayout;
    private ImageView iv_chat_icon;
    /**
     * Volley queue taken from the app-wide singleton; it is assigned in getAccManagerData just
     * before the account manager request is added to it.
     */
    private RequestQueue queue;
    /**
     * Created in onCreateView before getAccManagerData runs, because that method shows it at once
     * and its response and error listeners hide it again.
     */
    private Dialog loadingDialog;
    private ImageView acc_manager_iv;
    /**
     * Panel around the account manager entry: it is made visible once a success body parses as
     * JSON, and hidden when a server error body parses as JSON.
     */
    private RelativeLayout rl_acc_manager;

    public SupportFragment() {
        //No arg constructor
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_support, container, false);
        // Views must be looked up first, because the listeners, the unread-count callback and the
        // account manager listeners all use the fields this call fills.
        setIdsToViews(view);
        setUpListners();
        handleBackButton(view);
        loadingDialog = new Dialog(getContext(), R.style.DialogTheme);
        view.findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((HomeActivity) getActivity()).showFragment(R.id.home);
            }
        });
        //set unread msg icon or not
        Freshchat.getInstance(getActivity().getApplicationContext()).getUnreadCountAsync(new UnreadCountCallback() {
            @Override
            public void onResult(FreshchatCallbackStatus freshchatCallbackStatus, int count) {
                // The SDK answers asynchronously and may do so after the fragment has left its
                // activity, so each branch checks isAdded and getContext before loading a
                // drawable. A count above zero shows the icon with a dot, and zero shows the plain
                // icon.
                if (count > 0) {
                    if (isAdded() && getContext() != null)
                        iv_chat_icon.setImageDrawable(ContextCompat.getDrawable(getContext(),R.drawable.ic_chat_icon_dot));
                } else {
                    if (isAdded() && getContext() != null)
                        iv_chat_icon.setImageDrawable(ContextCompat.getDrawable(getContext(),R.drawable.ic_chat_icon));
                }
            }
        });
        // Runs last, once the views and loadingDialog exist, since the request shows the dialog
        // and its listeners update rl_acc_manager and acc_manager_iv.
        getAccManagerData();
        return view;
    }

    private void setIdsToViews(View view) {
        mLiveChatLayout = (LinearLayout)view.findViewById(R.id.live_chat_btn_layout);
        mHelpLayout = (LinearLayout)view.findViewById(R.id.help_faq_btn_layout);
        mEmailUsLayout = (LinearLayout)view.findViewById(R.id.help_email_btn_layout);
        mAccManagerLayout = (LinearLayout)view.findViewById(R.id.acc_manager_layout);
        acc_manager_iv = (ImageView)view.findViewById(R.id.acc_manager_iv);
        iv_chat_icon = (ImageView) view.findViewById(R.id.iv_chat_icon);
        rl_acc_manager = view.findViewById(R.id.rl_acc_manager);
    }

    private void showFaqs() {
        launchFragment(new FaqFragement(), true, FaqFragement.class.getName());
    }
    private void launchEmailUs(){
        launchFragment(new EmailUsFragment(), true, EmailUsFragment.class.getName());
    }


    /**
     * All four entries share this fragment as their listener, so onClick tells them apart by view
     * id.
     */
    private void setUpListners() {
        mLiveChatLayout.setOnClickListener(this);
        mHelpLayout.setOnClickListener(this);
        mEmailUsLayout.setOnClickListener(this);
        mAccManagerLayout.setOnClickListener(this);
    }

    /**
     * The user's details are pushed before the conversation list opens. Because setVisitorInfo
     * swallows its own exceptions, chat still opens when they cannot be set. onActivityResult also
     * calls this once overlay permission is granted.
     */
    public void startChat() {
        setVisitorInfo();
        Freshchat.showConversations(getActivity().getApplicationContext());
    }

    /**
     * Copies the login data held by the application into the chat SDK's user. Any exception along
     * the way, for example when no user data is held, is logged and ignored. The phone is set from
     * fixed values, not from the login.
     */
    private void setVisitorInfo(){
        try{
            LoginResponse loginResponse = ((RummyApplication) getActivity().getApplication()).getUserData();
            FreshchatUser freshchatUser = Freshchat.getInstance(getActivity().getApplicationContext()).getUser();
            freshchatUser.setFirstName(loginResponse.getNickName());
            freshchatUser.setEmail(loginResponse.getUserEmail());
            freshchatUser.setPhone("+91", "NA");
            Freshchat.getInstance(getActivity().getApplicationContext()).setUser(freshchatUser);
            // Runs after setUser and links the chat user to the login's user id, passing null as
            // the second argument.
            Freshchat.getInstance(getActivity().getApplicationContext()).identifyUser(loginResponse.getUserId(), null);
        }catch (Exception e){
            TLog.e(TAG, "support user data set exception= "+e.toString());
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the id of the tapped layout; any other id falls to default and does
        // nothing.
        switch (view.getId()){
            case R.id.live_chat_btn_layout:
                // Clears the unread dot locally before chat opens and asks HomeActivity to reset
                // its support tab icon; the activity is null-checked because the fragment may be
                // detached.
                iv_chat_icon.setImageDrawable(ContextCompat.getDrawable(getContext(),R.drawable.ic_chat_icon));
                if (getActivity() != null) {
                    ((HomeActivity) getActivity()).resetSupportTabIcon();
                }
                startChat();
                break;
            case R.id.help_faq_btn_layout:
                showFaqs();
                break;
            case R.id.help_email_btn_layout:
                launchEmailUs();
                break;
            case R.id.acc_manager_layout:
                launchFragment(new AccountManagerFragment(), true, AccountManagerFragment.class.getName());
                break;
            default:
                break;
        }
    }

    /**
     * The root view must be focusable and hold focus, or its key listener would not receive
     * hardware key events.
     */
    private void handleBackButton(View rootView){
        //set on key listener to root view
        rootView.setFocusable(true);
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        rootView.setOnKeyListener( new View.OnKeyListener()
        {
            @Override
            public boolean onKey( View v, int keyCode, KeyEvent event ) {
                Log.e("flagBackKey@u3", HomeActivity.flagBackKey + "");
                // HomeActivity.flagBackKey is static, so its value is shared with any other code
                // that touches it, and it alternates on each call. Trace: with the flag at 0, back
                // key down sets it to 1, goes home and returns true; back key up then sees 1,
                // resets it to 0 and is consumed. A non-back key with the flag at 0 sets it to 1
                // and returns false, so the next key event is swallowed whatever its key.
                if (HomeActivity.flagBackKey == 1) {
                    HomeActivity.flagBackKey = 0;
                    return true;
                } else {
                    HomeActivity.flagBackKey = 1;
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        ((HomeActivity) getActivity()).showFragment(R.id.home);
                        return true;
                    }
                }
                return false;
            }
        } );
    }

    /**
     * Request code that onActivityResult matches to decide whether to start chat; it is public and
     * static, so other code can read it.
     */
    public static int ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE = 5469;
    private static final int MY_PERMISSIONS_SYSTEM_ALERT_WINDOW = 1001;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Chat starts only when the result belongs to the overlay-permission request, the device
        // runs API 23 or later, and overlay drawing is now allowed. Every other request code is
        // ignored.
        if (requestCode == ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                if (Settings.canDrawOverlays(getActivity())) {
                    startChat();
                }
            }
        }
    }

    /**
     * Fetches the account manager's status with the saved REST token and reflects it in the panel
     * image and visibility. Exceptions thrown while building or queuing the request are only
     * printed.
     */
    private void getAccManagerData() {
        Utils.showLoading(loadingDialog);
        // Read once into a local so the anonymous getHeaders below can capture it; it is sent as
        // "Authorization: Token <value>".
        String TOKEN = PrefManager.getString(getContext(), "accessTokenREST", "");
        try {
            queue = VolleySingleton.getInstance(getContext()).getRequestQueue();

            String url = Utils.SERVER_ADDRESS + "api/v1/account-manger-details/";
            StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new com.android.volley.Response.Listener<String>() {
                @Override

                public void onResponse(String response) {

                    Log.d(TAG, "Response: " + response.toString());
                    try {
                        // The dialog is only touched while the fragment is still attached to its
                        // activity.
                        if (isAdded()){
                            Utils.hideLoading(loadingDialog);
                        }
                        JSONObject jsonObject = new JSONObject(response.toString());
                        // The panel is shown as soon as the body parses as JSON. If "data" or
                        // "manager_status" is then missing, the exception leaves it visible with
                        // its current image. A body that is not JSON leaves visibility unchanged.
                        rl_acc_manager.setVisibility(View.VISIBLE);

                        /* response body data-wrapper */
                        JSONObject dataObj = jsonObject.getJSONObject("data");
                        String statusStr = dataObj.getString("manager_status");
                        // The comparison ignores case, so "o" also selects the green image. Any
                        // status other than these three keeps the image already shown.
                        if (statusStr.equalsIgnoreCase("I")) {
                            /*inactive*/
                            acc_manager_iv.setImageDrawable(ContextCompat.getDrawable(getContext(),R.drawable.acc_manager_grey));
                        } else if (statusStr.equalsIgnoreCase("O")) {
                            /* online */
                            acc_manager_iv.setImageDrawable(ContextCompat.getDrawable(getContext(),R.drawable.acc_manager_green));
                        } else if (statusStr.equalsIgnoreCase("A")){
                            /*away*/
                            acc_manager_iv.setImageDrawable(ContextCompat.getDrawable(getContext(),R.drawable.acc_manager_orange));
                        }
                        rl_acc_manager.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        Log.e(TAG, "EXP: Parsing success response of Login -->> " + e.toString());
                    }
                }

            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d(TAG, "Error Resp: " + error.toString());
                    if (isAdded()){
                        Utils.hideLoading(loadingDialog);
                    }
                    com.android.volley.NetworkResponse errorResponse = error.networkResponse;
                    // Only a ServerError that carries a response is examined; timeouts, connection
                    // failures and other errors just hide the dialog.
                    if (error instanceof ServerError && errorResponse != null) {
                        try {
                            // Decodes the error body with the charset named in the response
                            // headers, falling back to utf-8 when none is given.
                            String res = new String(errorResponse.data,
                                    HttpHeaderParser.parseCharset(errorResponse.headers, "utf-8"));
                            Log.d(TAG, "Error: " + res);
                            try {
                                JSONObject jsonObject = new JSONObject(res);
                                // The panel is hidden only when the error body parses as JSON; a
                                // non-JSON body leaves it as it was.
                                rl_acc_manager.setVisibility(View.GONE);
                            } catch (Exception e) {
                                Log.e(TAG, "EXP: parsing error for login -->> " + e.toString());
                            }

                        } catch (UnsupportedEncodingException e1) {
                            e1.printStackTrace();
                        }
                    }
                }
            }) {
                /**
                 * Passing some request headers
                 * */
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Authorization", "Token " + TOKEN);
                    return headers;
                }
            };

            // A 10000 ms timeout with zero retries and a multiplier of 1 means exactly one
            // attempt, which fails after ten seconds without a reply.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1f));
            queue.add(stringRequest);

        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The empty body writes nothing to outState and does not call the superclass.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }
}
