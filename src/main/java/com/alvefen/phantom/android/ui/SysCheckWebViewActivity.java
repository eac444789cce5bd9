/*
 * Web page activity whose page can call four named Java functions through JavascriptBridge. Three
 * of them log a tracking event, open a native screen with a flag asking it to show a guide, and
 * finish this activity. The fourth logs an event and simply closes the page. The back key steps
 * back through the page's history before leaving the activity.
 */
package com.alvefen.phantom.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alvefen.phantom.PhantomApp;
import com.alvefen.phantom.android.ui.common.WebViewActivity;
import com.alvefen.phantom.android.ui.doorsensor.DoorSensorListActivity;
import com.alvefen.mvp.ui.main.MainActivity;
import com.imatlas.jsb.JavascriptBridge;

import org.json.JSONObject;

public class SysCheckWebViewActivity extends WebViewActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected WebChromeClient customWebChromeClient() {
        return null;
    }

    @Override
    protected WebViewClient customWebViewClient() {
        return new WebViewClient();
    }

    @Override
    protected void onBindJavaScript(JavascriptBridge bridge) {
        // Opens MainActivity on tab index 0 and asks it to show the rename guide. This handler
        // returns the string "true", while the other three return null.
        bridge.addJavaMethod("UserGuideUpdateName", new JavascriptBridge.Function() {
            @Override
            public Object execute(JSONObject params) {
                PhantomApp.getTrackManager().trackMyFavoritesRecipe("UserGuideUpdateName");

                Intent intent = new Intent(SysCheckWebViewActivity.this,MainActivity.class);
                intent.putExtra("tab_index", 0);
                intent.putExtra("show_rename_guide", true);
                startActivity(intent);
                finish();
                return "true";
            }
        });


        bridge.addJavaMethod("UserGuideCreateScene", new JavascriptBridge.Function() {
            @Override
            public Object execute(JSONObject params) {
                PhantomApp.getTrackManager().trackMyFavoritesRecipe("UserGuideCreateScene");

                // Same pattern as the rename guide, but opens tab index 1 with the create-scenario
                // guide flag.
                Intent intent = new Intent(SysCheckWebViewActivity.this,MainActivity.class);
                intent.putExtra("tab_index", 1);
                intent.putExtra("show_create_scenario_guide", true);
                startActivity(intent);
                finish();
                return null;
            }
        });


        bridge.addJavaMethod("UserGuideHomeSafe", new JavascriptBridge.Function() {
            @Override
            public Object execute(JSONObject params) {
                PhantomApp.getTrackManager().trackMyFavoritesRecipe("UserGuideHomeSafe");

                // Goes to DoorSensorListActivity rather than MainActivity, with the door sensor
                // guide flag.
                Intent intent = new Intent(SysCheckWebViewActivity.this,DoorSensorListActivity.class);
                intent.putExtra("show_ds_guide", true);
                startActivity(intent);
                finish();
                return null;
            }
        });

        // Lets the page close itself, as a native back button would.
        bridge.addJavaMethod("popViewController", new JavascriptBridge.Function() {
            @Override
            public Object execute(JSONObject params) {
                PhantomApp.getTrackManager().trackMyFavoritesRecipe("popViewController");

                SysCheckWebViewActivity.this.finish();
                return null;
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        WebView webView = getWebView();
        // Back goes through the WebView history first; only when there is no earlier page does the
        // key reach the default handling, which normally closes the activity.
        if (webView != null && keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
