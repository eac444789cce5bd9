/*
 * Registers a native view named RCTTimePicker with React Native, backed by ReactTimePicker in
 * 24-hour display. React sets the hour and minute props through the ReactProp setters, which
 * choose the time-picker call that matches the device's Android version. The package adds no
 * native or JavaScript modules.
 */
package com.alvefen.phantom.packets;

import android.os.Build;
import android.view.View;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.alvefen.phantom.view.ReactTimePicker;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;

public class ReactTimePickerPacket implements ReactPackage {

  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    return Collections.emptyList();
  }

  @Override
  public List<Class<? extends JavaScriptModule>> createJSModules() {
    return Collections.emptyList();
  }

  @Override
  public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
    return Arrays.<ViewManager>asList(
        new TimePickerViewManager()
    );
  }

  class TimePickerViewManager extends SimpleViewManager {

    @Override
    public String getName() {
      return "RCTTimePicker";
    }

    @Override
    protected View createViewInstance(ThemedReactContext reactContext) {
      ReactTimePicker picker = new ReactTimePicker(reactContext);
      // The hour prop is a 0 to 23 value in either mode; this flag changes only how the picker
      // displays it.
      picker.setIs24HourView(true);
      return picker;
    }

    @ReactProp(name = "hour")
    public void setHour(ReactTimePicker view, @Nullable int hour) {
      // setHour and setMinute exist from API 23 (M); older versions fall back to setCurrentHour
      // and setCurrentMinute, which take the same 0 to 23 and 0 to 59 values.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        view.setHour(hour);
      } else {
        view.setCurrentHour(hour);
      }
    }

    @ReactProp(name = "minute")
    public void setMinute(ReactTimePicker view, @Nullable int minute) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        view.setMinute(minute);
      } else {
        view.setCurrentMinute(minute);
      }
    }
  }
}
