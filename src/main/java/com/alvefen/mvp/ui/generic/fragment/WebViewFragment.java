/*
 * Hosts a web page inside a generic module screen: the URL comes from the fragment arguments, the
 * page loads uncached with JavaScript and DOM storage on, and a progress bar tracks loading. A
 * script bridge lets the page set the host activity's title, and back presses walk the page
 * history before the host handles them.
 */
package com.alvefen.mvp.ui.generic.fragment;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.growingio.android.sdk.agent.VdsAgent;
import com.alvefen.mvp.data.device.GenericModule;
import com.alvefen.mvp.ui.generic.FragmentView;
import com.alvefen.mvp.ui.generic.GenericModuleActivity;
import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.ApiConfig;

public class WebViewFragment extends FragmentView {

    @BindView(R.id.progressBar_web_loading)ProgressBar progressBar;
    @BindView(R.id.web_view)WebView mWebView;

    /**
     * Stores the URL under the key that onViewCreated reads; a fragment built without these
     * arguments gets null from getArguments there and throws.
     */
    public static WebViewFragment newInstance(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        WebViewFragment fragment = new WebViewFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_web_view, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        // Cache mode is set before any load, so every page, including the first, is fetched
        // without the HTTP cache.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Settings and clients are installed before loadUrl so the progress and page callbacks see
        // the first page.
        initWebView();
        // From API 17, script can reach only methods annotated with @JavascriptInterface. On older
        // versions the bridge is not registered at all. It is added before the first load, so the
        // first page has it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            mWebView.addJavascriptInterface(new JsBridge(), "PhantomBridge");
        }
        String url = getArguments().getString("url");
        // A missing or empty URL shows a message and closes the host activity instead of loading
        // anything.
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        } else {
            showToast("没有配置地址");
            getActivity().finish();
        }
    }

    private void initWebView() {
        configureWebView(mWebView);
        VdsAgent.setWebChromeClient(mWebView, chromeClient);
        mWebView.setWebViewClient(webViewClient);
    }

    private void configureWebView(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setDomStorageEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setJavaScriptEnabled(true);
        // Every request from this view carries the app's shared user agent string.
        settings.setUserAgentString(ApiConfig.USER_AGENT);
    }

    private WebViewClient webViewClient = new WebViewClient() {
        // The bar is shown when a page starts and hidden when it finishes, while the chrome client
        // fills it with WebView's 0–100 progress.
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.GONE);
        }
    };

    private WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            progressBar.setProgress(newProgress);
        }
    };

    /**
     * Returns true when the back press went to the page history; the host should act on the press
     * only when this returns false.
     */
    public boolean handleBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    /**
     * Loads the page again (the host's refresh menu item).
     */
    public void reload() {
        mWebView.reload();
    }

    /**
     * The page shows the module's state itself.
     */
    @Override
    protected void updateModule(GenericModule module) {
    }

    /**
     * Register JsBridge for website to call Android functions
     */
    public class JsBridge {

        /**
         * Page script calls this on a WebView thread rather than the UI thread, so the title
         * change is posted to the UI thread; empty or null titles are ignored.
         */
        @JavascriptInterface
        public void setTitle(String title) {
            if (!TextUtils.isEmpty(title)) {
                getActivity().runOnUiThread(() -> setActivityTitle(title));
            }
        }

        /*package*/ void setActivityTitle(String title) {
            // Titles are applied only when the host is a GenericModuleActivity; in any other host
            // the call does nothing.
            if (getActivity() instanceof GenericModuleActivity) {
                ((GenericModuleActivity)getActivity()).setTitle(title);
            }
        }
    }
}
