package com.alvefen.phantom.ui.fenvavel;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alvefen.phantom.android.ui.BaseActivity;
import com.alvefen.phantom.utils.PhantomUtil;

/**
 * The camera account's sign-in page (OAuth in a WebView). Its redirect to fenvavel_auth?code=... is opened as a
 * view intent, for UriRedirectActivity, which hands the code to FenvavelAuthActivity.
 */
public class FenvavelLoginActivity extends BaseActivity {

    static final String AUTHORIZE_URL = PhantomUtil.API_HOST + "/api/fenvavel/authorize";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                if (!"fenvavel_auth".equals(uri.getHost())) {
                    return false;
                }
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
                finish();
                return true;
            }
        });
        webView.loadUrl(AUTHORIZE_URL);
    }
}
