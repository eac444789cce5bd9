/*
 * Fills the AddSceneEvent view fields from a layout root and releases them again. The constructor
 * looks up each id with findRequiredViewAsType, which fails with an error naming the quoted field
 * when a view is missing or of another type. unbind nulls the stored target first, so a second
 * unbind throws instead of running twice.
 */
package com.alvefen.phantom.ui.scenario;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvefen.phantom.R;

public class AddSceneEvent_ViewBinding implements Unbinder {
  private AddSceneEvent target;

  @UiThread
  public AddSceneEvent_ViewBinding(AddSceneEvent target, View source) {
    this.target = target;

    target.backHome = Utils.findRequiredViewAsType(source, R.id.back_home, "field 'backHome'", RelativeLayout.class);
    target.leaveHome = Utils.findRequiredViewAsType(source, R.id.leave_home, "field 'leaveHome'", RelativeLayout.class);
    target.timer = Utils.findRequiredViewAsType(source, R.id.timer, "field 'timer'", RelativeLayout.class);
    target.device = Utils.findRequiredViewAsType(source, R.id.rcv_device, "field 'device'", RecyclerView.class);
    target.icBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'icBack'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddSceneEvent target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backHome = null;
    target.leaveHome = null;
    target.timer = null;
    target.device = null;
    target.icBack = null;
  }
}
