/*
 * Looks up the five views of the wall switch screen in source and stores them in
 * WallSwitchActivity's fields. unbind clears those fields and marks the binding as used. No click
 * handlers are wired here; the activity sets its listeners in its own code.
 */
package com.alvefen.mvp.ui.wallswitch.detail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvefen.phantom.R;
import com.alvefen.phantom.view.PhantomBar;

public class WallSwitchActivity_ViewBinding implements Unbinder {
  private WallSwitchActivity target;

  @UiThread
  public WallSwitchActivity_ViewBinding(WallSwitchActivity target, View source) {
    this.target = target;

    // Each lookup throws if the view is missing or of another type, and the message names the
    // field.
    target.phantomBar = Utils.findRequiredViewAsType(source, R.id.phantom_bar, "field 'phantomBar'", PhantomBar.class);
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.img_ws, "field 'ivIcon'", ImageView.class);
    target.mainLayout = Utils.findRequiredViewAsType(source, R.id.main_layout, "field 'mainLayout'", LinearLayout.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", FrameLayout.class);
    target.recyclerChannels = Utils.findRequiredViewAsType(source, R.id.recycler_channels, "field 'recyclerChannels'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WallSwitchActivity target = this.target;
    // Calling unbind twice throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.phantomBar = null;
    target.ivIcon = null;
    target.mainLayout = null;
    target.container = null;
    target.recyclerChannels = null;
  }
}
