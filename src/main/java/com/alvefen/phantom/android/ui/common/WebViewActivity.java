/*
 * Hosts a WebView built in code for subclasses, which supply its clients and register JavaScript
 * functions. The static loadUrl helpers add the user's token as an auth_token query parameter and
 * start the target activity with the URL as an extra. onCreate reads that extra, falling back to a
 * fixed default URL. It then builds the WebView and bridge, registers the subclass's functions and
 * then the payment function, and loads the page with the headers from getHeaders. Payment results
 * return through onPayFinish as toasts, and onDestroy clears cookies and destroys the view.
 */
package com.alvefen.phantom.android.ui.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.Config;
import com.alvefen.phantom.android.api.provider.Users;
import com.alvefen.phantom.android.ui.BaseActivity;
import com.alvefen.phantom.android.util.AlipayPayTask;
import com.alvefen.phantom.utils.PhantomUtil;
import com.imatlas.jsb.JavascriptBridge;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class WebViewActivity extends BaseActivity implements AlipayPayTask.OnPayFinish {
    public static final String EXTRA_URL = "url";

    private WebView webView;
    private JavascriptBridge bridge;

    /**
     * Always opens InternalWebViewActivity. Example with token T: "a?x=1" becomes
     * "a?x=1&auth_token=T", "a?" becomes "a?auth_token=T", and "a" becomes "a?auth_token=T".
     */
    public static void loadUrl(Context context, String urlParam) {
        String token = PhantomUtil.getUserToken(context);

        Intent intent = new Intent(context, InternalWebViewActivity.class);
        String url = urlParam;
        if (urlParam.contains("?") && !url.endsWith("?")) {
            url = urlParam + "&auth_token=" + token;
        } else {
            url = urlParam + (urlParam.endsWith("?") ? "" : "?") + "auth_token=" + token;
        }
        intent.putExtra(EXTRA_URL, url);

        context.startActivity(intent);
    }

    /**
     * Builds the URL the same way as the overload above but starts the given class, which must
     * read EXTRA_URL.
     */
    public static void loadUrl(Context context, String urlParam, Class<? extends Activity> clazz) {
        String token = PhantomUtil.getUserToken(context);

        Intent intent = new Intent(context, clazz);
        String url = urlParam;
        if (urlParam.contains("?") && !url.endsWith("?")) {
            url = urlParam + "&auth_token=" + token;
        } else {
            url = urlParam + (urlParam.endsWith("?") ? "" : "?") + "auth_token=" + token;
        }
        intent.putExtra(EXTRA_URL, url);

        context.startActivity(intent);
    }

    /**
     * Builds a new map on every call; the Authorization value is "token " followed by the access
     * token from Users, read separately from the token that loadUrl puts in the URL.
     */
    public static Map<String, String> getHeaders(Context context) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Device-UUID", Config.getDeviceUuid(context));
        headers.put("User-Agent", Config.USER_AGENT);

        String token = Users.getAccessToken(context);
        headers.put("Authorization", "token " + token);
        return headers;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Setup is skipped when the activity is already finishing, which leaves webView null for
        // onDestroy to check.
        if (!isFinishing()) {
            String url = getIntent().getStringExtra(EXTRA_URL);
            if (TextUtils.isEmpty(url)) {
                url = "http://smarthome.example";
            }

            webView = initWebView();
            bridge = new JavascriptBridge(webView);

            // register custom js bridge
            onBindJavaScript(bridge);

            // bind default js bridge
            bindAlipayJs(bridge);

            setContentView(webView);

            // The load comes after both bridge registrations so the page's scripts can reach those
            // functions.
            webView.loadUrl(url, getHeaders(this));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // CookieManager is process-wide, so this clears cookies for every WebView in the app, not
        // only this one.
        removeCookies();
        if (webView != null) {
            webView.destroy();
        }
    }

    private void removeCookies() {
        CookieManager.getInstance().removeAllCookie();
    }

    private WebView initWebView() {
        WebView webView = new WebView(this);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setUserAgentString(Config.USER_AGENT);

        // custom web chrome client.
        WebChromeClient chromeClient = customWebChromeClient();
        // A null from either abstract hook falls back to a default client.
        if (chromeClient != null) {
            webView.setWebChromeClient(chromeClient);
        } else {
            webView.setWebChromeClient(new WebChromeClient());
        }

        // custom web view client.
        WebViewClient client = customWebViewClient();
        if (client != null) {
            webView.setWebViewClient(client);
        } else {
            webView.setWebViewClient(new WebViewClient());
        }

        return webView;
    }

    protected WebView getWebView() {
        return webView;
    }

    protected abstract WebViewClient customWebViewClient();

    protected abstract WebChromeClient customWebChromeClient();

    /**
     * 如果需要对JavaScript提供自定义的接口，通过该接口将方法传入JavaScript中.
     *
     * @param bridge JavaScript 功能提供对象
     */
    protected abstract void onBindJavaScript(JavascriptBridge bridge);

    /* AlipayJs */
    private final JavascriptBridge.Function alipayCallbackUrl = new JavascriptBridge.Function() {
        // Reads the "url" key and starts the pay task with it on the UI thread; a missing key is
        // swallowed and nothing happens. Every path returns null to the JavaScript caller.
        @Override
        public Object execute(JSONObject jsonObject) {
            if (jsonObject != null) {
                try {
                    final String payInfo = jsonObject.getString("url");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new AlipayPayTask(WebViewActivity.this, WebViewActivity.this).execute(payInfo);
                        }
                    });
                } catch (JSONException ignored) {
                }
            }
            return null;
        }
    };

    private void bindAlipayJs(JavascriptBridge bridge) {
        bridge.addJavaMethod("alipayCallbackUrl", alipayCallbackUrl);
    }

    @Override
    public void onPayFinish(boolean result) {
        // Called by the pay task with its outcome; it only shows a success or failure toast.
        if (result) {
            showToast(R.string.toast_pay_success);
        } else {
            showToast(R.string.toast_pay_failed);
        }
    }
}
