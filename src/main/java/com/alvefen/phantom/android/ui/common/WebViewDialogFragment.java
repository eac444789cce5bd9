/*
 * Stores a URL and its request headers in the fragment arguments. When the view is created, a new
 * WebView loads that URL with those headers and becomes the dialog's content.
 */
package com.alvefen.phantom.android.ui.common;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;
import java.util.Map;

/**
 * A web page in a dialog, loaded with the given request headers (the device tiles' offline help page).
 */
public class WebViewDialogFragment extends DialogFragment {

    public static WebViewDialogFragment newInstance(String url, Map<String, String> headers) {
        Bundle args = new Bundle();
        args.putString("url", url);
        // The map is copied into a HashMap because the Bundle needs a Serializable value. A null
        // map throws here, in the HashMap constructor.
        args.putSerializable("headers", new HashMap<>(headers));
        WebViewDialogFragment fragment = new WebViewDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(getContext());
        // Setting a WebViewClient keeps link clicks inside this WebView instead of handing them to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        // The extra headers are sent with this load call only.
        webView.loadUrl(getArguments().getString("url"), (Map<String, String>) getArguments().getSerializable("headers"));
        return webView;
    }
}
