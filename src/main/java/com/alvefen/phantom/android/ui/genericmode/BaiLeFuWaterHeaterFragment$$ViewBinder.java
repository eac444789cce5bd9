/*
 * Looks up the fragment's four widgets by resource id in the given source and stores each one,
 * cast to its widget type, in the matching field of the target. unbind clears the same four
 * fields. The quoted field name goes with each lookup so that the finder's error message can name
 * the field.
 */
package com.alvefen.phantom.android.ui.genericmode;

import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.ButterKnife;

import com.alvefen.phantom.R;

public class BaiLeFuWaterHeaterFragment$$ViewBinder<T extends BaiLeFuWaterHeaterFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Every widget is required. Each is first found and then cast, in that order, under the same id
   * and field name.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.switch_water_heater, "field 'switchWaterHeater'");
    target.switchWaterHeater = (SwitchCompat) finder.castView(view, R.id.switch_water_heater, "field 'switchWaterHeater'");
    view = (View) finder.findRequiredView(source, R.id.spinner_temperature, "field 'spinnerTemp'");
    target.spinnerTemp = (AppCompatSpinner) finder.castView(view, R.id.spinner_temperature, "field 'spinnerTemp'");
    view = (View) finder.findRequiredView(source, R.id.btn_heat_or_keep, "field 'btnHeatOrKeep'");
    target.btnHeatOrKeep = (ToggleButton) finder.castView(view, R.id.btn_heat_or_keep, "field 'btnHeatOrKeep'");
    view = (View) finder.findRequiredView(source, R.id.text_current_temperature, "field 'textCurrentTemperature'");
    target.textCurrentTemperature = (TextView) finder.castView(view, R.id.text_current_temperature, "field 'textCurrentTemperature'");
  }

  @Override public void unbind(T target) {
    target.switchWaterHeater = null;
    target.spinnerTemp = null;
    target.btnHeatOrKeep = null;
    target.textCurrentTemperature = null;
  }
}
