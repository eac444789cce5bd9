/*
 * Binds the fragment's recycler view by id and clears it on unbind. Clearing nulls the target
 * first, so a second unbind finds nothing and throws.
 */
package com.alvefen.mvp.ui.doorsensor.log;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvefen.phantom.R;

public class DoorSensorLogFragment_ViewBinding implements Unbinder {
  private DoorSensorLogFragment target;

  @UiThread
  public DoorSensorLogFragment_ViewBinding(DoorSensorLogFragment target, View source) {
    this.target = target;

    // Fails at once if the layout has no recycler view with this id.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DoorSensorLogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
