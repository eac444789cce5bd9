/*
 * Binds YiLinThermostatFragment's log list, status text and start button by ID and nulls them on
 * unbind; the fragment installs its own listener and adapter after binding.
 */
package com.alvefen.phantom.android.ui.genericmode;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvefen.phantom.R;

public class YiLinThermostatFragment_ViewBinding implements Unbinder {
  private YiLinThermostatFragment target;

  @UiThread
  public YiLinThermostatFragment_ViewBinding(YiLinThermostatFragment target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException naming the field if the ID is missing or the view
    // has another type.
    target.rcvLog = Utils.findRequiredViewAsType(source, R.id.rcv_log, "field 'rcvLog'", RecyclerView.class);
    target.tvTmp = Utils.findRequiredViewAsType(source, R.id.tv_tmp, "field 'tvTmp'", TextView.class);
    target.start = Utils.findRequiredViewAsType(source, R.id.btn_start, "field 'start'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    YiLinThermostatFragment target = this.target;
    // A repeat unbind throws here because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rcvLog = null;
    target.tvTmp = null;
    target.start = null;
  }
}
