/*
 * Shows the server's FAQ page in a web view that sits in the deposit layout. A progress bar stays
 * up until the page finishes loading, and the back button pops this fragment by its class name.
 */
package in.glg.rummy.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import in.glg.rummy.R;
import in.glg.rummy.utils.Utils;

/**
 * The FAQ: the page the server serves, in a web view (the deposit page's layout).
 */
public class FaqFragement extends BaseFragment {

    private WebView mWebView;
    private ProgressBar mProgress;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_deposit, container, false);
        mProgress = (ProgressBar) v.findViewById(R.id.progress);
        v.findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popFragment(FaqFragement.class.getName());
            }
        });
        mWebView = (WebView) v.findViewById(R.id.webView);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // The client hides the progress bar on every page finish, including pages reached by links
        // inside the view; nothing shows it again.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mProgress.setVisibility(View.GONE);
            }
        });
        // The path is appended with no separator, so SERVER_ADDRESS must already end with a slash
        // for this address to be well formed.
        mWebView.loadUrl(Utils.SERVER_ADDRESS + "faq/");
        return v;
    }
}
