/*
 * Connects ConfigFragment's fields to views found under a source object and attaches click
 * listeners that call the fragment's handlers. bind looks up five ids, casts each view to its
 * field's type and stores it. Four of those views also get a listener that forwards the click.
 * unbind nulls the same five fields, so it undoes bind's field writes but leaves the listeners on
 * the views.
 */
package com.alvefen.phantom.android.ui.doorsensor;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.alvefen.phantom.R;

public class ConfigFragment$$ViewBinder<T extends com.alvefen.phantom.android.ui.doorsensor.ConfigFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Lookups go through finder, so the same code works for whichever source is passed; the quoted
    // text names what was expected when a required view is missing.
    view = finder.findRequiredView(source, R.id.text_alert_current_phone, "field 'textAlertCurrentPhone'");
    target.textAlertCurrentPhone = finder.castView(view, R.id.text_alert_current_phone, "field 'textAlertCurrentPhone'");
    view = finder.findRequiredView(source, R.id.btn_change_phone_number, "field 'btnChangePhoneNumber' and method 'onChangePhoneNumberClick'");
    target.btnChangePhoneNumber = finder.castView(view, R.id.btn_change_phone_number, "field 'btnChangePhoneNumber'");
    // The debouncing listener drops a click that comes right after another, so a quick double tap
    // runs the handler only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onChangePhoneNumberClick();
      }
    });
    // This view both fills a field and takes a listener, so its description names both.
    view = finder.findRequiredView(source, R.id.text_all_status_app_push, "field 'textAllStatusAppPush' and method 'onAllStatusAppPushClick'");
    target.textAllStatusAppPush = finder.castView(view, R.id.text_all_status_app_push, "field 'textAllStatusAppPush'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onAllStatusAppPushClick();
      }
    });
    view = finder.findRequiredView(source, R.id.text_alert_status_app_push, "field 'textAlertStatusAppPush' and method 'onAlertStatusAppPushClick'");
    target.textAlertStatusAppPush = finder.castView(view, R.id.text_alert_status_app_push, "field 'textAlertStatusAppPush'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onAlertStatusAppPushClick();
      }
    });
    view = finder.findRequiredView(source, R.id.text_alert_status_sms_push, "field 'textAlertStatusSmsPush' and method 'onAlertStatusSmsPushClick'");
    target.textAlertStatusSmsPush = finder.castView(view, R.id.text_alert_status_sms_push, "field 'textAlertStatusSmsPush'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onAlertStatusSmsPushClick();
      }
    });
  }

  @Override public void unbind(T target) {
    target.textAlertCurrentPhone = null;
    target.btnChangePhoneNumber = null;
    target.textAllStatusAppPush = null;
    target.textAlertStatusAppPush = null;
    target.textAlertStatusSmsPush = null;
  }
}
