/*
 * Fills the container and toolbar fields of ConditionConfigActivity from its layout root and
 * clears them in unbind. A missing or mistyped view fails at construction with the quoted field
 * name, and unbind drops the target before clearing, so a second call throws.
 */
package com.alvefen.phantom.ui.scenario;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvefen.phantom.R;
import com.alvefen.phantom.view.PhantomBar;

public class ConditionConfigActivity_ViewBinding implements Unbinder {
  private ConditionConfigActivity target;

  @UiThread
  public ConditionConfigActivity_ViewBinding(ConditionConfigActivity target, View source) {
    this.target = target;

    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", FrameLayout.class);
    target.phantomBar = Utils.findRequiredViewAsType(source, R.id.phantom_toolbar, "field 'phantomBar'", PhantomBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ConditionConfigActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
    target.phantomBar = null;
  }
}
