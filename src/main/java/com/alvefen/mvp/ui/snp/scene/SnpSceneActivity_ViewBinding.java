/*
 * Looks up the phantom_bar view in the given source and stores it as the activity's phantomBar. On
 * unbind it nulls that field and its own target, so a repeated unbind throws
 * IllegalStateException.
 */
package com.alvefen.mvp.ui.snp.scene;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvefen.phantom.R;
import com.alvefen.phantom.view.PhantomBar;

public class SnpSceneActivity_ViewBinding implements Unbinder {
  private SnpSceneActivity target;

  @UiThread
  public SnpSceneActivity_ViewBinding(SnpSceneActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails at bind time if the id is missing or the view is not a
    // PhantomBar.
    target.phantomBar = Utils.findRequiredViewAsType(source, R.id.phantom_bar, "field 'phantomBar'", PhantomBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SnpSceneActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.phantomBar = null;
  }
}
