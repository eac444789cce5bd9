/*
 * Binds DoorNoticeFragment's two switch fields to views found in a given root, and unbind clears
 * them. The constructor fails if either view is missing or has another type. unbind may run once;
 * a second call throws IllegalStateException.
 */
package com.alvefen.phantom.ui.doorsensor;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvefen.phantom.R;

public class DoorNoticeFragment_ViewBinding implements Unbinder {
  private DoorNoticeFragment target;

  @UiThread
  public DoorNoticeFragment_ViewBinding(DoorNoticeFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent, and the quoted field name appears in
    // that error.
    target.switchOpen = Utils.findRequiredViewAsType(source, R.id.switch_open, "field 'switchOpen'", SwitchCompat.class);
    target.switchClose = Utils.findRequiredViewAsType(source, R.id.switch_close, "field 'switchClose'", SwitchCompat.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DoorNoticeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind fail the check above.
    this.target = null;

    target.switchOpen = null;
    target.switchClose = null;
  }
}
