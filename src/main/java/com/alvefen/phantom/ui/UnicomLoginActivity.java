/*
 * Shows an OAuth authorization page in a WebView and hands the returned code to
 * UnicomLoginResultActivity. onCreate configures the WebView, attaches pageClient and
 * chromeClient, and loads the authorization address. pageClient then checks every address the page
 * navigates to and stops at the first one that carries a code. Both clients drive the shared
 * progressBar, and the back key walks the page history before leaving.
 */
package com.alvefen.phantom.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.ApiConfig;
import com.alvefen.phantom.util.ActivityUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UnicomLoginActivity extends com.alvefen.phantom.android.ui.BaseActivity {

    private ProgressBar progressBar;

    private String tag = UnicomLoginActivity.class.getSimpleName();

    private WebView webView;

    private WebViewClient pageClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Example: for ...?code=abc123&state=xyz, group 1 is abc123. The group is greedy, so
            // it runs to the last &state in the address and can take in other parameters.
            Pattern p = Pattern.compile(".*code=(.*)&state.*");
            Matcher m = p.matcher(url);
            if (m.matches()) {
                String code = m.group(1);
                UnicomLoginResultActivity.start(UnicomLoginActivity.this, code);
                finish();
            } else {
                // Returning true tells the WebView the app handled the navigation, which it does
                // here by loading non-matching addresses itself.
                view.loadUrl(url);
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            progressBar.setVisibility(View.GONE);
        }
    };

    private WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // newProgress runs from 0 to 100.
            progressBar.setProgress(newProgress);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unicom_login);

        ActivityUtils.setupActionBar(this);

        webView = (WebView) findViewById(R.id.webView);
        // progressBar must be assigned before loadUrl, because both clients use it from the first
        // page start.
        progressBar = (ProgressBar) findViewById(R.id.progress);

        configureWebView(webView);
        webView.setWebViewClient(pageClient);
        webView.setWebChromeClient(chromeClient);

        webView.loadUrl("https://open.wojiazongguan.cn:8080/wohome/oauth2/authorize?response_type=code&appid=YOUR_UNICOM_APP_ID&redirect_uri=https%3A%2F%2Fvendor.example%2Fapi%2Funicom%2Fcallback");
        webView.requestFocus();
    }

    private void configureWebView(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setDomStorageEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setJavaScriptEnabled(true);
        settings.setUserAgentString(ApiConfig.USER_AGENT);
        // LOAD_NO_CACHE makes each load go to the network instead of using cached copies.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the WebView's history; only when no history is left does the
        // default handling run, which closes the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
