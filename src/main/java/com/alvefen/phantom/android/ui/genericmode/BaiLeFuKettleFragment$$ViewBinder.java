/*
 * Wires the kettle fragment's layout to its fields and click handlers. bind looks up each required
 * view in source, casts it to the field's declared type and stores it on target. It then attaches
 * click listeners for the temperature down, temperature up and mode refresh controls, each calling
 * the matching fragment method. unbind clears only the eleven view fields, and the click listeners
 * stay attached to the views. bind must run before any of the fragment's view fields are read.
 */
package com.alvefen.phantom.android.ui.genericmode;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.alvefen.phantom.R;

public class BaiLeFuKettleFragment$$ViewBinder<T extends com.alvefen.phantom.android.ui.genericmode.BaiLeFuKettleFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup goes through findRequiredView, which fails with an error built from the quoted
   * description if the id is not found in source. A layout missing any of these ids therefore
   * stops binding at that point.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.text_temperature, "field 'textTemperature'");
    target.textTemperature = finder.<TextView>castView(view, R.id.text_temperature, "field 'textTemperature'");
    view = finder.findRequiredView(source, R.id.text_kettle_status, "field 'textStatus'");
    target.textStatus = finder.<TextView>castView(view, R.id.text_kettle_status, "field 'textStatus'");
    view = finder.findRequiredView(source, R.id.switch_on_off, "field 'switchOnOrOff'");
    target.switchOnOrOff = finder.<SwitchCompat>castView(view, R.id.switch_on_off, "field 'switchOnOrOff'");
    view = finder.findRequiredView(source, R.id.text_temp_setting, "field 'textSettingTemp'");
    target.textSettingTemp = finder.<TextView>castView(view, R.id.text_temp_setting, "field 'textSettingTemp'");
    view = finder.findRequiredView(source, R.id.text_kettle_mode, "field 'textMode'");
    target.textMode = finder.<TextView>castView(view, R.id.text_kettle_mode, "field 'textMode'");
    view = finder.findRequiredView(source, R.id.btn_mode_boil, "field 'cbBoilMode'");
    target.cbBoilMode = finder.<CheckBox>castView(view, R.id.btn_mode_boil, "field 'cbBoilMode'");
    view = finder.findRequiredView(source, R.id.btn_mode_green_tea, "field 'cbGreenTeaMode'");
    target.cbGreenTeaMode = finder.<CheckBox>castView(view, R.id.btn_mode_green_tea, "field 'cbGreenTeaMode'");
    view = finder.findRequiredView(source, R.id.btn_mode_chinese_tea, "field 'cbChineseTeaMode'");
    target.cbChineseTeaMode = finder.<CheckBox>castView(view, R.id.btn_mode_chinese_tea, "field 'cbChineseTeaMode'");
    view = finder.findRequiredView(source, R.id.btn_mode_cafe, "field 'cbCoffeeMode'");
    target.cbCoffeeMode = finder.<CheckBox>castView(view, R.id.btn_mode_cafe, "field 'cbCoffeeMode'");
    view = finder.findRequiredView(source, R.id.btn_mode_baby, "field 'cbBabyMode'");
    target.cbBabyMode = finder.<CheckBox>castView(view, R.id.btn_mode_baby, "field 'cbBabyMode'");
    view = finder.findRequiredView(source, R.id.btn_mode_warm_milk, "field 'cbMilkMode'");
    target.cbMilkMode = finder.<CheckBox>castView(view, R.id.btn_mode_warm_milk, "field 'cbMilkMode'");
    // The three clickable controls get no field of their own. Each DebouncingOnClickListener
    // forwards straight to a fragment method and drops extra clicks that arrive while one is still
    // being handled, so a quick double tap runs the handler once.
    view = finder.findRequiredView(source, R.id.text_reduce_temp, "method 'onReduceTempClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onReduceTempClick();
      }
    });
    view = finder.findRequiredView(source, R.id.text_increase_temp, "method 'onIncreaseTempClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onIncreaseTempClick();
      }
    });
    view = finder.findRequiredView(source, R.id.img_refresh_mode, "method 'onRefreshModeClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onRefreshModeClick();
      }
    });
  }

  /**
   * Nulls the view fields so the fragment keeps no references to views after its view is
   * destroyed; reading any of them afterwards gives null.
   */
  @Override public void unbind(T target) {
    target.textTemperature = null;
    target.textStatus = null;
    target.switchOnOrOff = null;
    target.textSettingTemp = null;
    target.textMode = null;
    target.cbBoilMode = null;
    target.cbGreenTeaMode = null;
    target.cbChineseTeaMode = null;
    target.cbCoffeeMode = null;
    target.cbBabyMode = null;
    target.cbMilkMode = null;
  }
}
