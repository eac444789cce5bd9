/*
 * ButterKnife binding for WebViewFragment. The constructor finds the loading progress bar and the
 * web view in the given root and writes them into the fragment's fields. unbind sets both back to
 * null and throws if called a second time.
 */
package com.alvefen.mvp.ui.generic.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvefen.phantom.R;

public class WebViewFragment_ViewBinding implements Unbinder {
    private WebViewFragment target;

    @UiThread
    public WebViewFragment_ViewBinding(WebViewFragment target, View source) {
        this.target = target;

        // Both lookups throw if the layout lacks the id.
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar_web_loading, "field 'progressBar'", ProgressBar.class);
        target.mWebView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'mWebView'", WebView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        WebViewFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.progressBar = null;
        target.mWebView = null;
    }
}
