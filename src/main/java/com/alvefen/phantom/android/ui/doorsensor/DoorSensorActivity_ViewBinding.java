/*
 * Attaches a DoorSensorActivity to its content: the constructor stores the two scenario-name texts
 * and the alarm switch on the activity, and hooks the leave-home row, come-back-home row and log
 * text to the activity's handler methods with debounced click listeners. The click-only views are
 * held here, not on the activity, so unbind can detach them; unbind may run once per instance.
 */
package com.alvefen.phantom.android.ui.doorsensor;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alvefen.phantom.R;

public class DoorSensorActivity_ViewBinding implements Unbinder {
  private DoorSensorActivity target;

  private View layoutLeaveHomeView;
  private View layoutComeBackHomeView;
  private View textDoorSensorLogView;

  @UiThread
  public DoorSensorActivity_ViewBinding(final DoorSensorActivity target, View source) {
    this.target = target;

    View view;
    target.textLeaveHomeScenarioName = Utils.findRequiredViewAsType(source, R.id.text_leave_home_scenario_name, "field 'textLeaveHomeScenarioName'", TextView.class);
    target.textComeBackHomeScenarioName = Utils.findRequiredViewAsType(source, R.id.text_come_back_home_scenario_name, "field 'textComeBackHomeScenarioName'", TextView.class);
    // SwitchCompat does not extend the platform Switch, so the layout must use SwitchCompat at
    // this id or the typed lookup throws.
    target.switchAlarmAtMinutes = Utils.findRequiredViewAsType(source, R.id.switch_alarm_at_minutes, "field 'switchAlarmAtMinutes'", SwitchCompat.class);
    // Rows bound only for clicks use findRequiredView without a cast, so any View type is accepted
    // here.
    view = Utils.findRequiredView(source, R.id.layout_leave_home, "method 'onSetLeaveHomeScenario'");
    layoutLeaveHomeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSetLeaveHomeScenario();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_come_back_home, "method 'onSetComeBackHomeScenario'");
    layoutComeBackHomeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSetComeBackHomeScenario();
      }
    });
    view = Utils.findRequiredView(source, R.id.text_door_sensor_log, "method 'onDoorSensorLogClick'");
    textDoorSensorLogView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDoorSensorLogClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DoorSensorActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this point the activity's view fields are null, so activity code that runs after
    // unbind must not read them.
    target.textLeaveHomeScenarioName = null;
    target.textComeBackHomeScenarioName = null;
    target.switchAlarmAtMinutes = null;

    layoutLeaveHomeView.setOnClickListener(null);
    layoutLeaveHomeView = null;
    layoutComeBackHomeView.setOnClickListener(null);
    layoutComeBackHomeView = null;
    textDoorSensorLogView.setOnClickListener(null);
    textDoorSensorLogView = null;
  }
}
