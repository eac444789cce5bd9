/*
 * Wires the fragment's view pager, menu bar and swipe layout from the inflated root view in the
 * constructor. findRequiredViewAsType throws when an id is missing or has the wrong type. unbind
 * nulls those three fields and drops the target. Calling it a second time throws, because the
 * target has already been cleared.
 */
package com.alvefen.mvp.ui.scene.tab;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvefen.mvp.ui.custom.CustomMenuBar;
import com.alvefen.mvp.ui.widget.VpSwipeRefreshLayout;
import com.alvefen.phantom.R;

public class SceneFragment_ViewBinding implements Unbinder {
  private SceneFragment target;

  @UiThread
  public SceneFragment_ViewBinding(SceneFragment target, View source) {
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    target.menuBar = Utils.findRequiredViewAsType(source, R.id.custom_menu_bar, "field 'menuBar'", CustomMenuBar.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_layout, "field 'refreshLayout'", VpSwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SceneFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.menuBar = null;
    target.refreshLayout = null;
  }
}
