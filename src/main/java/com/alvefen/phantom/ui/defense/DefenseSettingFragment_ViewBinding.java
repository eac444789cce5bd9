/*
 * Looks up every view that the fragment's bound fields need in the inflated root, stores them in
 * the fragment, and wires four views to its click handlers. A view that is missing or of the wrong
 * type makes construction fail inside Utils instead of leaving a null field. The binder keeps its
 * own references to the four clickable views, because two of them have no field in the fragment
 * and unbind must still reach them to remove their listeners. unbind nulls the fragment's fields
 * first, then detaches each listener and drops the reference.
 */
package com.alvefen.phantom.ui.defense;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alvefen.phantom.R;

public class DefenseSettingFragment_ViewBinding implements Unbinder {
  private DefenseSettingFragment target;

  /**
   * Kept only so unbind can remove the click listener from this view.
   */
  private View alarmTimeView;

  private View cancelTimeView;

  private View settingView;

  private View selectDeviceView;

  @UiThread
  public DefenseSettingFragment_ViewBinding(final DefenseSettingFragment target, View source) {
    this.target = target;

    View view;
    target.deviceNum = Utils.findRequiredViewAsType(source, R.id.tv_selected_device_num, "field 'deviceNum'", TextView.class);
    target.featureGpsLayout = Utils.findRequiredViewAsType(source, R.id.feature_gps, "field 'featureGpsLayout'", LinearLayout.class);
    target.hintDefenseDevice = Utils.findRequiredViewAsType(source, R.id.hint_defense_device, "field 'hintDefenseDevice'", TextView.class);
    target.outHoneDefense = Utils.findRequiredViewAsType(source, R.id.switch_out_home_defense, "field 'outHoneDefense'", SwitchCompat.class);
    target.inHoneCancelDefense = Utils.findRequiredViewAsType(source, R.id.switch_out_home_cancel_defense, "field 'inHoneCancelDefense'", SwitchCompat.class);
    target.alarmDefense = Utils.findRequiredViewAsType(source, R.id.switch_apply_alarm_defense, "field 'alarmDefense'", SwitchCompat.class);
    target.alarmCancelDefense = Utils.findRequiredViewAsType(source, R.id.switch_cancel_alarm_defense, "field 'alarmCancelDefense'", SwitchCompat.class);
    // One lookup serves both a field and a click handler; the description names both for the error
    // message when the view is missing.
    view = Utils.findRequiredView(source, R.id.time_apply_alarm_defense, "field 'alarmDefenseTime' and method 'selectedAlarmTime'");
    target.alarmDefenseTime = Utils.castView(view, R.id.time_apply_alarm_defense, "field 'alarmDefenseTime'", TextView.class);
    alarmTimeView = view;
    // DebouncingOnClickListener drops a repeat click that arrives before its posted reset runs, so
    // a quick double tap opens the time picker once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectedAlarmTime();
      }
    });
    view = Utils.findRequiredView(source, R.id.time_cancel_alarm_defense, "field 'cancelDefenseTime' and method 'selectedCancelTime'");
    target.cancelDefenseTime = Utils.castView(view, R.id.time_cancel_alarm_defense, "field 'cancelDefenseTime'", TextView.class);
    cancelTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectedCancelTime();
      }
    });
    // The settings row and the device-count row have no field, only a click handler, and the
    // clicked view is passed through to it.
    view = Utils.findRequiredView(source, R.id.setting, "method 'clickSetting'");
    settingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSetting(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.selected_device_num, "method 'selectDevice'");
    selectDeviceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectDevice(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DefenseSettingFragment target = this.target;
    // A second unbind throws, since the fields and view references are already gone.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.deviceNum = null;
    target.featureGpsLayout = null;
    target.hintDefenseDevice = null;
    target.outHoneDefense = null;
    target.inHoneCancelDefense = null;
    target.alarmDefense = null;
    target.alarmCancelDefense = null;
    target.alarmDefenseTime = null;
    target.cancelDefenseTime = null;

    // Removing the listeners stops these views from keeping the fragment reachable and calling it
    // after unbind.
    alarmTimeView.setOnClickListener(null);
    alarmTimeView = null;
    cancelTimeView.setOnClickListener(null);
    cancelTimeView = null;
    settingView.setOnClickListener(null);
    settingView = null;
    selectDeviceView.setOnClickListener(null);
    selectDeviceView = null;
  }
}
