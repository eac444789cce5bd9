/*
 * Binds the log list and the toolbar of NewDoorSensorActivity to its fields, and clears them in
 * unbind.
 */
package com.alvefen.phantom.ui.doorsensor;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvefen.phantom.R;
import com.alvefen.phantom.view.PhantomBar;

public class NewDoorSensorActivity_ViewBinding implements Unbinder {
  private NewDoorSensorActivity target;

  @UiThread
  public NewDoorSensorActivity_ViewBinding(NewDoorSensorActivity target, View source) {
    this.target = target;

    // Each lookup throws with the field name if the view is missing or has the wrong type.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.phantomBar = Utils.findRequiredViewAsType(source, R.id.phantom_toolbar, "field 'phantomBar'", PhantomBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewDoorSensorActivity target = this.target;
    // Calling unbind twice throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.phantomBar = null;
  }
}
