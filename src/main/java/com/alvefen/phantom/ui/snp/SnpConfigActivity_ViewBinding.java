/*
 * Binds and clears the three annotated view fields of SnpConfigActivity: the constructor looks
 * each one up by id in the source view, and unbind sets them back to null.
 */
package com.alvefen.phantom.ui.snp;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvefen.phantom.R;
import com.alvefen.phantom.view.PhantomBar;

public class SnpConfigActivity_ViewBinding implements Unbinder {
  private SnpConfigActivity target;

  @UiThread
  public SnpConfigActivity_ViewBinding(SnpConfigActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, naming the field in
    // the message.
    target.tabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", TabLayout.class);
    target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ViewPager.class);
    target.phantomBar = Utils.findRequiredViewAsType(source, R.id.phantom_toolbar, "field 'phantomBar'", PhantomBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SnpConfigActivity target = this.target;
    // A second unbind throws, because target was cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabs = null;
    target.pager = null;
    target.phantomBar = null;
  }
}
