/*
 * A switch that accepts one setChecked call and then ignores further ones until setCheckedSilently
 * reopens it.
 */
package com.alvefen.phantom.packets;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;

class ReactAndroidSwitch extends SwitchCompat {
  private boolean acceptChecks = true;

  public ReactAndroidSwitch(Context context) {
    super(context);
  }

  @Override
  public void setChecked(boolean checked) {
    if (acceptChecks) {
      acceptChecks = false;
      super.setChecked(checked);
    }
  }

  /**
   * Example: a tap toggles the switch through setChecked, which closes the gate. A later
   * setCheckedSilently(false) unchecks it only if the state differs, then reopens the gate.
   */
  void setCheckedSilently(boolean checked) {
    if (isChecked() != checked) {
      super.setChecked(checked);
    }
    acceptChecks = true;
  }
}
