/*
 * Connects WsSettingActivity's toolbar, list and tip icon fields to views found under the given
 * root, and wires the tip icon to showTip through a debounced click listener. unbind reverses this
 * by clearing the fields and the listener, and can run only once per binding.
 */
package com.alvefen.phantom.android.ui.wallswitch;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alvefen.phantom.R;
import com.alvefen.phantom.view.PhantomBar;

public class WsSettingActivity_ViewBinding implements Unbinder {
  private WsSettingActivity target;

  private View tipView;

  @UiThread
  public WsSettingActivity_ViewBinding(WsSettingActivity target, View source) {
    this.target = target;

    target.phantomBar = Utils.findRequiredViewAsType(source, R.id.phantom_toolbar, "field 'phantomBar'", PhantomBar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    // A missing view makes the lookup throw, with a message naming both the field and the method
    // that need it.
    View view = Utils.findRequiredView(source, R.id.iv_tip, "field 'ivTip' and method 'showTip'");
    target.ivTip = Utils.castView(view, R.id.iv_tip, "field 'ivTip'", ImageView.class);
    tipView = view;
    // The debouncing listener ignores repeated clicks that arrive in quick succession, so rapid
    // taps do not stack several dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showTip();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WsSettingActivity target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.phantomBar = null;
    target.recyclerView = null;
    target.ivTip = null;

    tipView.setOnClickListener(null);
    tipView = null;
  }
}
