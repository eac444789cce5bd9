/*
 * Fills SelectDeviceFragment's RecyclerView field from the fragment's inflated view, with a check
 * on type. unbind clears the field and fails if the bindings were already cleared.
 */
package com.alvefen.mvp.ui.device;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvefen.phantom.R;

public class SelectDeviceFragment_ViewBinding implements Unbinder {
  private SelectDeviceFragment target;

  @UiThread
  public SelectDeviceFragment_ViewBinding(SelectDeviceFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectDeviceFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so a second call hits the check above.
    this.target = null;

    target.recyclerView = null;
  }
}
