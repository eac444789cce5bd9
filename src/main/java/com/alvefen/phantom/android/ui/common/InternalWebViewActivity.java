/*
 * Adds up navigation and back-key handling to WebViewActivity, plus one JavaScript bridge method.
 * When the page calls "OpenUserFavoriteRecipe", the method records a tracking event, opens
 * FavoriteRecipeActivity and closes this screen. The back key first steps back through the
 * WebView's history, and falls through to the default handling when there is no history left.
 */
package com.alvefen.phantom.android.ui.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alvefen.phantom.PhantomApp;
import com.alvefen.phantom.ui.FavoriteRecipeActivity;
import com.imatlas.jsb.JavascriptBridge;

import org.json.JSONObject;

public class InternalWebViewActivity extends WebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!isFinishing()) {
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }


    @Override
    protected WebChromeClient customWebChromeClient() {
        return null;
    }

    /**
     * A new default WebViewClient is returned to the base class.
     */
    @Override
    protected WebViewClient customWebViewClient() {
        return new WebViewClient();
    }

    @Override
    protected void onBindJavaScript(JavascriptBridge bridge) {
        // The string "true" is returned to the calling page after the favorites screen has been
        // started and this activity finished.
        bridge.addJavaMethod("OpenUserFavoriteRecipe", new JavascriptBridge.Function() {
            @Override
            public Object execute(JSONObject args) {
                PhantomApp.getTrackManager().trackMyFavoritesRecipe("UserGuideAnimation");
                startActivity(new Intent(InternalWebViewActivity.this, FavoriteRecipeActivity.class));
                finish();
                return "true";
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        WebView webView = getWebView();
        // Back is consumed only while the WebView can go back; otherwise the default key handling
        // runs, e.g. closing the activity.
        if (webView != null && keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
