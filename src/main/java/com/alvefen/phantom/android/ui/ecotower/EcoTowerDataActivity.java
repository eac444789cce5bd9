/*
 * Shows an eco tower's info page in a WebView. start packs the tower id and name into the intent.
 * onCreate reads them back, sets the title, configures the WebView and loads a URL built from the
 * id and the stored user token. The same token is also sent in an Authorization header, together
 * with the user agent and device UUID.
 */
package com.alvefen.phantom.android.ui.ecotower;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.Config;
import com.alvefen.phantom.android.ui.BaseActivity;
import com.alvefen.phantom.utils.PhantomUtil;

import java.util.HashMap;
import java.util.Map;

public class EcoTowerDataActivity extends BaseActivity {
    private static final String EXTRAS_ECO_TOWER_ID = "ecoTowerId";
    private static final String EXTRAS_ECO_TOWER_NAME = "ecoTowerName";
    /**
     * The %d slot takes the tower id and %s takes the user token. For example, id 42 yields the
     * path eco_tower/42/info with the token as the query value.
     */
    private static final String BASE_URL = "https://smarthome.example/webview/eco_tower/%d/info?auth_token=%s";
    private WebView webView;

    public static void start(Context context, long ecoTowerId, String ecoTowerName) {
        Intent intent = new Intent(context, EcoTowerDataActivity.class);
        intent.putExtra(EXTRAS_ECO_TOWER_ID, ecoTowerId);
        intent.putExtra(EXTRAS_ECO_TOWER_NAME, ecoTowerName);
        context.startActivity(intent);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Setup is skipped if the activity is already finishing after the base onCreate.
        if (isFinishing()) return;
        // A missing id extra defaults to 0 and is still used to build the URL.
        long ecoTowerId = getIntent().getLongExtra(EXTRAS_ECO_TOWER_ID, 0);
        String ecoTowerName = getIntent().getStringExtra(EXTRAS_ECO_TOWER_NAME);
        setTitle(ecoTowerName);
        setContentView(R.layout.activity_eco_tower_data);
        webView = (WebView) findViewById(R.id.web_view);
        WebSettings webSettings = webView.getSettings();
        // Wide viewport with overview mode fits the page width to the screen, and zoom is turned
        // off.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(false);
        String userToken = PhantomUtil.getUserToken(this);
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("User-Agent", Config.USER_AGENT);
        headers.put("Device-UUID", Config.getDeviceUuid(this));
        headers.put("Authorization", "token " + userToken);
        // Extra headers passed to loadUrl apply only to this initial request, which is why the
        // token is also placed in the URL.
        webView.loadUrl(String.format(BASE_URL, ecoTowerId, userToken), headers);
    }
}
