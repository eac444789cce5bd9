/*
 * Binds ErrorLogActivity's content TextView and top bar from the layout, with checks on id and
 * type, and nulls both fields again in unbind. No click listeners are set here.
 */
package com.alvefen.mvp.ui.development.error;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvefen.phantom.R;
import com.alvefen.phantom.view.PhantomBar;

public class ErrorLogActivity_ViewBinding implements Unbinder {
  private ErrorLogActivity target;

  @UiThread
  public ErrorLogActivity_ViewBinding(ErrorLogActivity target, View source) {
    this.target = target;

    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    target.phantomBar = Utils.findRequiredViewAsType(source, R.id.phantom_bar, "field 'phantomBar'", PhantomBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ErrorLogActivity target = this.target;
    // Guards against a second unbind, since target is cleared on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvContent = null;
    target.phantomBar = null;
  }
}
