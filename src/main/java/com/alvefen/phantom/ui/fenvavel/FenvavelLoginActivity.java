/*
 * Loads the login URL from resources into a WebView with JavaScript on and inspects each
 * navigation. Addresses starting with http stay in the WebView; any other scheme goes to the
 * system as a view intent, and this screen then closes.
 */
package com.alvefen.phantom.ui.fenvavel;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alvefen.phantom.R;
import com.alvefen.phantom.ui.BaseActivity;
import com.alvefen.phantom.util.ActivityUtils;

/**
 * The camera account's login page (web OAuth). Its redirect to the app's own scheme
 * (phantom://fenvavel_auth?code=...) is handed to the system, which opens UriRedirectActivity.
 */
public class FenvavelLoginActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fenvavel_login);
        ActivityUtils.setupActionBar(this);
        WebView webView = (WebView) findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Both http and https start with "http", so they load in place; any other scheme
                // falls through to the intent below.
                if (url.startsWith("http")) {
                    return false;
                }
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                // Finishing removes the login page from the back stack, so pressing back does not
                // return to it.
                finish();
                // Returning true stops the WebView from loading the URL itself.
                return true;
            }
        });
        webView.loadUrl(getString(R.string.fenvavel_login_url));
    }
}
