/*
 * Looks up the menu bar, the swipe refresh layout and the pager that DeviceFragment requires and
 * stores each in its field. On unbind it sets those fields back to null, so the fragment no longer
 * holds the views.
 */
package com.alvefen.mvp.ui.device.tab;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvefen.mvp.ui.custom.CustomMenuBar;
import com.alvefen.mvp.ui.widget.VpSwipeRefreshLayout;
import com.alvefen.phantom.R;

public class DeviceFragment_ViewBinding implements Unbinder {
  private DeviceFragment target;

  @UiThread
  public DeviceFragment_ViewBinding(DeviceFragment target, View source) {
    this.target = target;

    // Each lookup throws if the layout lacks the id or the view has another type, naming the field
    // in the message.
    target.menuBar = Utils.findRequiredViewAsType(source, R.id.custom_menu_bar, "field 'menuBar'", CustomMenuBar.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_layout, "field 'refreshLayout'", VpSwipeRefreshLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceFragment target = this.target;
    // Calling unbind twice throws, since the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.menuBar = null;
    target.refreshLayout = null;
    target.viewPager = null;
  }
}
