/*
 * Connects ChangePhoneNumberFragment's views to its fields and click handlers. bind looks up each
 * required view by id in source, casts it into the matching target field, and attaches debouncing
 * listeners that call the request-code and confirm handlers. unbind clears the four view fields.
 */
package com.alvefen.phantom.android.ui.doorsensor;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.alvefen.phantom.R;

public class ChangePhoneNumberFragment$$ViewBinder<T extends ChangePhoneNumberFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is missing from the layout.
    view = finder.findRequiredView(source, R.id.text_current_phone, "field 'textCurrentPhone'");
    target.textCurrentPhone = finder.castView(view, R.id.text_current_phone, "field 'textCurrentPhone'");
    view = finder.findRequiredView(source, R.id.text_phone_number, "field 'textPhoneNumber'");
    target.textPhoneNumber = finder.castView(view, R.id.text_phone_number, "field 'textPhoneNumber'");
    view = finder.findRequiredView(source, R.id.text_verification_code, "field 'textVerificationCode'");
    target.textVerificationCode = finder.castView(view, R.id.text_verification_code, "field 'textVerificationCode'");
    view = finder.findRequiredView(source, R.id.text_request_verification_code, "field 'textRequestVerificationCode' and method 'onRequestVerificationCodeClick'");
    target.textRequestVerificationCode = finder.castView(view, R.id.text_request_verification_code, "field 'textRequestVerificationCode'");
    // The debouncing listener drops a repeat click that comes before the previous one is cleared,
    // so a double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onRequestVerificationCodeClick();
      }
    });
    // The confirm button is not kept in a field; only its listener is attached.
    finder.<View>findRequiredView(source, R.id.btn_confirm_change, "method 'onConfirmChangeClick'").setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onConfirmChangeClick();
      }
    });
  }

  /**
   * Only fields are nulled; the click listeners stay on the views.
   */
  @Override public void unbind(T target) {
    target.textCurrentPhone = null;
    target.textPhoneNumber = null;
    target.textVerificationCode = null;
    target.textRequestVerificationCode = null;
  }
}
