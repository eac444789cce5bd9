/*
 * Binds InfraredSensorActivity's two scenario text views and makes the two slot layouts clickable,
 * sending taps to onC0Click and onC1Click. The layouts are not fields of the activity; they are
 * held here only so unbind can take their listeners off. Views are found by id under the source
 * view, by default the window's decor view, and a missing id makes the constructor throw. unbind
 * clears the target reference first, so calling it twice throws.
 */
package com.alvefen.phantom.android.ui.infradredsensor;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alvefen.phantom.R;

public class InfraredSensorActivity_ViewBinding implements Unbinder {
  private InfraredSensorActivity target;

  private View layoutInfradredSensorC0View;

  private View layoutInfradredSensorC1View;

  @UiThread
  public InfraredSensorActivity_ViewBinding(InfraredSensorActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InfraredSensorActivity_ViewBinding(final InfraredSensorActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.text_infrared_sensor_c0_scenario, "field 'c0Scenario'");
    target.c0Scenario = Utils.castView(view, R.id.text_infrared_sensor_c0_scenario, "field 'c0Scenario'", TextView.class);
    view = Utils.findRequiredView(source, R.id.text_infrared_sensor_c1_scenario, "field 'c1Scenario'");
    target.c1Scenario = Utils.castView(view, R.id.text_infrared_sensor_c1_scenario, "field 'c1Scenario'", TextView.class);
    // Only a method needs this layout, so the view is looked up but not cast or stored on the
    // target.
    view = Utils.findRequiredView(source, R.id.layout_infradred_sensor_c0, "method 'onC0Click'");
    layoutInfradredSensorC0View = view;
    // Debouncing keeps a quick second tap from calling onC0Click again.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onC0Click();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_infradred_sensor_c1, "method 'onC1Click'");
    layoutInfradredSensorC1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onC1Click();
      }
    });
  }

  /**
   * Clears the fields and takes the click listeners off the two slot layouts.
   */
  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local before this.target is nulled, so the target's fields can still be cleared.
    InfraredSensorActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.c0Scenario = null;
    target.c1Scenario = null;

    layoutInfradredSensorC0View.setOnClickListener(null);
    layoutInfradredSensorC0View = null;
    layoutInfradredSensorC1View.setOnClickListener(null);
    layoutInfradredSensorC1View = null;
  }
}
