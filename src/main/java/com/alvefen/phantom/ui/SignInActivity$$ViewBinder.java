/*
 * Connects SignInActivity's views and click handlers for ButterKnife. bind looks up each view by
 * id in source through the Finder, casts it to its field's type and assigns it to the target. For
 * four of those views it also installs a DebouncingOnClickListener that calls the matching
 * activity method. unbind sets the same fourteen fields back to null, so any field added to bind
 * needs a matching line there. The description string passed with each lookup names the field, and
 * the method where there is one, that depend on that view.
 */
package com.alvefen.phantom.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.alvefen.phantom.R;

public class SignInActivity$$ViewBinder<T extends SignInActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails when the id is not found in source, and uses the description string in
   * its message. So every id listed here must exist in the layout the activity has set before bind
   * runs.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, so each setOnClickListener call applies to the view
    // found just before it.
    View view;
    view = finder.findRequiredView(source, R.id.root, "field 'root'");
    target.root = finder.castView(view, R.id.root, "field 'root'");
    view = finder.findRequiredView(source, R.id.form_layout, "field 'formLayout'");
    target.formLayout = finder.castView(view, R.id.form_layout, "field 'formLayout'");
    view = finder.findRequiredView(source, R.id.username_input_layout, "field 'usernameInputLayout'");
    target.usernameInputLayout = finder.castView(view, R.id.username_input_layout, "field 'usernameInputLayout'");
    view = finder.findRequiredView(source, R.id.username, "field 'usernameView'");
    target.usernameView = finder.castView(view, R.id.username, "field 'usernameView'");
    view = finder.findRequiredView(source, R.id.password_input_layout, "field 'passwordInputLayout'");
    target.passwordInputLayout = finder.castView(view, R.id.password_input_layout, "field 'passwordInputLayout'");
    view = finder.findRequiredView(source, R.id.password, "field 'passwordView'");
    target.passwordView = finder.castView(view, R.id.password, "field 'passwordView'");
    view = finder.findRequiredView(source, R.id.password_visibility, "field 'passwordVisibility'");
    target.passwordVisibility = finder.castView(view, R.id.password_visibility, "field 'passwordVisibility'");
    view = finder.findRequiredView(source, R.id.sms_layout, "field 'smsCodeLayout'");
    target.smsCodeLayout = finder.castView(view, R.id.sms_layout, "field 'smsCodeLayout'");
    view = finder.findRequiredView(source, R.id.sms_code_input_layout, "field 'smsCodeInputLayout'");
    target.smsCodeInputLayout = finder.castView(view, R.id.sms_code_input_layout, "field 'smsCodeInputLayout'");
    view = finder.findRequiredView(source, R.id.sms_code, "field 'smsCodeView'");
    target.smsCodeView = finder.castView(view, R.id.sms_code, "field 'smsCodeView'");
    view = finder.findRequiredView(source, R.id.get_sms_code_button, "field 'getSmsCodeButton' and method 'onGetSmsCodeClick'");
    target.getSmsCodeButton = finder.castView(view, R.id.get_sms_code_button, "field 'getSmsCodeButton'");
    // The debouncing listener ignores a click that arrives while an earlier handled click is still
    // being processed, so a quick double tap calls onGetSmsCodeClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onGetSmsCodeClick();
      }
    });
    view = finder.findRequiredView(source, R.id.reset_password, "field 'resetPasswordView' and method 'onResetPasswordClick'");
    target.resetPasswordView = finder.castView(view, R.id.reset_password, "field 'resetPasswordView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onResetPasswordClick();
      }
    });
    view = finder.findRequiredView(source, R.id.switcher, "field 'switcher' and method 'onSwitcherClick'");
    target.switcher = finder.castView(view, R.id.switcher, "field 'switcher'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSwitcherClick();
      }
    });
    view = finder.findRequiredView(source, R.id.submit_button, "field 'submitButton' and method 'onSubmitClick'");
    target.submitButton = finder.castView(view, R.id.submit_button, "field 'submitButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSubmitClick();
      }
    });
  }

  /**
   * Only the fields are cleared; the click listeners that bind set stay on the views.
   */
  @Override public void unbind(T target) {
    target.root = null;
    target.formLayout = null;
    target.usernameInputLayout = null;
    target.usernameView = null;
    target.passwordInputLayout = null;
    target.passwordView = null;
    target.passwordVisibility = null;
    target.smsCodeLayout = null;
    target.smsCodeInputLayout = null;
    target.smsCodeView = null;
    target.getSmsCodeButton = null;
    target.resetPasswordView = null;
    target.switcher = null;
    target.submitButton = null;
  }
}
