/*
 * Wraps a support message in a request whose delegate is this builder; execute then POSTs it as a
 * form field through Volley and blocks on a future for the reply. A reply that parses is posted to
 * the listener as a result, and any failure becomes a fail message, taken from the server's JSON
 * "message" when it has one. Volley delivers replies on the main thread, so calling execute on
 * that thread would wait out the full timeout.
 */
package in.glg.rummy.packagedev.android.api.builders;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import in.glg.rummy.NetworkProvider.VolleySingleton;
import in.glg.rummy.models.EmailUsResult;
import in.glg.rummy.packagedev.android.api.base.builders.BaseBuilder;
import in.glg.rummy.packagedev.android.api.base.builders.OnRequestListener;
import in.glg.rummy.packagedev.android.api.base.requests.AbstractDataRequest;
import in.glg.rummy.packagedev.android.api.base.result.DataResult;
import in.glg.rummy.packagedev.android.api.requests.EmailUsRequest;
import in.glg.rummy.utils.PrefManager;
import in.glg.rummy.utils.Utils;

/**
 * Sends the user's message to support (api/v1/email-us/) and hands back the server's reply.
 * Runs on the request runner's background thread.
 */
public class EmailUsBuilder extends BaseBuilder {

    private final Context mContext;

    public EmailUsBuilder(Context context, OnRequestListener listener) {
        super(listener);
        // The application context outlives whatever activity created the builder, so keeping it
        // here does not hold that activity.
        mContext = context.getApplicationContext();
    }

    /**
     * Setting the delegate to this builder means whoever runs the request calls back into execute
     * below.
     */
    public EmailUsRequest build(String message) {
        EmailUsRequest request = new EmailUsRequest();
        request.message = message;
        request.requestDelegate = this;
        return request;
    }

    @Override
    public void execute(AbstractDataRequest request) {
        final EmailUsRequest emailUsRequest = (EmailUsRequest) request;
        // Read once per call; when nothing is stored under this key, the given default is used and
        // no Authorization header is sent.
        final String token = PrefManager.getString(mContext, "accessTokenREST", "");
        // The future serves as both success and error listener, so get() either returns the body
        // or throws with the VolleyError as its cause.
        RequestFuture<String> future = RequestFuture.newFuture();
        // The URL is built from SERVER_ADDRESS on each call, so a changed address takes effect
        // here, unlike the URLs Utils precomputes.
        StringRequest strReq = new StringRequest(Request.Method.POST, Utils.SERVER_ADDRESS + "api/v1/email-us/", future, future) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("message", emailUsRequest.message);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                if (!token.isEmpty()) {
                    headers.put("Authorization", "Token " + token);
                }
                return headers;
            }
        };
        // A 10000 ms socket timeout with zero retries, so the send is tried once; the 2.0 backoff
        // multiplier only matters on retries.
        strReq.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 2.0F));
        VolleySingleton.getInstance(mContext).getRequestQueue().add(strReq);
        try {
            // Waits at most 30 s; a timeout throws TimeoutException, whose cause is null, so the
            // default text is reported.
            String response = future.get(30, TimeUnit.SECONDS);
            // Gson maps the body onto EmailUsResult; a body that is not valid JSON throws here and
            // is reported as a failure by the catch.
            sendOnResultMessage(new DataResult<EmailUsResult>(new Gson().fromJson(response, EmailUsResult.class)));
        } catch (Exception e) {
            String message = "Could not send your message, please try again";
            // Only errors that received an HTTP reply carry networkResponse; errors with no reply
            // keep the default text.
            if (e.getCause() instanceof VolleyError && ((VolleyError) e.getCause()).networkResponse != null) {
                NetworkResponse networkResponse = ((VolleyError) e.getCause()).networkResponse;
                try {
                    // For example, a body of {"message":"Try later"} yields "Try later"; a body
                    // that is not JSON, or has no "message" key, throws and the default stays.
                    message = new JSONObject(new String(networkResponse.data, StandardCharsets.UTF_8)).getString("message");
                } catch (Exception ignored) {
                }
            }
            // Each execute call ends in exactly one message to the listener: a result or a fail.
            sendOnFailMessage(message);
        }
    }
}
