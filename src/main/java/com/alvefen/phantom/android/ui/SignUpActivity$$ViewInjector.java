package com.alvefen.phantom.android.ui;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

public class SignUpActivity$$ViewInjector<T extends SignUpActivity> implements Injector<T> {
  @Override public void inject(Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the view is absent, and the description string appears in that
    // error. Each id must match between the find and cast calls.
    view = finder.findRequiredView(source, 2131624143, "field 'textMobile'");
    target.textMobile = finder.castView(view, 2131624143, "field 'textMobile'");
    view = finder.findRequiredView(source, 2131624140, "field 'textPassword'");
    target.textPassword = finder.castView(view, 2131624140, "field 'textPassword'");
    view = finder.findRequiredView(source, 2131624144, "field 'textVerificationCode'");
    target.textVerificationCode = finder.castView(view, 2131624144, "field 'textVerificationCode'");
    // This view is both stored in a field and given the click listener that calls the annotated
    // method.
    view = finder.findRequiredView(source, 2131624145, "field 'btnRequestVerificationCode' and method 'onRequestVerificationCodeClick'");
    target.btnRequestVerificationCode = finder.castView(view, 2131624145, "field 'btnRequestVerificationCode'");
    view.setOnClickListener(
      new RequestCodeClickListener(this, target));
    view = finder.findRequiredView(source, 2131624142, "field 'btnSignUp' and method 'onSignUpClick'");
    target.btnSignUp = finder.castView(view, 2131624142, "field 'btnSignUp'");
    view.setOnClickListener(
      new SignUpClickListener(this, target));
  }

  /**
   * Clears every bound field so the target no longer holds views.
   */
  @Override public void reset(T target) {
    target.textMobile = null;
    target.textPassword = null;
    target.textVerificationCode = null;
    target.btnRequestVerificationCode = null;
    target.btnSignUp = null;
  }
}
