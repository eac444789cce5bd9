/*
 * Fills the fragment's two view fields from an inflated view and clears them again when unbind is
 * called.
 */
package com.alvefen.mvp.ui.wallswitch.quick;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvefen.phantom.R;

public class WallSwitchConfigFragment_ViewBinding implements Unbinder {
  private WallSwitchConfigFragment target;

  @UiThread
  public WallSwitchConfigFragment_ViewBinding(WallSwitchConfigFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view is not of the
    // given type, and names the field in the message.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_wall_switch_channel, "field 'recyclerView'", RecyclerView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WallSwitchConfigFragment target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.progressBar = null;
  }
}
