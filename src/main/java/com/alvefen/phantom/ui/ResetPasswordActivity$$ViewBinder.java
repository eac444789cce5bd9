/*
 * Wires ResetPasswordActivity's three text fields and two click targets to views looked up in the
 * source by resource id, and clears the field references in unbind. bind has to run before the
 * activity reads phoneView, verifyCodeView or newPasswordView, and after unbind those fields are
 * null again.
 */
package com.alvefen.phantom.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.alvefen.phantom.R;

public class ResetPasswordActivity$$ViewBinder<T extends com.alvefen.phantom.ui.ResetPasswordActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description if the id is missing, and castView turns
    // the found view into the field's declared type.
    view = finder.findRequiredView(source, R.id.phone, "field 'phoneView'");
    target.phoneView = finder.castView(view, R.id.phone, "field 'phoneView'");
    view = finder.findRequiredView(source, R.id.verify_code, "field 'verifyCodeView'");
    target.verifyCodeView = finder.castView(view, R.id.verify_code, "field 'verifyCodeView'");
    view = finder.findRequiredView(source, R.id.new_password, "field 'newPasswordView'");
    target.newPasswordView = finder.castView(view, R.id.new_password, "field 'newPasswordView'");
    view = finder.findRequiredView(source, R.id.request_verify_code, "method 'onRequestVerifyCodeClick'");
    // DebouncingOnClickListener passes clicks on to doClick but drops repeated clicks until it
    // re-enables itself on the main thread, so a quick double tap triggers the handler once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onRequestVerifyCodeClick();
        }
      });
    view = finder.findRequiredView(source, R.id.reset_password, "method 'onResetPasswordClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onResetPasswordClick();
        }
      });
  }

  /**
   * Only the three fields are cleared; the click listeners stay attached to their views.
   */
  @Override public void unbind(T target) {
    target.phoneView = null;
    target.verifyCodeView = null;
    target.newPasswordView = null;
  }
}
