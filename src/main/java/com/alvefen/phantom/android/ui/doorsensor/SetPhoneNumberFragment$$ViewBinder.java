/*
 * Binds SetPhoneNumberFragment's views and click handlers from a source view. Two EditTexts and a
 * TextView are looked up by id and stored in the target's fields. Clicks on the request-code label
 * and on the enable button are forwarded to the target's handler methods. unbind clears only the
 * three view fields and leaves the listeners on the views.
 */
package com.alvefen.phantom.android.ui.doorsensor;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.alvefen.phantom.R;

public class SetPhoneNumberFragment$$ViewBinder<T extends SetPhoneNumberFragment> implements ButterKnife.ViewBinder<T> {
  @Override 
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description if the id is missing from the layout, so a
    // renamed id shows up as a bind error rather than a later null field.
    view = (View) finder.findRequiredView(source, R.id.text_phone_number, "field 'textPhoneNumber'");
    target.textPhoneNumber = (EditText) finder.castView(view, R.id.text_phone_number, "field 'textPhoneNumber'");
    view = (View) finder.findRequiredView(source, R.id.text_verification_code, "field 'textVerificationCode'");
    target.textVerificationCode = (EditText) finder.castView(view, R.id.text_verification_code, "field 'textVerificationCode'");
    view = (View) finder.findRequiredView(source, R.id.text_request_verification_code, "field 'textRequestVerificationCode' and method 'onRequestVerificationCodeClick'");
    target.textRequestVerificationCode = (TextView) finder.castView(view, R.id.text_request_verification_code, "field 'textRequestVerificationCode'");
    // The debouncing listener ignores further clicks until the current one has been dispatched, so
    // a quick double tap does not send two verification requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override 
      public void doClick(View view) {
        target.onRequestVerificationCodeClick();
      }
    });
    // The enable button has no field on the target, so its view is looked up only to attach the
    // click listener.
    view = (View) finder.findRequiredView(source, R.id.btn_enable_sms_push, "method 'onEnableSmsPushClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override 
      public void doClick(View view) {
        target.onEnableSmsPushClick();
      }
    });
  }

  @Override public void unbind(T target) {
    target.textPhoneNumber = null;
    target.textVerificationCode = null;
    target.textRequestVerificationCode = null;
  }
}
