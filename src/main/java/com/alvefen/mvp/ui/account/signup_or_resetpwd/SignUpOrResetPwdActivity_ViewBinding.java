/*
 * Binds SignUpOrResetPwdActivity's views and clicks. The constructor fills the six view fields by
 * id and routes the SMS-code label, back icon and reset button to the activity's no-argument
 * handlers. unbind clears those fields and listeners once, and a second call throws.
 */
package com.alvefen.mvp.ui.account.signup_or_resetpwd;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alvefen.phantom.R;

public class SignUpOrResetPwdActivity_ViewBinding implements Unbinder {
  private SignUpOrResetPwdActivity target;

  private View viewGetSms;

  private View viewBack;

  private View viewResetPassword;

  /**
   * A lookup throws at construction if the layout lacks one of these ids or the view has the wrong
   * type.
   */
  @UiThread
  public SignUpOrResetPwdActivity_ViewBinding(final SignUpOrResetPwdActivity target, View source) {
    this.target = target;

    View view;
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
    target.etSmsCode = Utils.findRequiredViewAsType(source, R.id.et_sms_code, "field 'etSmsCode'", EditText.class);
    target.etPwd = Utils.findRequiredViewAsType(source, R.id.et_pwd, "field 'etPwd'", EditText.class);
    target.etSurePwd = Utils.findRequiredViewAsType(source, R.id.et_sure_pwd, "field 'etSurePwd'", EditText.class);
    // The SMS label is both a field and a click target. Its listener stays attached while
    // showSmsStatus makes it non-clickable, and it fires again once the label is clickable.
    view = Utils.findRequiredView(source, R.id.tv_get_sms, "field 'tvGetSms' and method 'onRequestVerifyCodeClick'");
    target.tvGetSms = Utils.castView(view, R.id.tv_get_sms, "field 'tvGetSms'", TextView.class);
    viewGetSms = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRequestVerifyCodeClick();
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, co.dift.ui.R.id.title, "field 'tvTitle'", TextView.class);
    // These handlers take no argument, so the clicked view is not passed on.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClickBack'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.reset_password, "method 'onResetPasswordClick'");
    viewResetPassword = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onResetPasswordClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // target is copied to a local first so its fields can still be cleared after this.target is
    // set to null.
    SignUpOrResetPwdActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etPhone = null;
    target.etSmsCode = null;
    target.etPwd = null;
    target.etSurePwd = null;
    target.tvGetSms = null;
    target.tvTitle = null;

    viewGetSms.setOnClickListener(null);
    viewGetSms = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewResetPassword.setOnClickListener(null);
    viewResetPassword = null;
  }
}
