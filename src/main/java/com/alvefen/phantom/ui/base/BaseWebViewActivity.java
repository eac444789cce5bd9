/*
 * Shows a page in a WebView with a loading progress bar. startWithUrl launches the activity with a
 * URL and a flag. onCreate inflates the layout and configures the WebView through initWebViews,
 * then loads the URL; when the flag is set it first rewrites the URL and adds headers through
 * DownloadUtil. Subclasses may supply their own chrome and view clients through createChromeClient
 * and createWebViewClient. A null return falls back to the default clients held in fields, which
 * drive the progress bar and hand non-web schemes to other apps.
 */
package com.alvefen.phantom.ui.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.ApiConfig;
import com.alvefen.phantom.util.DownloadUtil;
import com.alvefen.phantom.util.ActivityUtils;
import com.alvefen.phantom.ui.BaseActivity;

public class BaseWebViewActivity extends BaseActivity {

	private static final String EXTRA_URL = "extra_url";
	private static final String EXTRA_IS_PHANTOM_URL = "extra_is_phantom_url";

	private WebView webView;
	private ProgressBar progressBar;

	private String url;
	private boolean isPhantomUrl;

	/**
	 * Always sets the phantom flag to true, so a URL started this way is loaded through
	 * DownloadUtil.buildPhantomUrl with DownloadUtil's headers.
	 */
	public static void startWithUrl(Context context, String url) {
		Intent intent = new Intent(context, BaseWebViewActivity.class);
		intent.putExtra(EXTRA_URL, url);
		intent.putExtra(EXTRA_IS_PHANTOM_URL, true);
		context.startActivity(intent);
	}

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base_webview);
		ActivityUtils.setupActionBar(this);

		webView = (WebView) findViewById(R.id.webView);
		progressBar = (ProgressBar) findViewById(R.id.progressBar_web_loading);

		// Runs before any loadUrl so settings, user agent and clients are already in place for the
		// first request.
		initWebViews();

		url = getIntent().getStringExtra(EXTRA_URL);
		// Defaults to false when the extra is missing, which means a plain load; a null URL loads
		// nothing at all.
		isPhantomUrl = getIntent().getBooleanExtra(EXTRA_IS_PHANTOM_URL, false);
		if (url != null) {
			if (isPhantomUrl) {
				webView.loadUrl(DownloadUtil.buildPhantomUrl(this, url),
						DownloadUtil.getHeaders(this));
			} else {
				webView.loadUrl(url);
			}
		}
	}

	/**
	 * The create hooks are consulted only here, once during onCreate; an override that returns
	 * null keeps the matching default client.
	 */
	private void initWebViews() {
		configureSettings(webView);

		WebChromeClient chromeClient = createChromeClient();
		if (chromeClient != null) {
			webView.setWebChromeClient(chromeClient);
		} else {
			// Field initializers run when the object is constructed, before onCreate, so this
			// default client is already set when this line runs.
			webView.setWebChromeClient(this.chromeClient);
		}

		WebViewClient webViewClient = createWebViewClient();
		if (webViewClient != null) {
			webView.setWebViewClient(webViewClient);
		} else {
			webView.setWebViewClient(this.webViewClient);
		}
	}

	private void configureSettings(WebView webView) {
		WebSettings settings = webView.getSettings();
		settings.setDomStorageEnabled(true);
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setJavaScriptEnabled(true);
		// Every request from this WebView carries ApiConfig.userAgent.
		settings.setUserAgentString(ApiConfig.userAgent);
	}

	private WebViewClient webViewClient = new WebViewClient() {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// http and https links stay inside this WebView; tel, geo search, mailto and phantom
			// links go to another app; any other scheme is dropped. Returning true in every case
			// means the WebView never loads the URL by itself.
			if (url.startsWith("http://") || url.startsWith("https://")) {
				view.loadUrl(url);
			} else if (url.startsWith("tel:")
					|| url.startsWith("geo:0,0?q=")
					|| url.startsWith("mailto:")
					|| url.startsWith("phantom://")) {
				openExternalLink(url);
			}
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			showProgress();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			hideProgress();
		}
	};

	private WebChromeClient chromeClient = new WebChromeClient() {
		// newProgress runs from 0 to 100 and is passed straight to the progress bar.
		@Override public void onProgressChanged(WebView view, int newProgress) {
			BaseWebViewActivity.this.updateProgress(newProgress);
		}
	};

	private void openExternalLink(String url) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The default view client calls showProgress on page start and hideProgress on page finish;
	 * updateProgress sets the bar's level in between.
	 */
	public void showProgress() {
		progressBar.setVisibility(View.VISIBLE);
	}

	public void hideProgress() {
		progressBar.setVisibility(View.GONE);
	}

	public void updateProgress(int progress) {
		progressBar.setProgress(progress);
	}

	/**
	 * Override to provide a custom web chrome client.
	 */
	public WebChromeClient createChromeClient() { return null; }

	/**
	 * Override to provide a custom web view client.
	 */
	protected WebViewClient createWebViewClient() { return null; }
}
