package com.alvefen.phantom.android.ui.more;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.alvefen.phantom.R;

/**
 * Binds this activity's views. Every id looked up here must exist in activity_user_info, or
 * findRequiredView fails.
 */
public class UserInfoActivity$$ViewBinder<T extends UserInfoActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_sign_out, "field 'btnSignOut' and method 'onSignOutClick'");
    target.btnSignOut = finder.castView(view, R.id.btn_sign_out, "field 'btnSignOut'");
    // The debouncing listener drops rapid repeat taps, so a double tap signs out only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSignOutClick();
      }
    });
    view = finder.findRequiredView(source, R.id.text_my_account, "method 'onMyAccountClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onMyAccountClick();
      }
    });
    view = finder.findRequiredView(source, R.id.text_sale_activity, "method 'onSaleActivityClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSaleActivityClick();
      }
    });
  }

  /**
   * Only the field is cleared. Click listeners stay on the views.
   */
  @Override public void unbind(T target) {
    target.btnSignOut = null;
  }
}
