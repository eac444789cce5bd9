/*
 * Binds JiuChunJianPowerDetactFragment.sensorState to the TextView R.id.tv_sensor_state when
 * constructed and clears that field in unbind.
 */
package com.alvefen.phantom.android.ui.genericmode;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvefen.phantom.R;

public class JiuChunJianPowerDetactFragment_ViewBinding implements Unbinder {
  private JiuChunJianPowerDetactFragment target;

  @UiThread
  public JiuChunJianPowerDetactFragment_ViewBinding(JiuChunJianPowerDetactFragment target,
      View source) {
    this.target = target;

    // ButterKnife's findRequiredViewAsType throws if the view is missing or is not a TextView.
    target.sensorState = Utils.findRequiredViewAsType(source, R.id.tv_sensor_state, "field 'sensorState'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    JiuChunJianPowerDetactFragment target = this.target;
    // target is cleared on the first unbind, so a second call throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sensorState = null;
  }
}
