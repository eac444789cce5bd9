/*
 * Looks up the bar view that SelectDeviceActivity requires and stores it in the activity's
 * phantomBar field, then clears that field again on unbind.
 */
package com.alvefen.mvp.ui.device.select;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvefen.phantom.R;
import com.alvefen.phantom.view.PhantomBar;

public class SelectDeviceActivity_ViewBinding implements Unbinder {
  private SelectDeviceActivity target;

  @UiThread
  public SelectDeviceActivity_ViewBinding(SelectDeviceActivity target, View source) {
    this.target = target;

    // Throws if the layout has no view with this id or the view is not a PhantomBar, naming the
    // field in the message.
    target.phantomBar = Utils.findRequiredViewAsType(source, R.id.phantom_bar, "field 'phantomBar'", PhantomBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectDeviceActivity target = this.target;
    // A second unbind throws because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.phantomBar = null;
  }
}
