/*
 * Connects SignUpActivity to its layout: the constructor fills the four view fields and routes
 * taps on the get-code text to getSmsCode and taps on the back view to back. The two clickable
 * views are held here so unbind, which may run once, can detach their listeners after clearing the
 * activity's fields.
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

public class SignUpActivity_ViewBinding implements Unbinder {
  private SignUpActivity target;

  private View tvGetSmsView;

  private View backView;

  @UiThread
  public SignUpActivity_ViewBinding(final SignUpActivity target, View source) {
    this.target = target;

    View view;
    // tv_get_sms is looked up once and used both for the tvGetSms field and as the click source.
    view = Utils.findRequiredView(source, R.id.tv_get_sms, "field 'tvGetSms' and method 'getSmsCode'");
    target.tvGetSms = Utils.castView(view, R.id.tv_get_sms, "field 'tvGetSms'", TextView.class);
    tvGetSmsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.getSmsCode(p0);
      }
    });
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
    target.etPwd = Utils.findRequiredViewAsType(source, R.id.et_pwd, "field 'etPwd'", EditText.class);
    target.etSmsCode = Utils.findRequiredViewAsType(source, R.id.et_sms_code, "field 'etSmsCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'back'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SignUpActivity target = this.target;
    // A second unbind throws, because target was already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvGetSms = null;
    target.etPhone = null;
    target.etPwd = null;
    target.etSmsCode = null;

    // Clearing the listeners stops taps reaching the activity after unbind.
    tvGetSmsView.setOnClickListener(null);
    tvGetSmsView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
