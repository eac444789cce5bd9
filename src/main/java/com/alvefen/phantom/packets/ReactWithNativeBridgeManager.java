/*
 * Gives JavaScript a native module, named after the class, with two calls. One asks
 * ApiReactAppService for an OAuth code and returns the outcome through a callback; the other shows
 * a long toast. PhantomNativeModuleReactPackage is the ReactPackage that creates this module for a
 * React context, and it adds no view managers or JavaScript modules.
 */
package com.alvefen.phantom.packets;

import android.widget.Toast;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.ViewManager;
import com.growingio.android.sdk.agent.VdsAgent;
import com.alvefen.phantom.android.api.service.ApiReactAppService;
import com.alvefen.phantom.android.api.service.model.response.OauthCode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.functions.Action1;

public class ReactWithNativeBridgeManager extends ReactContextBaseJavaModule {
  private ApiReactAppService service;

  public ReactWithNativeBridgeManager(ReactApplicationContext reactContext) {
    super(reactContext);
    service = new ApiReactAppService(reactContext.getApplicationContext());
  }

  @Override
  public String getName() {
    // Scripts find the module under this simple class name, so renaming the class changes the name
    // they must use.
    return ReactWithNativeBridgeManager.class.getSimpleName();
  }

  @ReactMethod
  public void oauthQueryCodeWithApplicationId(String applicationId,
      String redirectUri, String errorUri,
      final Callback callback) {
    // Both actions answer with a map of the same shape, so scripts can always read success and
    // code. Only the failure path adds message, and it sets code to an empty string.
    service.queryOauthCode(applicationId, redirectUri, errorUri, new Action1<OauthCode>() {
      @Override public void call(OauthCode oauthCode) {
        WritableMap map = Arguments.createMap();
        map.putBoolean("success", oauthCode.success);
        map.putString("code", oauthCode.code);
        callback.invoke(map);
      }
    }, new Action1<Throwable>() {
      @Override public void call(Throwable throwable) {
        WritableMap map = Arguments.createMap();
        map.putBoolean("success", false);
        map.putString("code", "");
        map.putString("message", throwable.getMessage());
        callback.invoke(map);
      }
    });
  }

  @ReactMethod
  public void showMessageWithTWMessage(String message) {
    // The message comes straight from JavaScript and is shown as a long toast through the
    // application context, so no activity is needed.
    Toast toast = Toast.makeText(getReactApplicationContext(), message, Toast.LENGTH_LONG);
    if (!(toast instanceof Toast)) {
      toast.show();
    } else {
      VdsAgent.showToast(toast);
    }
  }

  public static class PhantomNativeModuleReactPackage implements ReactPackage {
    @Override public List<Class<? extends JavaScriptModule>> createJSModules() {
      return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
      return Collections.emptyList();
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
      List<NativeModule> modules = new ArrayList<>();
      // A new bridge module, and with it a new ApiReactAppService, is created each time React asks
      // this package for its modules.
      modules.add(new ReactWithNativeBridgeManager(reactContext));
      return modules;
    }
  }
}
