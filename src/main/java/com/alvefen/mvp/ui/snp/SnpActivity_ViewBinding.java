/*
 * Finds the tab strip, the pager and the toolbar by id in the activity's root view and assigns
 * them to the SnpActivity fields. Each lookup is required, so a missing view or a view of another
 * type fails at bind time. unbind nulls those fields and its own target, so a second call throws
 * IllegalStateException.
 */
package com.alvefen.mvp.ui.snp;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvefen.phantom.R;
import com.alvefen.phantom.view.PhantomBar;

public class SnpActivity_ViewBinding implements Unbinder {
  private SnpActivity target;

  @UiThread
  public SnpActivity_ViewBinding(SnpActivity target, View source) {
    this.target = target;

    target.tabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", TabLayout.class);
    target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ViewPager.class);
    target.phantomBar = Utils.findRequiredViewAsType(source, R.id.phantom_toolbar, "field 'phantomBar'", PhantomBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SnpActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabs = null;
    target.pager = null;
    target.phantomBar = null;
  }
}
