/*
 * Binds NewVersionActivity's version and content text views and routes clicks on the back icon to
 * clickBack. unbind nulls the fields, detaches the listener, and may run only once.
 */
package com.alvefen.phantom.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alvefen.phantom.R;

public class NewVersionActivity_ViewBinding implements Unbinder {
  private NewVersionActivity target;

  /**
   * Kept only so unbind can remove the listener that clickBack depends on.
   */
  private View viewBack;

  @UiThread
  public NewVersionActivity_ViewBinding(final NewVersionActivity target, View source) {
    this.target = target;

    View view;
    target.content = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'content'", TextView.class);
    target.version = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'version'", TextView.class);
    // iv_back has no matching field in the activity; the view is looked up only for its click
    // handler and still has to exist.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'clickBack'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBack();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NewVersionActivity target = this.target;
    // A second unbind throws here, because target is set to null on the next line.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.content = null;
    target.version = null;

    // Removing the listener drops the anonymous class's reference to the activity.
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
