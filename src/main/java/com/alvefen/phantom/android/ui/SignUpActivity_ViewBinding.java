/*
 * Binds the sign-up screen's views to fields of a SignUpActivity and wires its two buttons to the
 * activity's click methods. The constructor looks up each view by id under the source view, casts
 * it to the field's type and stores it on the target. The two clickable views are also kept here
 * so unbind can take their listeners off. The one-argument constructor searches the window's decor
 * view, so the content view must already be set, because a missing id makes the lookup throw.
 */
package com.alvefen.phantom.android.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SignUpActivity_ViewBinding implements Unbinder {
  private SignUpActivity target;

  private View view2131624145;

  private View view2131624142;

  @UiThread
  public SignUpActivity_ViewBinding(SignUpActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SignUpActivity_ViewBinding(final SignUpActivity target, View source) {
    // Kept so unbind can clear the target's fields; unbind sets it to null, which makes a second
    // unbind throw.
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, 2131624143, "field 'textMobile'");
    target.textMobile = Utils.castView(view, 2131624143, "field 'textMobile'", EditText.class);
    view = Utils.findRequiredView(source, 2131624140, "field 'textPassword'");
    target.textPassword = Utils.castView(view, 2131624140, "field 'textPassword'", EditText.class);
    view = Utils.findRequiredView(source, 2131624144, "field 'textVerificationCode'");
    target.textVerificationCode = Utils.castView(view, 2131624144, "field 'textVerificationCode'", EditText.class);
    // The description names both the field and the method, so a failed lookup says what needed
    // this view.
    view = Utils.findRequiredView(source, 2131624145, "field 'btnRequestVerificationCode' and method 'onRequestVerificationCodeClick'");
    target.btnRequestVerificationCode = Utils.castView(view, 2131624145, "field 'btnRequestVerificationCode'", Button.class);
    // Held only so unbind can remove this button's listener.
    view2131624145 = view;
    // A debouncing listener stops a quick second tap from calling the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRequestVerificationCodeClick();
      }
    });
    view = Utils.findRequiredView(source, 2131624142, "field 'btnSignUp' and method 'onSignUpClick'");
    target.btnSignUp = Utils.castView(view, 2131624142, "field 'btnSignUp'", Button.class);
    view2131624142 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSignUpClick();
      }
    });
  }

  /**
   * Clears every bound field so the target no longer holds views, and takes the click listeners off.
   */
  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local first, because this.target is nulled before the fields are cleared.
    SignUpActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textMobile = null;
    target.textPassword = null;
    target.textVerificationCode = null;
    target.btnRequestVerificationCode = null;
    target.btnSignUp = null;

    view2131624145.setOnClickListener(null);
    view2131624145 = null;
    view2131624142.setOnClickListener(null);
    view2131624142 = null;
  }
}
