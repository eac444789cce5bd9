/*
 * Shows the installed app version in a web view. It reads versionName from the package manager,
 * places it in the localized text_version_is string, and loads that text as a one-paragraph HTML
 * page.
 */
package com.alvefen.phantom.ui;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alvefen.phantom.R;

/**
 * The settings' "version info" row (SettingsFragment): a web view showing the installed version.
 */
public class VersionInfoActivity extends BaseActivity {

    @BindView(R.id.webview)
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_version_info);
        // Binding must follow setContentView so that R.id.webview can be found for the webView
        // field.
        ButterKnife.bind(this);

        // If the package lookup throws, the version stays "unknown" and the page still loads.
        String version = "unknown";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) { }
        // htmlEncode escapes characters such as < and & in the formatted text so that they show as
        // text and are not read as markup.
        String page = "<html><body><p>" + TextUtils.htmlEncode(getString(R.string.text_version_is, version))
                + "</p></body></html>";
        // A null base URL and null history URL load the page as plain data; "utf-8" is its
        // encoding.
        webView.loadDataWithBaseURL(null, page, "text/html", "utf-8", null);
    }
}
