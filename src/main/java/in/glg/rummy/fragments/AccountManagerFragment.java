/*
 * Shows the account manager's name, e-mail and phone. onCreateView binds the three text views and
 * the back button, then sends one authorised Volley GET whose answer fills them. The token is the
 * value saved under accessTokenREST through PrefManager, sent in an Authorization header after the
 * word Token. A network error shows a toast only while the fragment is attached; a reply that
 * cannot be parsed is only logged.
 */
package in.glg.rummy.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import in.glg.rummy.CommonMethods.CommonMethods;
import in.glg.rummy.NetworkProvider.VolleySingleton;
import in.glg.rummy.R;
import in.glg.rummy.utils.PrefManager;
import in.glg.rummy.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The player's account manager: name, e-mail and phone from the server.
 */
public class AccountManagerFragment extends BaseFragment {

    private TextView mName;
    private TextView mEmail;
    private TextView mPhone;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_account_manager, container, false);
        mName = (TextView) v.findViewById(R.id.acc_manager_name);
        mEmail = (TextView) v.findViewById(R.id.acc_manager_email);
        mPhone = (TextView) v.findViewById(R.id.acc_manager_phone);
        v.findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pops the back stack down to and including the entry named with this class's
                // name.
                popFragment(AccountManagerFragment.class.getName());
            }
        });
        // Runs on every view creation, so coming back to the screen fetches again; the views are
        // bound first because the reply fills them.
        getManagerDetails();
        return v;
    }

    private void getManagerDetails() {
        // Read once and captured as final, so getHeaders sends the token stored when the request
        // was built.
        final String TOKEN = PrefManager.getString(getContext(), "accessTokenREST", "");
        String url = Utils.SERVER_ADDRESS + "api/v1/account-manger-details/";
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // The fields sit inside a data object, and optString returns "" for a missing
                    // key, so a partial answer leaves that line blank. Missing data or malformed
                    // JSON throws and is only logged.
                    JSONObject data = new JSONObject(response).getJSONObject("data");
                    mName.setText(data.optString("name"));
                    mEmail.setText(data.optString("email"));
                    mPhone.setText(data.optString("phone"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // getContext is null once the fragment is detached, so the toast is skipped then.
                if (isAdded()) {
                    CommonMethods.showToast(getContext(), "Account manager details are not available");
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Token " + TOKEN);
                return headers;
            }
        };
        // Added to the shared request queue, which sends it off the main thread and calls the
        // listeners back on it.
        VolleySingleton.getInstance(getContext()).getRequestQueue().add(request);
    }
}
