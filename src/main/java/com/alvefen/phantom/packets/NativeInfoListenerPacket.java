/*
 * Exposes a native module named NativeInfoModules to React Native and lets Java code listen for
 * its long-click and size events. The package holds the listeners itself and hands them to the
 * module when React creates it. It forwards later setter calls to the current module, so listeners
 * may be set either before or after the module exists.
 */
package com.alvefen.phantom.packets;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NativeInfoListenerPacket implements ReactPackage {
  private ReactApplicationContext reactContext;
  private NativeInfoModules modules;
  private NativeInfoModules.OnSizeChanged onSizeChangedListener;
  private NativeInfoModules.OnClick onClickListener;

  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    // Each call makes a new module and replaces the stored one, so later setter calls reach only
    // the newest module.
    this.reactContext = reactContext;

    modules = new NativeInfoModules(reactContext);
    // The listeners current at this call are copied into the module; later changes made through
    // the package's setters are passed on to it.
    modules.setOnClickListener(onClickListener);
    modules.setOnSizeChangedListener(onSizeChangedListener);

    List<NativeModule> modulesList = new ArrayList<>();
    modulesList.add(modules);
    return modulesList;
  }

  public void setOnClickListener(NativeInfoModules.OnClick listener) {
    this.onClickListener = listener;
    // Before createNativeModules has run there is no module, so the listener is only stored and is
    // applied once a module is created.
    if (modules != null) {
      modules.setOnClickListener(listener);
    }
  }

  public void setOnSizeChangedListener(NativeInfoModules.OnSizeChanged listener) {
    this.onSizeChangedListener = listener;
    if (modules != null) {
      modules.setOnSizeChangedListener(listener);
    }
  }

  @Override
  public List<Class<? extends JavaScriptModule>> createJSModules() {
    return Collections.emptyList();
  }

  @Override
  public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
    return Collections.emptyList();
  }

  public static class NativeInfoModules extends ReactContextBaseJavaModule {

    private OnSizeChanged onSizeChangedlistener;
    private OnClick onClickListener;

    public NativeInfoModules(ReactApplicationContext reactContext) {
      super(reactContext);
    }

    @Override public String getName() {
      return "NativeInfoModules";
    }

    public void setOnClickListener(OnClick listener) {
      this.onClickListener = listener;
    }

    public void setOnSizeChangedListener(OnSizeChanged listener) {
      this.onSizeChangedlistener = listener;
    }

    /**
     * Exported to JavaScript; the tag is passed through unchanged, and with no listener set the
     * call is dropped.
     */
    @ReactMethod public void onLongClick(int tag) {
      if (onClickListener != null) {
        this.onClickListener.onLongClick(tag);
      }
    }

    public void onSizeChange(int width, int height, int tag) {
      if (onSizeChangedlistener != null) {
        this.onSizeChangedlistener.newSize(width, height, tag);
      }
    }

    public interface OnSizeChanged {
      void newSize(int width, int height, int tag);
    }

    public interface OnClick {
      void onLongClick(int tag);
    }
  }
}
