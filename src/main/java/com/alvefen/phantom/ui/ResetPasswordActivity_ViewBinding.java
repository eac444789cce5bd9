/*
 * Binds ResetPasswordActivity's phone, SMS code and two password inputs and its SMS-code text, and
 * routes three clicks: request code, reset password and back. Each clickable view is kept in a
 * private field only so unbind can detach its listener. unbind nulls all five fields and may run
 * only once.
 */
package com.alvefen.phantom.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alvefen.phantom.R;

public class ResetPasswordActivity_ViewBinding implements Unbinder {
  private ResetPasswordActivity target;

  private View viewGetSms;

  private View viewResetPassword;

  private View viewBack;

  @UiThread
  public ResetPasswordActivity_ViewBinding(final ResetPasswordActivity target, View source) {
    this.target = target;

    View view;
    // All four inputs are required; a missing id or a non-EditText view makes binding throw with
    // the quoted field name.
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
    target.etSmsCode = Utils.findRequiredViewAsType(source, R.id.et_sms_code, "field 'etSmsCode'", EditText.class);
    target.etPwd = Utils.findRequiredViewAsType(source, R.id.et_pwd, "field 'etPwd'", EditText.class);
    target.etSurePwd = Utils.findRequiredViewAsType(source, R.id.et_sure_pwd, "field 'etSurePwd'", EditText.class);
    // tv_get_sms is both a field and a click target, so one lookup serves both, with a cast for
    // the field.
    view = Utils.findRequiredView(source, R.id.tv_get_sms, "field 'tvGetSms' and method 'onRequestVerifyCodeClick'");
    target.tvGetSms = Utils.castView(view, R.id.tv_get_sms, "field 'tvGetSms'", TextView.class);
    viewGetSms = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRequestVerifyCodeClick();
      }
    });
    // reset_password and iv_back have no matching fields; they are looked up only to attach
    // handlers.
    view = Utils.findRequiredView(source, R.id.reset_password, "method 'onResetPasswordClick'");
    viewResetPassword = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onResetPasswordClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'back'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Unlike the other two handlers, back receives the clicked view.
        target.back(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ResetPasswordActivity target = this.target;
    // A repeat unbind throws, because target is set to null on the next line.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etPhone = null;
    target.etSmsCode = null;
    target.etPwd = null;
    target.etSurePwd = null;
    target.tvGetSms = null;

    // Listeners are removed from all three clickable views so that none of them still refers to
    // the activity.
    viewGetSms.setOnClickListener(null);
    viewGetSms = null;
    viewResetPassword.setOnClickListener(null);
    viewResetPassword = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
