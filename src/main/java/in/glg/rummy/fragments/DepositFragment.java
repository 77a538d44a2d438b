/*
 * Shows the deposit page in a WebView and hands its result screens and UPI payments back to native
 * code. onCreateView builds the page URL and auth header, and a JavaScript bridge named "Android"
 * lets the page call nextScreen or upiPayment. upiPayment stores the order id, then openUpiApp
 * either opens a UPI app through upiappopenlauncher or loads the page's fallback URL. When the UPI
 * app returns, the launcher callback shows DepositResultFragment with the stored order id. TOKEN
 * and PAGE_URL are static, so every instance shares them and each onCreateView overwrites them.
 */
package in.glg.rummy.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import in.glg.rummy.R;
import in.glg.rummy.RummyApplication;
import in.glg.rummy.activities.HomeActivity;
import in.glg.rummy.api.response.LoginResponse;
import in.glg.rummy.utils.CommonEventTracker;
import in.glg.rummy.utils.PrefManager;
import in.glg.rummy.utils.Utils;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DepositFragment extends BaseFragment {

    /**
     * Package names that openUpiApp matches against the URL scheme, and that isAppInstalled and
     * isAppUpiReady look up.
     */
    private static String GOOGLE_PAY_PACKAGE_NAME = "com.google.android.apps.nbu.paisa.user";
    private static String PAYTM_PACKAGE_NAME = "net.one97.paytm";
    private static String PHONE_PE_PACKAGE_NAME = "com.phonepe.app";
    private static String BHIM_UPI_PACKAGE_NAME = "in.org.npci.upiapp";

    private WebView mWebView;
    private static String PAGE_URL;
    private ProgressBar progress;
    LoginResponse userData;
    private static String TOKEN = "";
    private String TAG = DepositFragment.class.getName();
    /**
     * Keeps the launcher callback from pushing DepositResultFragment more than once for the same
     * fragment instance.
     */
    private boolean isCalledSuccess = false;
    /**
     * Set by upiPayment before the UPI app opens, and read back in the launcher callback, which
     * gets no order id of its own.
     */
    private String orderId_global = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.fragment_deposit, container, false);
        handleBackButton(v);
        setIdsToViews(v);

        // Falls back to an empty token, which still sends an "Authorization: Token " header.
        TOKEN = PrefManager.getString(getContext(), "accessTokenREST", "");
        // For example, this gives SERVER_ADDRESS +
        // "sendpaymentrequest/?client_type=C&device_type=D", and the campaign query may be
        // appended below.
        PAGE_URL = Utils.SERVER_ADDRESS + "sendpaymentrequest/" + "?client_type=" + Utils.CLIENT_TYPE + "&" + "device_type=" + getDeviceType();


        v.findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                DepositFragment.this.popFragment(DepositFragment.class.getName());
            }
        });

        userData = ((RummyApplication) getActivity().getApplication()).getUserData();
        // Campaign parameters are added only while the stored deep-link time is within the expiry
        // window; the stored string is appended after "&" unchanged.
        if (!IsDeepLinkExpire()) {
            if (!PrefManager.getString(getContext(), "all_compaign_data", "").equalsIgnoreCase("")) {
                PAGE_URL = PAGE_URL + "&" + PrefManager.getString(getContext(), "all_compaign_data", "");
            }
        }
        mWebView = (WebView) v.findViewById(R.id.webView);
        // The page reaches WebAppInterface as window.Android, so the JavaScript interface must be
        // added before loadUrl for the first page to see it.
        mWebView.addJavascriptInterface(new WebAppInterface(getContext()), "Android");
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setLoadsImagesAutomatically(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.setWebViewClient(getWebViewClient());
        // The custom headers go only with this first request; pages loaded later through
        // shouldOverrideUrlLoading are loaded without them.
        mWebView.loadUrl(PAGE_URL, getCustomHeaders());
        return v;
    }

    private Map<String, String> getCustomHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Token " + TOKEN);

        return headers;
    }


    /**
     * Measures whole hours since the "today_date" preference. With no stored time the default 0
     * makes the difference huge, so the link counts as expired.
     */
    private boolean IsDeepLinkExpire() {
        Date dateobj = new Date(System.currentTimeMillis());
        long time = dateobj.getTime();
        long previousTime = PrefManager.getLong(getContext(), "today_date", 0);
        // Spaces are removed before parsing, so " 24 " gives 24. A value that is not a number
        // throws NumberFormatException out of onCreateView.
        int _hoursToBeAdded = Integer.parseInt(PrefManager.getString(getContext(), "expiry_hours", "48").replace(" ", ""));
        long diff = time - previousTime;
        long diffHours = diff / (60 * 60 * 1000);
        // For example, a time stored 50 hours ago with the default 48 gives 50 >= 48, so the link
        // is expired; at 47 hours it is not.
        return diffHours >= _hoursToBeAdded;

    }


    private WebViewClient getWebViewClient() {

        return new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }


            @Override
            public void onReceivedSslError(final WebView webView, final SslErrorHandler handler, SslError error) {
                // Pages with certificate errors are never loaded
                handler.cancel();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The progress bar is hidden after the first page finishes and is never shown
                // again here.
                progress.setVisibility(View.GONE);
            }

        };
    }

    private void handleBackButton(View v) {

        v.setFocusable(true);
        v.setFocusableInTouchMode(true);
        v.requestFocus();
        // Keys reach this listener only while the root view holds focus, which is why the lines
        // above request it.
        v.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                Log.e("flagBackKey@u3", "" + HomeActivity.flagBackKey);
                // The flag flips on every key event, so only every other event goes on to the
                // back-key check. A single back press sends both a down and an up event, and only
                // one of them pops the fragment.
                if (HomeActivity.flagBackKey == 1) {

                    HomeActivity.flagBackKey = 0;
                    return true;
                } else {

                    HomeActivity.flagBackKey = 1;
                }

                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    DepositFragment.this.popFragment(DepositFragment.class.getName());

                    return true;
                }

                return false;
            }
        });
    }

    class MyBrowser extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }

    public class WebAppInterface {
        Context mContext;

        WebAppInterface(Context c) {
            mContext = c;
        }

        /**
         * Called from page JavaScript once an order id exists. It replaces the home content frame
         * with DepositResultFragment and puts it on the back stack.
         */
        @JavascriptInterface
        public void nextScreen(String orderId) {
            Log.w(DepositResultFragment.class.getName(), "ORDER ID: " + orderId);

            DepositResultFragment newFragment = new DepositResultFragment();
            Bundle args = new Bundle();
            args.putString("ORDERID", orderId);
            newFragment.setArguments(args);

            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

// Replace whatever is in the fragment_container view with this fragment,
// and add the transaction to the back stack so the user can navigate back
            transaction.replace(R.id.home_content_frame, newFragment, DepositResultFragment.class.getName());
            transaction.addToBackStack(DepositResultFragment.class.getName());

// Commit the transaction
            transaction.commit();

        }

        @JavascriptInterface
        public void sendDepositEventToTune(String orderIdInfo) {
        }

        /**
         * The page passes both a UPI deep link and a web URL, which openUpiApp loads instead when
         * no suitable app is found.
         */
        @JavascriptInterface
        public void upiPayment(String orderId, String upiUrl, String webUrl) {
            Log.e(TAG, "Order Id: " + orderId);
            orderId_global = orderId;
            openUpiApp(upiUrl, webUrl);
        }

    }


    private void setIdsToViews(View v) {

        this.progress = v.findViewById(R.id.progress);

    }

    private void closeFragment() {
        popFragment(PaymentWebView.class.getName());
    }

    /**
     * commitAllowingStateLoss does not throw if the activity state is already saved, unlike the
     * plain commit used elsewhere in this class.
     */
    public void openFragment(Fragment fragment, boolean backStack, String tag) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.home_content_frame, fragment, tag);
        if (backStack) {
            ft.addToBackStack(tag);
        }
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onStart() {
        super.onStart();
        CommonEventTracker.trackScreenName("DepositScreen", "Deposit Screen", getContext());
    }

    /**
     * Uses only the part before "://" to choose a target package. The chooser lists every app that
     * handles the link, so the chosen package is only used to decide whether to launch or fall
     * back.
     */
    private void openUpiApp(final String upiUrl, final String webUrl) {
        Log.e(TAG, "UPI URL --> " + upiUrl);
        Log.e(TAG, "WEB URL --> " + webUrl);
        Uri uri = Uri.parse(upiUrl);


        Intent intent = new Intent();
        intent.setAction(android.content.Intent.ACTION_VIEW);
        intent.setData(uri);


        // Create the chooser
        Intent chooser = Intent.createChooser(intent, "Pay with...");


        // Returns quietly when the fragment is detached, so neither the launcher nor the fallback
        // page runs.
        if (getContext() == null) {
            return;
        }
        String nameOfApp = "upi";
        String upiScheme = upiUrl.split("://")[0];
        if (upiScheme.contains("phonepe")) {
            nameOfApp = PHONE_PE_PACKAGE_NAME;
        } else if (upiScheme.contains("tez")) {
            nameOfApp = GOOGLE_PAY_PACKAGE_NAME;
        } else if (upiScheme.contains("bhim")) {
            nameOfApp = BHIM_UPI_PACKAGE_NAME;
        } else if (upiScheme.contains("paytm")) {
            nameOfApp = PAYTM_PACKAGE_NAME;
        } else if (!upiUrl.startsWith("upi")) {
            nameOfApp = "";
        }
        // A plain upi:// link names no app: any installed app that takes it will do.
        if (nameOfApp.equals("upi") ? getActivity().getPackageManager().queryIntentActivities(intent, 0).isEmpty()
                : !isAppInstalled(nameOfApp) || !isAppUpiReady(nameOfApp)) {
            // The JavaScript bridge calls this method off the UI thread, so the fallback load is
            // posted to the UI thread.
            Log.e(TAG, "App not found, please install one to continue");
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mWebView.loadUrl(webUrl);
                }
            });

            return;
        }

        // The launcher was registered as a field when the fragment was built, which the Activity
        // Result API needs before launch can be used here.
        this.upiappopenlauncher.launch(chooser);
    }

    /**
     * Runs whenever the UPI app returns, whatever its result code. Success is not checked here,
     * and DepositResultFragment receives the order id with the "isUPI" marker.
     */
    ActivityResultLauncher<Intent> upiappopenlauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    Log.e(TAG, "callign activity result ");
                    Log.e(TAG, "callign activity result =" + result.getResultCode());

                    result.getData();
                    Bundle args = new Bundle();
                    args.putString("ORDERID", orderId_global);
                    args.putString("isUPI", "isUPI");
                    if (getActivity() != null) {

                        if (!isCalledSuccess) {
                            isCalledSuccess = true;
                            DepositResultFragment newFragment = new DepositResultFragment();
                            newFragment.setArguments(args);

                            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

// Replace whatever is in the fragment_container view with this fragment,
// and add the transaction to the back stack so the user can navigate back
                            transaction.replace(R.id.home_content_frame, newFragment, DepositResultFragment.class.getName());
                            transaction.addToBackStack(DepositResultFragment.class.getName());

// Commit the transaction
                            transaction.commit();
                        }


                        // This runs on every callback, including when isCalledSuccess is already
                        // set and no new result screen is pushed.
                        closeFragment();


                    }


                }
            });

    /**
     * Any exception from the lookup, including a missing package, gives false.
     */
    public boolean isAppInstalled(String packageName) {
        PackageManager pm = getActivity().getPackageManager();
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean isAppUpiReady(String packageName) {
        boolean appInstalled;
        Uri uri = Uri.parse("upi://pay");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        PackageManager pm = getActivity().getPackageManager();
        List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
        appInstalled = false;
        for (final ResolveInfo resolveInfo : list) {
            String packageInfo = resolveInfo.activityInfo.packageName;
            if (packageInfo.equalsIgnoreCase(packageName)) {
                appInstalled = true;
            }
        }
        return appInstalled;
    }

}
