/*
 * Binds a ConfigFragment to its layout: the constructor reads the alert phone text, then for the
 * change-number button and the three checkable push options finds each view, stores it on the
 * fragment with a type check and forwards its clicks through a debounced listener to the matching
 * fragment method. unbind clears the fragment fields and listeners, and a second call throws.
 */
package com.alvefen.phantom.android.ui.doorsensor;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alvefen.phantom.R;

public class ConfigFragment_ViewBinding implements Unbinder {
  private ConfigFragment target;

  /**
   * These four references let unbind reach the clicked views after the fragment's own fields have
   * been nulled.
   */
  private View btnChangePhoneNumberView;
  private View textAllStatusAppPushView;
  private View textAlertStatusAppPushView;
  private View textAlertStatusSmsPushView;

  @UiThread
  public ConfigFragment_ViewBinding(final ConfigFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView and its typed variant throw when the id is absent from source, so a layout
    // lacking any of these views fails here rather than later with a null field.
    target.textAlertCurrentPhone = Utils.findRequiredViewAsType(source, R.id.text_alert_current_phone, "field 'textAlertCurrentPhone'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_change_phone_number, "field 'btnChangePhoneNumber' and method 'onChangePhoneNumberClick'");
    target.btnChangePhoneNumber = Utils.castView(view, R.id.btn_change_phone_number, "field 'btnChangePhoneNumber'", Button.class);
    btnChangePhoneNumberView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onChangePhoneNumberClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.text_all_status_app_push, "field 'textAllStatusAppPush' and method 'onAllStatusAppPushClick'");
    // Each option must be a CheckedTextView; a view of another type at this id makes castView
    // throw during binding.
    target.textAllStatusAppPush = Utils.castView(view, R.id.text_all_status_app_push, "field 'textAllStatusAppPush'", CheckedTextView.class);
    textAllStatusAppPushView = view;
    // The debouncing listener drops a tap that arrives before the previous tap's handling has
    // settled, so a quick double tap reaches onAllStatusAppPushClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAllStatusAppPushClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.text_alert_status_app_push, "field 'textAlertStatusAppPush' and method 'onAlertStatusAppPushClick'");
    target.textAlertStatusAppPush = Utils.castView(view, R.id.text_alert_status_app_push, "field 'textAlertStatusAppPush'", CheckedTextView.class);
    textAlertStatusAppPushView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAlertStatusAppPushClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.text_alert_status_sms_push, "field 'textAlertStatusSmsPush' and method 'onAlertStatusSmsPushClick'");
    target.textAlertStatusSmsPush = Utils.castView(view, R.id.text_alert_status_sms_push, "field 'textAlertStatusSmsPush'", CheckedTextView.class);
    textAlertStatusSmsPushView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAlertStatusSmsPushClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ConfigFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textAlertCurrentPhone = null;
    target.btnChangePhoneNumber = null;
    target.textAllStatusAppPush = null;
    target.textAlertStatusAppPush = null;
    target.textAlertStatusSmsPush = null;

    // Listeners are removed before the references are dropped; otherwise each view would keep the
    // fragment alive through its anonymous listener.
    btnChangePhoneNumberView.setOnClickListener(null);
    btnChangePhoneNumberView = null;
    textAllStatusAppPushView.setOnClickListener(null);
    textAllStatusAppPushView = null;
    textAlertStatusAppPushView.setOnClickListener(null);
    textAlertStatusAppPushView = null;
    textAlertStatusSmsPushView.setOnClickListener(null);
    textAlertStatusSmsPushView = null;
  }
}
