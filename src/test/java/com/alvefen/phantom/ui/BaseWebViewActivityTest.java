/*
 * Starts BaseWebViewActivity through startWithUrl from a bare host activity, then checks the URL
 * and headers the web view loaded and how its client handles a tel: link. The user is signed in
 * first so PhantomUtil.getUserToken has a token to compare against.
 */
package com.alvefen.phantom.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.alvefen.cloud.CloudStandIn;
import com.alvefen.phantom.R;
import com.alvefen.phantom.ui.base.BaseWebViewActivity;
import com.alvefen.phantom.utils.PhantomUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowWebView;

/** The app's web page screen as the PixelPro app list opens it (startWithUrl). */
@RunWith(RobolectricTestRunner.class)
public class BaseWebViewActivityTest {

    @Rule
    public CloudStandIn cloud = new CloudStandIn();

    @Test
    public void appPageLoadsWithTheUsersTokenAndSendsPhoneLinksOut() {
        Application app = RuntimeEnvironment.getApplication();
        cloud.signIn(app, "13800000001");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // startWithUrl only records the intent on the host; the activity is built from that intent
        // next.
        BaseWebViewActivity.startWithUrl(host, "https://smarthome.example/pro_apps/7/config?code=abc");
        Intent opened = Shadows.shadowOf(host).getNextStartedActivity();
        BaseWebViewActivity activity = Robolectric.buildActivity(BaseWebViewActivity.class, opened).setup().get();

        ShadowWebView web = Shadows.shadowOf((WebView) activity.findViewById(R.id.webView));
        // The URL already has a query (?code=abc), so the token is expected to be joined with &
        // rather than ?.
        assertEquals("https://smarthome.example/pro_apps/7/config?code=abc&auth_token="
                + PhantomUtil.getUserToken(app), web.getLastLoadedUrl());
        // Only the prefix is checked; the value after "token " is not compared.
        assertTrue(web.getLastAdditionalHttpHeaders().get("Authorization").startsWith("token "));

        // Calling the client directly plays the page following a link; a tel: URL must go out as a
        // VIEW intent carrying the same data.
        web.getWebViewClient().shouldOverrideUrlLoading((WebView) activity.findViewById(R.id.webView), "tel:01055550100");
        Intent dial = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals("tel:01055550100", dial.getDataString());
    }
}
