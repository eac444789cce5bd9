/*
 * Binds the toolbar and the two notification switches of DoorSensorSettingActivity to its fields,
 * and clears them again in unbind.
 */
package com.alvefen.phantom.ui.doorsensor;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvefen.phantom.R;
import com.alvefen.phantom.view.PhantomBar;

public class DoorSensorSettingActivity_ViewBinding implements Unbinder {
  private DoorSensorSettingActivity target;

  @UiThread
  public DoorSensorSettingActivity_ViewBinding(DoorSensorSettingActivity target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the view is missing or has another type.
    target.phantomBar = Utils.findRequiredViewAsType(source, R.id.phantom_toolbar, "field 'phantomBar'", PhantomBar.class);
    target.switchOpen = Utils.findRequiredViewAsType(source, R.id.switch_open, "field 'switchOpen'", SwitchCompat.class);
    target.switchClose = Utils.findRequiredViewAsType(source, R.id.switch_close, "field 'switchClose'", SwitchCompat.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DoorSensorSettingActivity target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.phantomBar = null;
    target.switchOpen = null;
    target.switchClose = null;
  }
}
