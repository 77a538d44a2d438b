/*
 * Shows one promotion. It reads a URL and a title from the fragment arguments, fetches JSON from
 * that URL, and renders the HTML of the first entry in its promotions list inside a WebView. The
 * play and deposit buttons become visible once the WebView reports the page finished. Play clicks
 * the activity's home view, and deposit calls checkPlayerDeposit. Each time the view is created, a
 * PromotionChecked analytics event is sent with the user id, device type and client type.
 */
package in.glg.rummy.fragments;

import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import in.glg.rummy.CommonMethods.CommonMethods;
import in.glg.rummy.NetworkProvider.VolleySingleton;
import in.glg.rummy.R;
import in.glg.rummy.activities.HomeActivity;
import in.glg.rummy.utils.CommonEventTracker;
import in.glg.rummy.utils.PrefManager;
import in.glg.rummy.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ViewPromotionsFragment extends BaseFragment {
    private String TAG = ViewPromotionsFragment.class.getName();
    private WebView webView;
    private TextView title;
    private Button play_now_btn,deposit_now_btn;
    /**
     * Request address taken from the "url" argument; it stays empty when the fragment has no
     * arguments.
     */
    private String URL = "";

    public ViewPromotionsFragment() {
        //NO arg constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_view_promotion, container, false);
        handleBackButton(view);
        setIdsToViews(view);
        view.findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popFragment(ViewPromotionsFragment.class.getName());
            }
        });
        Bundle data = getArguments();
        // Without arguments, no title is set and no request is made, so the screen keeps its
        // layout defaults.
        if (data != null) {
            URL = data.getString("url","");
            // The title falls back to "Promotions" when the "title" key is absent and is
            // title-cased by Utils either way.
            title.setText(Utils.toTitleCase(data.getString("title","Promotions")));
            getPromotionsData();
        }
        play_now_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Performs a click on the activity's home view so HomeActivity handles it like a
                // tap there. Any exception, such as a null view or a different activity type, is
                // ignored.
                try {
                    ((HomeActivity) getActivity()).findViewById(R.id.home).performClick();
                } catch (Exception e){
                    //Do nothing...
                }
            }
        });

        deposit_now_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    // Any exception thrown by checkPlayerDeposit is swallowed, so a failed deposit
                    // check leaves the screen unchanged.
                    checkPlayerDeposit(getContext());
                }catch (Exception e){
                    //do nothing
                }
            }
        });

        // Runs on every onCreateView, so the event fires again each time this view is rebuilt.
        trackPromotionCheckedEventWE();

        return view;
    }

    private void setIdsToViews(View view) {
        webView = (WebView)view.findViewById(R.id.webView);
        title = (TextView) view.findViewById(R.id.textView);
        play_now_btn = (Button) view.findViewById(R.id.play_now_btn);
        deposit_now_btn = (Button) view.findViewById(R.id.deposit_now_btn);
    }

    private void handleBackButton(View rootView){
        //set on key listener to root view
        rootView.setFocusable(true);
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        // Unlike the other screens, this listener keeps no flag: any event with the back key code
        // pops this fragment, and every other key is passed on by returning false.
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event ) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    popFragment(ViewPromotionsFragment.class.getName());
                    return true;
                }
                return false;
            }
        } );
    }

    /**
     * Sends a GET to the URL from the arguments exactly as given, with no auth header. The reply
     * drives showContent, and errors only log or toast.
     */
    private void getPromotionsData(){
        try {
            RequestQueue requestQueue = VolleySingleton.getInstance(getContext()).getRequestQueue();
            StringRequest stringRequest = new StringRequest(Request.Method.GET, URL, new com.android.volley.Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d(TAG, "Response: " + response.toString());
                    try {
                        JSONObject jsonResponse = new JSONObject(response.toString());
                        JSONObject data = jsonResponse.getJSONObject("data");
                        // Only element 0 is used. An empty list makes getJSONObject(0) throw,
                        // which is caught and logged, so nothing is rendered.
                        JSONArray promotionList = data.getJSONArray("promotions_list");
                        showContent(promotionList.getJSONObject(0));
                    } catch (Exception e) {
                        Log.e(TAG, "EXP: Parsing success response  -->> " + e.toString());
                    }
                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d(TAG, "Error Resp: " + error.toString());
                    // A lost connection is detected by the class name appearing in the error's
                    // text, and the user gets a retry toast.
                    if (error.toString().contains("NoConnectionError")) {
                        CommonMethods.showToast(getContext(), "Oops! Connectivity Problem. Please try again!");
                    }
                    NetworkResponse errorResponse = error.networkResponse;
                    // A server error body is decoded with the charset from its headers, or utf-8,
                    // and then only logged; the screen is not changed.
                    if (error instanceof ServerError && errorResponse != null) {
                        try {
                            String res = new String(errorResponse.data, HttpHeaderParser.parseCharset(errorResponse.headers, "utf-8"));
                            Log.d(TAG, "Error: " + res);
                            try {
                                JSONObject jsonObject = new JSONObject(res);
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
                 * Form-encoded request body content type
                 * */
                @Override
                public String getBodyContentType() {
                    return "application/x-www-form-urlencoded; charset=UTF-8";
                }

            };
            // Volley adds timeout times multiplier to the timeout on each retry, so 2 retries
            // allow up to three attempts, timing out at 2500, 7500 and 22500 ms.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(2500, 2, 2.0f));
            requestQueue.add(stringRequest);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Renders the entry's "content" HTML; a missing key throws and is only logged, leaving the
     * WebView empty.
     */
    private void showContent(JSONObject data){
        try{
            // Base64, so a '#' or '%' in the HTML (a CSS colour, "10%") is not read as URL syntax.
            webView.loadData(Base64.encodeToString(data.getString("content").getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP),  "text/html; charset=utf-8", "base64");
            webView.setWebViewClient(new WebViewClient(){
                @Override
                public void onPageFinished(WebView view, String url) {
                    // The buttons are revealed only when the WebView reports the page finished, so
                    // they appear after the promotion has rendered.
                    play_now_btn.setVisibility(View.VISIBLE);
                    deposit_now_btn.setVisibility(View.VISIBLE);
                }
            });

        } catch (Exception e){
            Log.e(TAG, "EXP: showContent -->> " + e.toString());
        }
    }

    private void trackPromotionCheckedEventWE(){
        // The same three values go to two sinks: this map keys the user id with
        // CommonEventTracker.Key_Identity, while the bundle below uses "userId". Both read
        // "playerUserID" from prefs with an empty default.
        Map<String, Object> eventMap = new HashMap<String, Object>();
        eventMap.put(CommonEventTracker.Key_Identity, PrefManager.getString(getContext(), "playerUserID", ""));
        eventMap.put("device_type", getDeviceType());
        eventMap.put("client_type", Utils.CLIENT_TYPE);

        Bundle analyticsMap = new Bundle();
        analyticsMap.putString("userId", PrefManager.getString(getContext(), "playerUserID", ""));
        analyticsMap.putString("device_type", getDeviceType());
        analyticsMap.putString("client_type", Utils.CLIENT_TYPE);

        // Passes the event name, its display name, both maps and the context to CommonEventTracker
        // in a single call.
        CommonEventTracker.trackEvent("PromotionChecked", "Promotion Checked", eventMap, getContext(), analyticsMap);
    }
}
