/*
 * Registers one React Native module, named "CookieManager", that reads and clears the cookies of
 * the Android WebView cookie store. Each call to createNativeModules builds a new module bound to
 * the given context. Each method answers through a JavaScript callback. The package adds no JS
 * modules and no view managers.
 */
package com.alvefen.phantom.packets;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/** Gives the React apps the web cookies of the app (module "CookieManager"): read one URL's, clear all. */
public class CookieManagerPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // The module is an anonymous subclass, so createNativeModules is its only source;
        // singletonList yields a list that cannot be changed.
        return Collections.<NativeModule>singletonList(new ReactContextBaseJavaModule(reactContext) {
            @Override
            public String getName() {
                return "CookieManager";
            }

            @ReactMethod
            public void get(String url, Callback callback) {
                // getCookie gives the Cookie header string for the URL, or null when the store has
                // none for it, and the callback passes that on unchanged.
                callback.invoke(android.webkit.CookieManager.getInstance().getCookie(url));
            }

            @ReactMethod
            public void clearAll(Callback callback) {
                // Passing null asks for no completion notice, so callback.invoke runs as soon as
                // the removal is requested.
                android.webkit.CookieManager.getInstance().removeAllCookies(null);
                callback.invoke();
            }
        });
    }

    /**
     * Empty lists tell React Native that this package adds no JS modules and no views.
     */
    @Override
    public List<Class<? extends JavaScriptModule>> createJSModules() {
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
