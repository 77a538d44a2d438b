/*
 * Shows the outcome of a deposit order by polling the server for its status and switching between
 * a loading, success, failure and error panel. Two seconds after the view is created, a countdown
 * timer sends the first status request. Created, pending or unreadable responses are re-polled
 * every five seconds on the main looper until a deadline three minutes after view creation.
 * Success and failure responses, and any other order status, also send analytics events and
 * profile updates. The close button and the back key both fade the screen out and return to the
 * home activity.
 */
package in.glg.rummy.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

import in.glg.rummy.NetworkProvider.VolleySingleton;
import in.glg.rummy.R;
import in.glg.rummy.activities.HomeActivity;
import in.glg.rummy.utils.CommonEventTracker;
import in.glg.rummy.utils.PrefManager;
import in.glg.rummy.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Expects its arguments bundle to carry the order id under "ORDERID", and its layout to contain
 * the four panels and the text views found in setIdsToViews.
 */
public class DepositResultFragment extends BaseFragment {
    private String TAG = DepositResultFragment.class.getName();
    private String TOKEN = "";
    private String pnw_orderId;
    /**
     * Deadline for re-polling, set in onCreateView to three minutes after creation. A re-poll is
     * scheduled only while this time is still in the future.
     */
    public Calendar nextTime;
    private String pnw_response;

    private LinearLayout loading_layout;
    private LinearLayout success_layout;
    private LinearLayout failure_layout;
    private LinearLayout error_layout;
    private TextView txn_id;
    private TextView deposit_amount;
    private TextView bonus_amount;
    private TextView user_balance;
    private TextView bonus_label;
    private TextView txn_id_failed;
    private TextView txn_id_error;
    private RelativeLayout main_layout;
    private TextView close_btn;
    private Button deposit_again;
    private View bonus_divider;
    private CountDownTimer statusTimer;
    /**
     * Bound to the main looper, so re-poll runnables and the panel changes they cause run on the
     * UI thread. onDestroyView removes every pending runnable from it.
     */
    private Handler pollHandler = new Handler(Looper.getMainLooper());

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_deposit_result, container, false);
        setIdsToViews(view);
        handleBackButton(view);
        TOKEN = PrefManager.getString(getContext(), "accessTokenREST", "");
        setListeners();
        // getArguments() returns null when no bundle was set, and this line would then throw
        // before any view is shown.
        final String orderId = getArguments().getString("ORDERID");
        Log.w(TAG, "ORDER IS: " + orderId);
        // The loading panel stays visible until the first response, or the first error, picks
        // another panel.
        showProgress();
        // The first status request goes out about 2 seconds after the view is created, and no
        // request is sent on ticks. The timer and the re-polls stop when the view is destroyed.
        statusTimer = new CountDownTimer(2000, 1000) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                getTransactionStatus(orderId);
            }
        }.start();

        // Example: a view created at 10:00:00 gets a deadline of 10:03:00. The first request goes
        // out at about 10:00:02, and re-polls follow about 5 seconds after each response that asks
        // for one, until a response arrives after 10:03:00.
        nextTime = Calendar.getInstance();
        nextTime.setTimeInMillis(System.currentTimeMillis());
        nextTime.add(Calendar.MINUTE, 3);

        return view;
    }

    @Override
    public void onDestroyView() {
        // Cancelling the timer keeps onFinish from starting a request for a view that is gone.
        // Removing callbacks with a null token drops every queued re-poll, so polling ends with
        // the view.
        statusTimer.cancel();
        pollHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    private void setListeners() {
        close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fade runs over 500 ms, but the activity is started straight away without
                // waiting for it to end.
                main_layout.setAlpha(1f);
                main_layout.setVisibility(View.VISIBLE);
                main_layout.animate().alpha(0.0f)
                        .setDuration(500)
                        .setListener(null);

                Intent resultOrderIntent = new Intent(getContext(), HomeActivity.class);
                // CLEAR_TOP with SINGLE_TOP brings an existing HomeActivity forward and removes
                // the activities above it, instead of stacking a new instance.
                resultOrderIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent
                        .FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(resultOrderIntent);
                // When the host is already HomeActivity, it is kept, because finishing it would
                // close the screen that was just brought forward.
                if (!(getActivity() instanceof HomeActivity)) getActivity().finish();

            }
        });

        deposit_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This result screen is popped before the deposit form is launched, so repeated
                // deposits do not pile result fragments onto the back stack.
                popFragment(DepositResultFragment.class.getName());
                launchFragment(new DepositFragment(), true, DepositFragment.class.getName());
            }
        });
    }

    private void setIdsToViews(View view) {
        deposit_again = (Button) view.findViewById(R.id.deposit_again);
        loading_layout = (LinearLayout) view.findViewById(R.id.loading);
        success_layout = (LinearLayout) view.findViewById(R.id.txn_success);
        failure_layout = (LinearLayout) view.findViewById(R.id.txn_failure);
        error_layout = (LinearLayout) view.findViewById(R.id.api_error);
        txn_id = (TextView) view.findViewById(R.id.txn_id);
        deposit_amount = (TextView) view.findViewById(R.id.deposit_amount);
        bonus_amount = (TextView) view.findViewById(R.id.bonus_amount);
        user_balance = (TextView) view.findViewById(R.id.user_balance);
        bonus_label = (TextView) view.findViewById(R.id.bonus_label);
        txn_id_failed = (TextView) view.findViewById(R.id.txn_id_failed);
        txn_id_error = (TextView) view.findViewById(R.id.txn_id_error);
        main_layout = (RelativeLayout) view.findViewById(R.id.main_layout);
        close_btn = (TextView) view.findViewById(R.id.close_btn);
        bonus_divider = view.findViewById(R.id.bonus_divider);
    }

    private void handleBackButton(View view) {
        //check for back key pressed event in deposit result screen
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    //navigate back to Home screen
                    main_layout.setAlpha(1f);
                    main_layout.setVisibility(View.VISIBLE);
                    main_layout.animate().alpha(0.0f)
                            .setDuration(500)
                            .setListener(null);
                    Intent resultOrderIntent = new Intent(getContext(), HomeActivity.class);
                    resultOrderIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent
                            .FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(resultOrderIntent);
                    if (!(getActivity() instanceof HomeActivity)) getActivity().finish();

                    // Returning true consumes the back key, so the default back-stack pop does not
                    // also run. Every other key returns false and is passed on.
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Each show method hides the other three panels and fades its own in from alpha 0 to 1 over
     * 500 ms, so one panel is visible at a time.
     */
    private void showProgress() {
        failure_layout.setVisibility(View.GONE);
        success_layout.setVisibility(View.GONE);
        error_layout.setVisibility(View.GONE);
        loading_layout.setAlpha(0f);
        loading_layout.setVisibility(View.VISIBLE);
        loading_layout.animate().alpha(1f)
                .setDuration(500)
                .setListener(null);
    }

    private void showSuccess(String orderid, String amount, String usr_balance, int bonus) {
        loading_layout.setVisibility(View.GONE);
        failure_layout.setVisibility(View.GONE);
        error_layout.setVisibility(View.GONE);
        success_layout.setAlpha(0f);
        success_layout.setVisibility(View.VISIBLE);
        success_layout.animate().alpha(1f)
                .setDuration(500)
                .setListener(null);
        // The success panel shows the order id taken from the response. The failure and error
        // panels show the id that was requested.
        txn_id.setText("Your transaction ID is " + orderid);
        deposit_amount.setText(amount);
        user_balance.setText(usr_balance);
        // A bonus of 0 hides the amount, label and divider. Any other value is shown as its
        // decimal text, for example 50 becomes "50".
        if (bonus == 0) {
            bonus_amount.setVisibility(View.GONE);
            bonus_label.setVisibility(View.GONE);
            bonus_divider.setVisibility(View.GONE);
        } else
            bonus_amount.setText(String.valueOf(bonus));
    }

    private void showFailure(String orderid) {
        loading_layout.setVisibility(View.GONE);
        success_layout.setVisibility(View.GONE);
        error_layout.setVisibility(View.GONE);
        txn_id_failed.setText("Your transaction ID is " + orderid);
        failure_layout.setAlpha(0f);
        failure_layout.setVisibility(View.VISIBLE);
        failure_layout.animate().alpha(1f)
                .setDuration(500)
                .setListener(null);
    }

    private void showError(String orderid) {
        loading_layout.setVisibility(View.GONE);
        success_layout.setVisibility(View.GONE);
        failure_layout.setVisibility(View.GONE);
        txn_id_error.setText("Your transaction ID is " + orderid);
        error_layout.setAlpha(0f);
        error_layout.setVisibility(View.VISIBLE);
        error_layout.animate().alpha(1f)
                .setDuration(500)
                .setListener(null);
    }

    private void getTransactionStatus(final String orderId) {
        try {
            // The token is read from preferences on every poll, and the getHeaders override below
            // uses this local copy.
            final String TOKEN = PrefManager.getString(getContext(), "accessTokenREST", "");
            RequestQueue queue = VolleySingleton.getInstance(getContext()).getRequestQueue();
            // The order id goes into the query string as given, and the request is a GET despite
            // the variable name.
            String url = Utils.SERVER_ADDRESS + "api/v1/get-order-status/?orderid=" + orderId;
            Log.w(TAG, url);
            StringRequest postRequest = new StringRequest(Request.Method.GET, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // response
                            Log.d(TAG, "Response: " + response.toString());
                            try {
                                JSONObject resp = new JSONObject(response.toString());

                                // Both keys are optional. An empty string reaches the tracker,
                                // which turns an empty count into "0".
                                String respOrderId= "";
                                String count = "";

                                if(resp.has("orderid"))
                                    respOrderId = resp.getString("orderid");

                                if(resp.has("depositCount"))
                                    count = resp.getString("depositCount");

                                // A missing "status", "orderstatus" or any other key a panel
                                // reads with getString/getInt throws JSONException and goes to the
                                // catch below, which re-polls instead of showing a result.
                                if (resp.getString("status").equalsIgnoreCase("Success")) {
                                    // Tracking runs before the panel is shown; a key it lacks or an
                                    // amount it cannot parse skips the tracking, not the panel.
                                    try {
                                        trackPaymentResponseEventWE("success", resp.getString("order_amount"), resp.getString("bonuscode"), resp.getString("modeofdeposit"),resp.getString("player_first_deposit"), respOrderId, count);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    showSuccess(resp.getString("orderid"), resp.getString("order_amount"), resp.getString("user_balance"), resp.getInt("bonus"));
                                } else if (resp.getString("orderstatus").equalsIgnoreCase("failed")) {
                                    try {
                                        // Failed orders pass null for the first-deposit flag. The
                                        // tracker does not read that parameter.
                                        trackPaymentResponseEventWE("failed", resp.getString("order_amount"), resp.getString("bonuscode"), resp.getString("modeofdeposit"),null, respOrderId, count);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    showFailure(orderId);
                                } else {
                                    // Created and pending orders show the failure panel while a
                                    // re-poll is scheduled. If a later response reports Success,
                                    // showSuccess replaces that panel. After the deadline, no
                                    // re-poll is scheduled and the failure panel stays.
                                    if (resp.getString("orderstatus").equalsIgnoreCase("created") || resp.getString("orderstatus").equalsIgnoreCase("pending")) {
                                        if (nextTime.after(Calendar.getInstance())) {
                                            pollHandler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    getTransactionStatus(orderId);
                                                }
                                            }, 5000);
                                        }
                                        showFailure(orderId);
                                    } else
                                    {
                                        // Any other orderstatus is final. It is tracked as failed
                                        // and shown as failure, with no re-poll.
                                        try {
                                            trackPaymentResponseEventWE("failed", resp.getString("order_amount"), resp.getString("bonuscode"), resp.getString("modeofdeposit"),null, respOrderId, count);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        showFailure(orderId);
                                    }
                                }
                            } catch (Exception ex) {
                                // Reached when the body is not JSON or lacks a key that is read.
                                // Before the deadline it retries in 5 seconds. After the deadline
                                // it shows the error panel, and polling stops.
                                if (nextTime.after(Calendar.getInstance())) {
                                    pollHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            getTransactionStatus(orderId);
                                        }
                                    }, 5000);
                                } else
                                    showError(orderId);
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // error
                            Log.d(TAG, "Error Resp: " + error.toString());
                            // A transport or HTTP error shows the error panel at once and
                            // schedules no re-poll. Volley's own retries, set below, have already
                            // been used up by this point.
                            showError(orderId);
                            NetworkResponse networkResponse = error.networkResponse;
                            // For a server error, the body is decoded with the charset from its
                            // headers, defaulting to UTF-8. It is only logged and test-parsed, so
                            // nothing from it reaches the screen.
                            if (error instanceof ServerError && networkResponse != null) {
                                try {
                                    String res = new String(networkResponse.data, HttpHeaderParser.parseCharset(networkResponse.headers, "utf-8"));
                                    Log.d(TAG, "Error: " + res);
                                    try {
                                        new JSONObject(res);
                                    } catch (Exception exc) {
                                        // didn't work
                                        Log.e(TAG, "EXP: parsing error for login -->> " + exc.toString());
                                    }

                                } catch (UnsupportedEncodingException e1) {
                                    // Couldn't properly decode data to string
                                    e1.printStackTrace();
                                }
                            }
                        }
                    }
            ) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    // The access token is sent with the "Token" scheme in the Authorization
                    // header.
                    headers.put("Authorization", "Token " + TOKEN);
                    return headers;
                }

                @Override
                public String getBodyContentType() {
                    return "application/x-www-form-urlencoded; charset=UTF-8";
                }
            };
            // Volley's DefaultRetryPolicy grows the timeout by the multiplier after each attempt.
            // That gives up to 3 attempts with timeouts of 2500, 7500 and 22500 ms before the
            // error listener runs.
            postRequest.setRetryPolicy(new DefaultRetryPolicy(
                    2500,
                    2,
                    2.0f));
            queue.add(postRequest);
        } catch (Exception ex) {
            // A failure while building or queuing the request is only printed. No panel changes,
            // and no re-poll is scheduled.
            ex.printStackTrace();
        }
    }

    /**
     * Sends a deposit event with CommonEventTracker, carrying the same properties as both a map
     * and a Bundle. Callers wrap each call in try/catch, so an exception here skips the tracking
     * but not the panel update.
     */
    private void trackPaymentResponseEventWE(String result, String amount, String bonuscode, String modeofdeposit, String player_first_deposit, String UniqueTxnID, String depositCount) {
        // this is for CleverTap event and profile update
        if(depositCount == null || depositCount.equalsIgnoreCase(""))
            depositCount = "0";

        if(amount == null || amount.equalsIgnoreCase(""))
            amount = "0";

        Map<String, Object> clevertapParams = new HashMap<>();//Event properties for CleverTap
        clevertapParams.put(CommonEventTracker.Key_Identity, PrefManager.getString(getContext(), "playerUserID", ""));
        clevertapParams.put("device_type", getDeviceType());
        clevertapParams.put("client_type", Utils.CLIENT_TYPE);
        // Float.parseFloat throws NumberFormatException on text such as "abc". A value like
        // "500.00" becomes 500.0, and that value is also passed as a Double to each purchase
        // event.
        clevertapParams.put("amount", Float.parseFloat(amount));
        clevertapParams.put("bonuscode", bonuscode);
        clevertapParams.put("modeofdeposit", modeofdeposit);
        clevertapParams.put("UniqueTxnID", UniqueTxnID);
        // Integer.valueOf accepts only integer text. A count such as "1.0" throws here, before any
        // event is sent.
        clevertapParams.put("depositNumber", Integer.valueOf(depositCount));


        Bundle logParams = new Bundle();
        logParams.putString("userId", PrefManager.getString(getContext(), "playerUserID", ""));
        logParams.putString("device_type", getDeviceType());
        logParams.putString("client_type", Utils.CLIENT_TYPE);
        logParams.putFloat("amount", Float.parseFloat(amount));
        logParams.putString("bonuscode", bonuscode);
        logParams.putString("modeofdeposit", modeofdeposit);
        logParams.putString("UniqueTxnID", UniqueTxnID);
        logParams.putInt("depositNumber", Integer.valueOf(depositCount));

        if(result.equalsIgnoreCase("success")) {
           Map<String,Object> profileUpdate = new HashMap<>();
           // If the current date cannot be turned into a Date, the date keys are left out, but the
           // events are still tracked.
           Date dt = CommonEventTracker.getDateObject(Utils.getCurrentDate());

            if(dt != null)
            {
                profileUpdate.put(CommonEventTracker.Key_last_deposit_at,dt);
            }

            //Track event
            CommonEventTracker.trackPurchaseEvent("DepositSuccess", "Deposit Success", clevertapParams, getContext(), logParams ,Double.valueOf(amount));
            // Every success first sends a generic DepositSuccess event. A count of "1" also sends
            // the first-deposit event and records the first-deposit date. A count of "2" or "3"
            // sends its own extra event, and "4" or more sends only the generic one.
            if(depositCount.equalsIgnoreCase("1")) {
                if(dt != null)
                {
                    profileUpdate.put(CommonEventTracker.Key_first_deposit_at,dt);
                }
                CommonEventTracker.trackPurchaseEvent("FirstDepositSuccess", "First Deposit Success", clevertapParams, getContext(), logParams ,Double.valueOf(amount));
            }
            else if(depositCount.equalsIgnoreCase("2"))
                CommonEventTracker.trackPurchaseEvent("SecondDepositSuccess", "Second Deposit Success", clevertapParams, getContext(), logParams ,Double.valueOf(amount));
            else if(depositCount.equalsIgnoreCase("3"))
                CommonEventTracker.trackPurchaseEvent("ThirdDepositSuccess", "Third Deposit Success", clevertapParams, getContext(), logParams ,Double.valueOf(amount));

            // The profile update is sent even when the map is empty, which happens when no date
            // could be built.
            CommonEventTracker.updateProfileCleverTap(getContext(), profileUpdate);
        }
        else
        {
            //Track event
            CommonEventTracker.trackPurchaseEvent("DepositFailed", "Deposit Failed", clevertapParams, getContext(), logParams ,Double.valueOf(amount));
        }
    }

}
