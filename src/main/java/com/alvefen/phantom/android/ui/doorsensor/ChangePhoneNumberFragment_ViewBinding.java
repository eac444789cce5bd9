/*
 * Connects a ChangePhoneNumberFragment to its views: the constructor fills the fragment's
 * current-phone text, phone and code inputs and request-code text from the source view, and sends
 * clicks on the request-code text and the confirm button to the fragment's handlers. unbind
 * reverses each step and throws if called a second time, so each instance serves one bind-unbind
 * cycle.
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

public class ChangePhoneNumberFragment_ViewBinding implements Unbinder {
  private ChangePhoneNumberFragment target;

  /**
   * Kept only so unbind can detach the listener; the fragment's own field for this view is cleared
   * separately.
   */
  private View requestVerificationCodeView;
  private View btnConfirmChange;

  @UiThread
  public ChangePhoneNumberFragment_ViewBinding(final ChangePhoneNumberFragment target,
      View source) {
    this.target = target;

    View view;
    target.textCurrentPhone = Utils.findRequiredViewAsType(source, R.id.text_current_phone, "field 'textCurrentPhone'", TextView.class);
    target.textPhoneNumber = Utils.findRequiredViewAsType(source, R.id.text_phone_number, "field 'textPhoneNumber'", EditText.class);
    target.textVerificationCode = Utils.findRequiredViewAsType(source, R.id.text_verification_code, "field 'textVerificationCode'", EditText.class);
    // One lookup feeds both the typed field and the click handler, so castView fails the bind if
    // this id does not resolve to a TextView.
    view = Utils.findRequiredView(source, R.id.text_request_verification_code, "field 'textRequestVerificationCode' and method 'onRequestVerificationCodeClick'");
    target.textRequestVerificationCode = Utils.castView(view, R.id.text_request_verification_code, "field 'textRequestVerificationCode'", TextView.class);
    requestVerificationCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRequestVerificationCodeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_confirm_change, "method 'onConfirmChangeClick'");
    btnConfirmChange = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onConfirmChangeClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangePhoneNumberFragment target = this.target;
    // Reading and nulling target first makes a repeated unbind fail fast instead of touching views
    // that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textCurrentPhone = null;
    target.textPhoneNumber = null;
    target.textVerificationCode = null;
    target.textRequestVerificationCode = null;

    requestVerificationCodeView.setOnClickListener(null);
    requestVerificationCodeView = null;
    btnConfirmChange.setOnClickListener(null);
    btnConfirmChange = null;
  }
}
