/*
 * Looks up the list view that SetDeviceStatusFragment requires and stores it in the fragment's
 * recyclerView field, then clears that field again on unbind.
 */
package com.alvefen.mvp.ui.device.setstatus;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvefen.phantom.R;

public class SetDeviceStatusFragment_ViewBinding implements Unbinder {
  private SetDeviceStatusFragment target;

  @UiThread
  public SetDeviceStatusFragment_ViewBinding(SetDeviceStatusFragment target, View source) {
    this.target = target;

    // Throws if the layout has no view with this id or the view is not a RecyclerView, naming the
    // field in the message.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SetDeviceStatusFragment target = this.target;
    // A second unbind throws because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
