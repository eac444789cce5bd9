/*
 * Binds four required views of TataDoorFragment's layout into its fields and clears them again on
 * unbind; no click handlers are wired here.
 */
package com.alvefen.phantom.android.ui.genericmode;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvefen.phantom.R;

public class TataDoorFragment_ViewBinding implements Unbinder {
  private TataDoorFragment target;

  @UiThread
  public TataDoorFragment_ViewBinding(TataDoorFragment target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException naming the field if the ID is missing or the view
    // has another type.
    target.switchOnOff = Utils.findRequiredViewAsType(source, R.id.switch_on_off, "field 'switchOnOff'", SwitchCompat.class);
    target.groupMode = Utils.findRequiredViewAsType(source, R.id.group_mode, "field 'groupMode'", RadioGroup.class);
    target.btnReset = Utils.findRequiredViewAsType(source, R.id.btn_reset, "field 'btnReset'", Button.class);
    target.groupAngle = Utils.findRequiredViewAsType(source, R.id.group_angle, "field 'groupAngle'", RadioGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TataDoorFragment target = this.target;
    // Throws on a second call, since the target reference is cleared before the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.switchOnOff = null;
    target.groupMode = null;
    target.btnReset = null;
    target.groupAngle = null;
  }
}
