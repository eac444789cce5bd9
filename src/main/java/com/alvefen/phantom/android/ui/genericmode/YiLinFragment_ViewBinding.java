/*
 * Binds YiLinFragment's layout into the fragment. Three buttons get both a field and a debounced
 * click handler. A text view, an edit field, a time picker and a spinner are fields only. Three
 * more buttons, for raising, lowering and setting the temperature, get handlers but no field. No
 * handler takes arguments. The constructor stores each clickable view so unbind can null the seven
 * fragment fields and then detach all six listeners; unbind throws if called twice.
 */
package com.alvefen.phantom.android.ui.genericmode;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatSpinner;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alvefen.phantom.R;

public class YiLinFragment_ViewBinding implements Unbinder {
  private YiLinFragment target;

  /**
   * References to the six clickable views exist only for unbind; three of them have no matching
   * field on the fragment.
   */
  private View viewBtnMode;

  private View viewBtnFanSpeed;

  private View viewBtnPower;

  private View viewBtnTempUp;

  private View viewBtnTempDown;

  private View viewBtnSetTemp;

  @UiThread
  public YiLinFragment_ViewBinding(final YiLinFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with IllegalStateException, quoting both the field and the method,
    // when btn_mode is missing. castView fails the same way if the view is not a Button.
    view = Utils.findRequiredView(source, R.id.btn_mode, "field 'btnMode' and method 'onModeClick'");
    target.btnMode = Utils.castView(view, R.id.btn_mode, "field 'btnMode'", Button.class);
    viewBtnMode = view;
    // Debouncing drops a repeat click delivered before the main thread has handled the current
    // one, so a double tap on mode calls onModeClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onModeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_fan_speed, "field 'btnFanSpeed' and method 'onFanSpeedClick'");
    target.btnFanSpeed = Utils.castView(view, R.id.btn_fan_speed, "field 'btnFanSpeed'", Button.class);
    viewBtnFanSpeed = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFanSpeedClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_power, "field 'btnPower' and method 'onPowerClick'");
    target.btnPower = Utils.castView(view, R.id.btn_power, "field 'btnPower'", Button.class);
    viewBtnPower = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPowerClick();
      }
    });
    target.textInfo = Utils.findRequiredViewAsType(source, R.id.text_info, "field 'textInfo'", TextView.class);
    // text_temp is bound as an EditText, so the layout must declare an EditText or a subclass
    // there.
    target.textTemp = Utils.findRequiredViewAsType(source, R.id.text_temp, "field 'textTemp'", EditText.class);
    target.pickerTime = Utils.findRequiredViewAsType(source, R.id.picker_time, "field 'pickerTime'", TimePicker.class);
    target.spinnerDay = Utils.findRequiredViewAsType(source, R.id.spinner_day, "field 'spinnerDay'", AppCompatSpinner.class);
    view = Utils.findRequiredView(source, R.id.btn_temp_up, "method 'onTempUpClick'");
    viewBtnTempUp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTempUpClick();
      }
    });
    // Calls onTempDown, whose name lacks the Click suffix used by the other handlers.
    view = Utils.findRequiredView(source, R.id.btn_temp_down, "method 'onTempDown'");
    viewBtnTempDown = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTempDown();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_set_temp, "method 'onSetTempClick'");
    viewBtnSetTemp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSetTempClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    YiLinFragment target = this.target;
    // target is nulled before the fields are cleared, so a second unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnMode = null;
    target.btnFanSpeed = null;
    target.btnPower = null;
    target.textInfo = null;
    target.textTemp = null;
    target.pickerTime = null;
    target.spinnerDay = null;

    // Each listener is removed before its reference is dropped, so the views no longer reach the
    // fragment through it.
    viewBtnMode.setOnClickListener(null);
    viewBtnMode = null;
    viewBtnFanSpeed.setOnClickListener(null);
    viewBtnFanSpeed = null;
    viewBtnPower.setOnClickListener(null);
    viewBtnPower = null;
    viewBtnTempUp.setOnClickListener(null);
    viewBtnTempUp = null;
    viewBtnTempDown.setOnClickListener(null);
    viewBtnTempDown = null;
    viewBtnSetTemp.setOnClickListener(null);
    viewBtnSetTemp = null;
  }
}
