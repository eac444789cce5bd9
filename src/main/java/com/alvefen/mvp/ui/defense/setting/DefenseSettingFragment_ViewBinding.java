/*
 * Butter Knife binding for the fragment. It finds nine view fields in the fragment's root view and
 * wires four @OnClick handlers through debouncing listeners. Each time label is both a field and a
 * click target, so one lookup serves both. The clickable views are kept so unbind can remove their
 * listeners as well as clear the fields.
 */
package com.alvefen.mvp.ui.defense.setting;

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

  private View viewAlarmTime;

  private View viewCancelTime;

  private View viewSetting;

  private View viewSelectDevice;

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
    // The description string names both bindings that rely on this view and appears in the
    // exception if the view is missing.
    view = Utils.findRequiredView(source, R.id.time_apply_alarm_defense, "field 'alarmDefenseTime' and method 'selectedAlarmTime'");
    target.alarmDefenseTime = Utils.castView(view, R.id.time_apply_alarm_defense, "field 'alarmDefenseTime'", TextView.class);
    viewAlarmTime = view;
    // The debouncing listener filters out rapid repeat clicks, so a quick double tap calls
    // selectedAlarmTime only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectedAlarmTime();
      }
    });
    view = Utils.findRequiredView(source, R.id.time_cancel_alarm_defense, "field 'cancelDefenseTime' and method 'selectedCancelTime'");
    target.cancelDefenseTime = Utils.castView(view, R.id.time_cancel_alarm_defense, "field 'cancelDefenseTime'", TextView.class);
    viewCancelTime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectedCancelTime();
      }
    });
    // The setting and selected_device_num views are click targets only and have no matching field.
    // Only the view reference is kept, for unbinding.
    view = Utils.findRequiredView(source, R.id.setting, "method 'clickSetting'");
    viewSetting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickSetting(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.selected_device_num, "method 'selectDevice'");
    viewSelectDevice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectDevice(v);
      }
    });
  }

  /**
   * May run only once; a second call throws. Besides nulling the nine fields, it detaches the four
   * click listeners, so those views no longer call into the fragment after unbinding.
   */
  @Override
  @CallSuper
  public void unbind() {
    DefenseSettingFragment target = this.target;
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

    viewAlarmTime.setOnClickListener(null);
    viewAlarmTime = null;
    viewCancelTime.setOnClickListener(null);
    viewCancelTime = null;
    viewSetting.setOnClickListener(null);
    viewSetting = null;
    viewSelectDevice.setOnClickListener(null);
    viewSelectDevice = null;
  }
}
