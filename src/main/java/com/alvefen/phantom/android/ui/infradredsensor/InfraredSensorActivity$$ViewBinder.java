package com.alvefen.phantom.android.ui.infradredsensor;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.alvefen.phantom.R;

/**
 * Binds the two scenario labels and wires the two slot layouts to their click handlers.
 * findRequiredView makes binding fail if any of these four ids is absent from the layout.
 */
public class InfraredSensorActivity$$ViewBinder<T extends InfraredSensorActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.text_infrared_sensor_c0_scenario, "field 'c0Scenario'");
    target.c0Scenario = finder.castView(view, R.id.text_infrared_sensor_c0_scenario, "field 'c0Scenario'");
    view = finder.findRequiredView(source, R.id.text_infrared_sensor_c1_scenario, "field 'c1Scenario'");
    target.c1Scenario = finder.castView(view, R.id.text_infrared_sensor_c1_scenario, "field 'c1Scenario'");
    view = finder.findRequiredView(source, R.id.layout_infradred_sensor_c0, "method 'onC0Click'");
    // ButterKnife's debouncing listener drops rapid repeat taps, so one tap starts one chooser.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onC0Click();
      }
    });
    view = finder.findRequiredView(source, R.id.layout_infradred_sensor_c1, "method 'onC1Click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onC1Click();
      }
    });
  }

  /**
   * Only the fields are cleared. The click listeners stay attached to the views.
   */
  @Override public void unbind(T target) {
    target.c0Scenario = null;
    target.c1Scenario = null;
  }
}
