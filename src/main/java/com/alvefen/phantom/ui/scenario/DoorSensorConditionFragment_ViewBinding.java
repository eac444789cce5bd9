/*
 * Wires four clickable views of a door sensor condition screen to handler methods on the fragment,
 * and later detaches them. The constructor looks up each view by id in the supplied root and keeps
 * a reference to it. It then installs a debouncing click listener that calls open, close, openTime
 * or closeTime on the target. unbind is called once afterwards to clear the target and every
 * listener.
 */
package com.alvefen.phantom.ui.scenario;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alvefen.phantom.R;

public class DoorSensorConditionFragment_ViewBinding implements Unbinder {
  private DoorSensorConditionFragment target;

  private View openView;

  private View closeView;

  private View openTimeView;

  private View closeTimeView;

  @UiThread
  public DoorSensorConditionFragment_ViewBinding(final DoorSensorConditionFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from source; the quoted text names the bound
    // method in that error.
    view = Utils.findRequiredView(source, R.id.open, "method 'open'");
    openView = view;
    // Each view gets its own listener object, and each listener calls exactly one handler method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.open();
      }
    });
    view = Utils.findRequiredView(source, R.id.close, "method 'close'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.close();
      }
    });
    view = Utils.findRequiredView(source, R.id.open_time, "method 'openTime'");
    openTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openTime();
      }
    });
    view = Utils.findRequiredView(source, R.id.close_time, "method 'closeTime'");
    closeTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.closeTime();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind finds target already null and throws, so this may run only once per binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    openView.setOnClickListener(null);
    openView = null;
    closeView.setOnClickListener(null);
    closeView = null;
    openTimeView.setOnClickListener(null);
    openTimeView = null;
    closeTimeView.setOnClickListener(null);
    closeTimeView = null;
  }
}
