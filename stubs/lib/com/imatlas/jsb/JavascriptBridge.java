// Stand-in for com.imatlas.jsb.JavascriptBridge (not served): Java functions registered by name,
// which the page calls as window.JavascriptBridge.call(name, jsonString); the answer comes back
// as a string (null when the function returns null or is not registered). Functions run on the
// WebView's JavaScript thread, as the callers expect (they post UI work themselves).
package com.imatlas.jsb;

import android.annotation.SuppressLint;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class JavascriptBridge {

    public interface Function {
        Object execute(JSONObject params);
    }

    /** Name of the object the page sees. */
    public static final String JS_NAME = "JavascriptBridge";

    private final Map<String, Function> functions = new HashMap<>();

    @SuppressLint({"AddJavascriptInterface", "SetJavaScriptEnabled"})
    public JavascriptBridge(WebView webView) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(this, JS_NAME);
    }

    public void addJavaMethod(String name, Function function) {
        synchronized (functions) {
            functions.put(name, function);
        }
    }

    /** Runs the function registered under name with the JSON object given as text. */
    @JavascriptInterface
    public String call(String name, String params) {
        Function function;
        synchronized (functions) {
            function = functions.get(name);
        }
        if (function == null) {
            return null;
        }
        JSONObject json = null;
        if (params != null && !params.isEmpty()) {
            try {
                json = new JSONObject(params);
            } catch (JSONException e) {
                json = null;
            }
        }
        Object result = function.execute(json);
        return result == null ? null : String.valueOf(result);
    }
}
