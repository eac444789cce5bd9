/*
 * Finds the five views SnpInsideActivity uses in the source view and writes them into the
 * activity's matching fields: recycler_view, phantom_bar, tabs, pager and container. On unbind it
 * nulls all five fields.
 */
package com.alvefen.mvp.ui.snpinside;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvefen.phantom.R;
import com.alvefen.phantom.view.PhantomBar;

public class SnpInsideActivity_ViewBinding implements Unbinder {
  private SnpInsideActivity target;

  @UiThread
  public SnpInsideActivity_ViewBinding(SnpInsideActivity target, View source) {
    this.target = target;

    // Each lookup fails at bind time if its id is missing from the layout or the view has a
    // different type.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.phantomBar = Utils.findRequiredViewAsType(source, R.id.phantom_bar, "field 'phantomBar'", PhantomBar.class);
    target.tabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", TabLayout.class);
    target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ViewPager.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SnpInsideActivity target = this.target;
    // Target is nulled before the fields are cleared, so a second unbind reaches this check and
    // throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.phantomBar = null;
    target.tabs = null;
    target.pager = null;
    target.container = null;
  }
}
