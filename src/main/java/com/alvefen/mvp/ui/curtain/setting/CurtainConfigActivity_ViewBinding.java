/*
 * Binds the phantom bar field of CurtainConfigActivity by id from the given view. unbind clears
 * that field, and a second call throws IllegalStateException because the target has already been
 * nulled.
 */
package com.alvefen.mvp.ui.curtain.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvefen.phantom.R;
import com.alvefen.phantom.view.PhantomBar;

public class CurtainConfigActivity_ViewBinding implements Unbinder {
  private CurtainConfigActivity target;

  @UiThread
  public CurtainConfigActivity_ViewBinding(CurtainConfigActivity target, View source) {
    this.target = target;

    target.phantomBar = Utils.findRequiredViewAsType(source, R.id.phantom_bar, "field 'phantomBar'", PhantomBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CurtainConfigActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.phantomBar = null;
  }
}
