/*
 * Connects a DoorLockActivity to its layout by looking up lock_pwd_view, btn_open and phantom_bar,
 * filling the matching fields and sending button clicks to open. unbind reverses this and throws
 * if called a second time.
 */
package com.alvefen.mvp.ui.doorlock;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alvefen.phantom.R;
import com.alvefen.phantom.view.PhantomBar;

public class DoorLockActivity_ViewBinding implements Unbinder {
  private DoorLockActivity target;

  private View btnOpenView;

  @UiThread
  public DoorLockActivity_ViewBinding(final DoorLockActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the view is missing or is not a LockPwdView, naming the
    // field in the message.
    target.pwdView = Utils.findRequiredViewAsType(source, R.id.lock_pwd_view, "field 'pwdView'", LockPwdView.class);
    view = Utils.findRequiredView(source, R.id.btn_open, "field 'btnOpen' and method 'open'");
    target.btnOpen = Utils.castView(view, R.id.btn_open, "field 'btnOpen'", Button.class);
    btnOpenView = view;
    // DebouncingOnClickListener ignores a click that arrives while an earlier one is still being
    // debounced, so a rapid double tap calls open once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.open();
      }
    });
    target.phantomBar = Utils.findRequiredViewAsType(source, R.id.phantom_bar, "field 'phantomBar'", PhantomBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DoorLockActivity target = this.target;
    // target is nulled on the first call, so a repeated unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pwdView = null;
    target.btnOpen = null;
    target.phantomBar = null;

    // Removing the listener stops the button from holding on to the activity through the anonymous
    // class.
    btnOpenView.setOnClickListener(null);
    btnOpenView = null;
  }
}
