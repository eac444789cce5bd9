/*
 * Binds the four views that SnpConfigActivity uses, its root layout, image, tab bar and pager,
 * into the activity's fields. It looks each one up by id under a source view and checks its type.
 * unbind then sets those fields back to null. A binding can be cleared only once; a second unbind
 * throws.
 */
package com.alvefen.phantom.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvefen.phantom.R;

public class SnpConfigActivity_ViewBinding implements Unbinder {
  private com.alvefen.phantom.ui.SnpConfigActivity target;

  @UiThread
  public SnpConfigActivity_ViewBinding(com.alvefen.phantom.ui.SnpConfigActivity target) {
    // With no source view given, lookups run under the window's decor view, so setContentView must
    // already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SnpConfigActivity_ViewBinding(final com.alvefen.phantom.ui.SnpConfigActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent; the quoted field name goes into that error
    // message.
    view = Utils.findRequiredView(source, R.id.root, "field 'root'");
    // castView throws when the view found is not of the given class, here a CoordinatorLayout.
    target.root = Utils.castView(view, R.id.root, "field 'root'", CoordinatorLayout.class);
    view = Utils.findRequiredView(source, R.id.snp_image, "field 'snpImage'");
    target.snpImage = Utils.castView(view, R.id.snp_image, "field 'snpImage'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tabs, "field 'tabs'");
    target.tabs = Utils.castView(view, R.id.tabs, "field 'tabs'", TabLayout.class);
    view = Utils.findRequiredView(source, R.id.pager, "field 'pager'");
    target.pager = Utils.castView(view, R.id.pager, "field 'pager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    com.alvefen.phantom.ui.SnpConfigActivity target = this.target;
    // A null target means unbind has already run, so a second call fails here instead of clearing
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields lets the activity drop its references to these views once the binding is
    // cleared.
    target.root = null;
    target.snpImage = null;
    target.tabs = null;
    target.pager = null;
  }
}
