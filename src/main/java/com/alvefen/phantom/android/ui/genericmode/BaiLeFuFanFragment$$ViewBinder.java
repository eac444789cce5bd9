/*
 * Connects the fan fragment's power switch and its swing, speed and clock spinners to views found
 * in the source by id. Each lookup names its field, so a missing id reports which one failed. It
 * binds fields only and sets no listeners, because the fragment attaches its own. unbind clears
 * all four fields.
 */
package com.alvefen.phantom.android.ui.genericmode;

import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.SwitchCompat;
import android.view.View;

import butterknife.ButterKnife;

import com.alvefen.phantom.R;

public class BaiLeFuFanFragment$$ViewBinder<T extends BaiLeFuFanFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.switch_fan, "field 'switchFan'");
    target.switchFan = finder.castView(view, R.id.switch_fan, "field 'switchFan'");
    view = finder.findRequiredView(source, R.id.spinner_swing_mode, "field 'spinnerSwing'");
    target.spinnerSwing = finder.castView(view, R.id.spinner_swing_mode, "field 'spinnerSwing'");
    view = finder.findRequiredView(source, R.id.spinner_fan_speed, "field 'spinnerFanSpeed'");
    target.spinnerFanSpeed = finder.castView(view, R.id.spinner_fan_speed, "field 'spinnerFanSpeed'");
    view = finder.findRequiredView(source, R.id.spinner_fan_clock, "field 'spinnerClock'");
    target.spinnerClock = finder.castView(view, R.id.spinner_fan_clock, "field 'spinnerClock'");
  }

  /**
   * The fragment must not use the four fields after this call.
   */
  @Override
  public void unbind(T target) {
    target.switchFan = null;
    target.spinnerSwing = null;
    target.spinnerFanSpeed = null;
    target.spinnerClock = null;
  }
}
