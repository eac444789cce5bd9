/*
 * Connects SelectDeviceActivity's device list and toolbar fields to the views with ids
 * recycler_device and phantom_toolbar, checking each view's type when it is looked up. unbind
 * drops both references and clears target, so a second call throws IllegalStateException.
 */
package com.alvefen.phantom.ui.rooms;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvefen.phantom.R;
import com.alvefen.phantom.view.PhantomBar;

public class SelectDeviceActivity_ViewBinding implements Unbinder {
  private SelectDeviceActivity target;

  @UiThread
  public SelectDeviceActivity_ViewBinding(SelectDeviceActivity target, View source) {
    // The target is kept so that unbind clears the fields of this same activity.
    this.target = target;

    target.recyclerDevice = Utils.findRequiredViewAsType(source, R.id.recycler_device, "field 'recyclerDevice'", RecyclerView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.phantom_toolbar, "field 'toolbar'", PhantomBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectDeviceActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerDevice = null;
    target.toolbar = null;
  }
}
