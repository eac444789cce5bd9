/*
 * Binds a SetPhoneNumberFragment to its layout, mirroring the change-number binding without the
 * current-phone text: the constructor stores the phone and code inputs and the request-code text
 * on the fragment, and routes taps on that text and the enable-SMS button to the fragment's
 * methods through debounced listeners. unbind clears everything and rejects a second call.
 */
package com.alvefen.phantom.android.ui.doorsensor;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alvefen.phantom.R;

public class SetPhoneNumberFragment_ViewBinding implements Unbinder {
  private SetPhoneNumberFragment target;

  private View requestVerificationCodeView;
  /**
   * Held only for unbind; the fragment has no field for this button, so this is the only reference
   * through which its listener can be removed.
   */
  private View btnEnableSmsPush;

  @UiThread
  public SetPhoneNumberFragment_ViewBinding(final SetPhoneNumberFragment target, View source) {
    this.target = target;

    View view;
    target.textPhoneNumber = Utils.findRequiredViewAsType(source, R.id.text_phone_number, "field 'textPhoneNumber'", EditText.class);
    target.textVerificationCode = Utils.findRequiredViewAsType(source, R.id.text_verification_code, "field 'textVerificationCode'", EditText.class);
    // The description string names both the field and the method, so a missing view reports both
    // bindings in the exception message.
    view = Utils.findRequiredView(source, R.id.text_request_verification_code, "field 'textRequestVerificationCode' and method 'onRequestVerificationCodeClick'");
    target.textRequestVerificationCode = Utils.castView(view, R.id.text_request_verification_code, "field 'textRequestVerificationCode'", TextView.class);
    requestVerificationCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRequestVerificationCodeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_enable_sms_push, "method 'onEnableSmsPushClick'");
    btnEnableSmsPush = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onEnableSmsPushClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SetPhoneNumberFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textPhoneNumber = null;
    target.textVerificationCode = null;
    target.textRequestVerificationCode = null;

    requestVerificationCodeView.setOnClickListener(null);
    requestVerificationCodeView = null;
    btnEnableSmsPush.setOnClickListener(null);
    btnEnableSmsPush = null;
  }
}
