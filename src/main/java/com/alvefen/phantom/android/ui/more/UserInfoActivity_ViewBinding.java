/*
 * Binds UserInfoActivity's views: it sets the activity's sign-out Button field and connects three
 * views to the activity's click methods, searching either the whole window or a given root view.
 * Each bound view is kept in a field so that unbind() can take its listener off later. Each
 * listener calls back into the activity passed in, so the binding must be unbound once the
 * activity's views are no longer used.
 */
package com.alvefen.phantom.android.ui.more;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alvefen.phantom.R;

/**
 * Binds this activity's views. Every id looked up here must exist in activity_user_info, or
 * findRequiredView fails.
 */
public class UserInfoActivity_ViewBinding implements Unbinder {
  private UserInfoActivity target;

  private View btnSignOutView;

  private View textMyAccountView;

  private View textSaleActivityView;

  @UiThread
  public UserInfoActivity_ViewBinding(UserInfoActivity target) {
    // Searching from the decor view covers the whole window, so an id anywhere in the activity's
    // content is found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserInfoActivity_ViewBinding(final UserInfoActivity target, View source) {
    this.target = target;

    View view;
    // The description string only goes into the error message thrown when the id is missing.
    view = Utils.findRequiredView(source, R.id.btn_sign_out, "field 'btnSignOut' and method 'onSignOutClick'");
    // castView fails when the view found is not a Button, so the layout's view type must match the
    // field.
    target.btnSignOut = Utils.castView(view, R.id.btn_sign_out, "field 'btnSignOut'", Button.class);
    // Kept only so that unbind() can remove this view's listener.
    btnSignOutView = view;
    // The debouncing listener drops rapid repeat taps, so a double tap signs out only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSignOutClick();
      }
    });
    // This view gets a click handler but no field on the activity.
    view = Utils.findRequiredView(source, R.id.text_my_account, "method 'onMyAccountClick'");
    textMyAccountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onMyAccountClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.text_sale_activity, "method 'onSaleActivityClick'");
    textSaleActivityView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSaleActivityClick();
      }
    });
  }

  /**
   * Clears the field and takes the click listeners off the views.
   */
  @Override
  @CallSuper
  public void unbind() {
    UserInfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind() throw instead of running twice.
    this.target = null;

    target.btnSignOut = null;

    // Each listener captures the activity, so removing the listeners stops the views from keeping
    // the activity reachable.
    btnSignOutView.setOnClickListener(null);
    btnSignOutView = null;
    textMyAccountView.setOnClickListener(null);
    textMyAccountView = null;
    textSaleActivityView.setOnClickListener(null);
    textSaleActivityView = null;
  }
}
