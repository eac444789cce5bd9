/*
 * Fills the activity's three view fields by looking up their ids in a source view (the window's
 * decor view by default) and clears them again on unbind. Unbind works once; a second call throws.
 */
package com.alvefen.phantom.ui.defense;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvefen.phantom.R;
import com.alvefen.phantom.view.PhantomBar;

public class DeviceSelectActivity_ViewBinding implements Unbinder {
  private DeviceSelectActivity target;

  @UiThread
  public DeviceSelectActivity_ViewBinding(DeviceSelectActivity target) {
    // Looks views up in the decor view, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DeviceSelectActivity_ViewBinding(DeviceSelectActivity target, View source) {
    this.target = target;

    // Throws, naming the field, if the id is absent or the view has a different type.
    target.rcvDoor = Utils.findRequiredViewAsType(source, R.id.rcv_door, "field 'rcvDoor'", RecyclerView.class);
    target.rcvUfo = Utils.findRequiredViewAsType(source, R.id.rcv_ufo, "field 'rcvUfo'", RecyclerView.class);
    target.phantomBar = Utils.findRequiredViewAsType(source, R.id.phantom_toolbar, "field 'phantomBar'", PhantomBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceSelectActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so any later unbind reaches the exception above.
    this.target = null;

    target.rcvDoor = null;
    target.rcvUfo = null;
    target.phantomBar = null;
  }
}
