/*
 * Connects DoorSensorSceneFragment's two labels and two clickable rows to the views with those
 * ids. Row clicks go through DebouncingOnClickListener to setMorningScene and setEveningScene. The
 * row views are kept in fields so unbind can remove their listeners. Unbind also nulls the labels,
 * and it throws IllegalStateException if called a second time.
 */
package com.alvefen.mvp.ui.doorsensor.scene;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alvefen.phantom.R;

public class DoorSensorSceneFragment_ViewBinding implements Unbinder {
  private DoorSensorSceneFragment target;

  /**
   * Held only so unbind can detach the listener set on it.
   */
  private View viewLayoutMorning;

  private View viewLayoutEvening;

  @UiThread
  public DoorSensorSceneFragment_ViewBinding(final DoorSensorSceneFragment target, View source) {
    this.target = target;

    View view;
    target.tvSceneEvening = Utils.findRequiredViewAsType(source, R.id.tv_scene_evening, "field 'tvSceneEvening'", TextView.class);
    target.tvSceneMorning = Utils.findRequiredViewAsType(source, R.id.tv_scene_morning, "field 'tvSceneMorning'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layout_morning, "method 'setMorningScene'");
    viewLayoutMorning = view;
    // The debouncing listener drops a repeat click that comes before it re-enables, so a quick
    // double tap opens the selector once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.setMorningScene();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_evening, "method 'setEveningScene'");
    viewLayoutEvening = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.setEveningScene();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DoorSensorSceneFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvSceneEvening = null;
    target.tvSceneMorning = null;

    // Listeners are removed before the references are dropped, so the rows stop calling into the
    // unbound fragment.
    viewLayoutMorning.setOnClickListener(null);
    viewLayoutMorning = null;
    viewLayoutEvening.setOnClickListener(null);
    viewLayoutEvening = null;
  }
}
