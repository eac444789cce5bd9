/*
 * Connects the fragment's layout to its fields and click handlers. bind looks up each required
 * view by id in the source and casts it into the matching field of the target. For buttons it also
 * attaches a debounced listener that forwards the click to a target method. unbind clears those
 * fields; bind must run after the layout is inflated and before any field is read.
 */
package com.alvefen.phantom.android.ui.genericmode;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.alvefen.phantom.R;

public class YiLinFragment$$ViewBinder<T extends YiLinFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description text is what the error names if the id is missing from the layout; the same
    // view then receives both the field and the listener.
    view = finder.findRequiredView(source, R.id.btn_mode, "field 'btnMode' and method 'onModeClick'");
    target.btnMode = finder.castView(view, R.id.btn_mode, "field 'btnMode'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onModeClick();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_fan_speed, "field 'btnFanSpeed' and method 'onFanSpeedClick'");
    target.btnFanSpeed = finder.castView(view, R.id.btn_fan_speed, "field 'btnFanSpeed'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onFanSpeedClick();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_power, "field 'btnPower' and method 'onPowerClick'");
    target.btnPower = finder.castView(view, R.id.btn_power, "field 'btnPower'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onPowerClick();
      }
    });
    view = finder.findRequiredView(source, R.id.text_info, "field 'textInfo'");
    target.textInfo = finder.castView(view, R.id.text_info, "field 'textInfo'");
    view = finder.findRequiredView(source, R.id.text_temp, "field 'textTemp'");
    target.textTemp = finder.castView(view, R.id.text_temp, "field 'textTemp'");
    view = finder.findRequiredView(source, R.id.picker_time, "field 'pickerTime'");
    target.pickerTime = finder.castView(view, R.id.picker_time, "field 'pickerTime'");
    view = finder.findRequiredView(source, R.id.spinner_day, "field 'spinnerDay'");
    target.spinnerDay = finder.castView(view, R.id.spinner_day, "field 'spinnerDay'");
    // The three temperature buttons get only listeners and no fields, so unbind has nothing to
    // clear for them.
    view = finder.findRequiredView(source, R.id.btn_temp_up, "method 'onTempUpClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onTempUpClick();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_temp_down, "method 'onTempDown'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onTempDown();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_set_temp, "method 'onSetTempClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSetTempClick();
      }
    });
  }

  /**
   * Nulls each of the seven view fields so the fragment stops holding views after its view is
   * destroyed; listeners set in bind are not removed here.
   */
  @Override public void unbind(T target) {
    target.btnMode = null;
    target.btnFanSpeed = null;
    target.btnPower = null;
    target.textInfo = null;
    target.textTemp = null;
    target.pickerTime = null;
    target.spinnerDay = null;
  }
}
