/*
 * Binds the device RecyclerView and PhantomBar toolbar of a ChannelTriggerDeviceActivity into its
 * fields by id, throwing with the quoted field name if either is missing. unbind sets those fields
 * back to null.
 */
package com.alvefen.phantom.android.ui.wallswitch;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvefen.phantom.R;
import com.alvefen.phantom.view.PhantomBar;

public class ChannelTriggerDeviceActivity_ViewBinding implements Unbinder {
  private ChannelTriggerDeviceActivity target;

  @UiThread
  public ChannelTriggerDeviceActivity_ViewBinding(ChannelTriggerDeviceActivity target, View source) {
    this.target = target;

    target.rcvDevice = Utils.findRequiredViewAsType(source, R.id.rcv_device, "field 'rcvDevice'", RecyclerView.class);
    target.phantomBar = Utils.findRequiredViewAsType(source, R.id.phantom_toolbar, "field 'phantomBar'", PhantomBar.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    ChannelTriggerDeviceActivity target = this.target;
    // target is cleared on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rcvDevice = null;
    target.phantomBar = null;
  }
}
