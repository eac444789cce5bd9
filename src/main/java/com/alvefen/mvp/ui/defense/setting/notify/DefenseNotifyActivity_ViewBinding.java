/*
 * Fills and clears the six views of DefenseNotifyActivity that ButterKnife.bind sets up. The
 * constructor looks up each view by id in the source view, checks its type, and stores it on the
 * activity's fields. unbind() nulls every field and drops the target so the activity's views are
 * no longer held. A second unbind() throws.
 */
package com.alvefen.mvp.ui.defense.setting.notify;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvefen.phantom.R;
import com.alvefen.phantom.view.PhantomBar;

public class DefenseNotifyActivity_ViewBinding implements Unbinder {
  private DefenseNotifyActivity target;

  @UiThread
  public DefenseNotifyActivity_ViewBinding(DefenseNotifyActivity target, View source) {
    this.target = target;

    // Throws if the view is missing or is not of the stated type, and the error text names the
    // field.
    target.notifyApp = Utils.findRequiredViewAsType(source, R.id.switch_notify_with_app, "field 'notifyApp'", SwitchCompat.class);
    target.notifySms = Utils.findRequiredViewAsType(source, R.id.switch_notify_with_sms, "field 'notifySms'", SwitchCompat.class);
    target.settingPhone = Utils.findRequiredViewAsType(source, R.id.setting_phone, "field 'settingPhone'", LinearLayout.class);
    target.itemSms = Utils.findRequiredViewAsType(source, R.id.item_sms, "field 'itemSms'", TextView.class);
    target.inputPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'inputPhone'", EditText.class);
    target.phantomBar = Utils.findRequiredViewAsType(source, R.id.phantom_toolbar, "field 'phantomBar'", PhantomBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DefenseNotifyActivity target = this.target;
    // Clearing twice is rejected, so each binding can be undone exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.notifyApp = null;
    target.notifySms = null;
    target.settingPhone = null;
    target.itemSms = null;
    target.inputPhone = null;
    target.phantomBar = null;
  }
}
