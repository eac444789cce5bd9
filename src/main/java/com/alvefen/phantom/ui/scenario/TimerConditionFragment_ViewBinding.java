/*
 * Connects TimerConditionFragment's time picker and label fields to views under the given root. It
 * also routes clicks on the loop view to setLoop through ButterKnife's debouncing listener, which
 * drops rapid repeat taps. unbind reverses all of this: it nulls both fields, removes the click
 * listener and clears the target, and it throws if called a second time.
 */
package com.alvefen.phantom.ui.scenario;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alvefen.phantom.R;

public class TimerConditionFragment_ViewBinding implements Unbinder {
  private TimerConditionFragment target;

  private View loopView;

  @UiThread
  public TimerConditionFragment_ViewBinding(final TimerConditionFragment target, View source) {
    this.target = target;

    View view;
    target.timePicker = Utils.findRequiredViewAsType(source, R.id.time_picker, "field 'timePicker'", TimePicker.class);
    target.textLoop = Utils.findRequiredViewAsType(source, R.id.loop_text, "field 'textLoop'", TextView.class);
    // The loop view is kept in a field so that unbind can detach its listener.
    view = Utils.findRequiredView(source, R.id.loop, "method 'setLoop'");
    loopView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setLoop();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TimerConditionFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.timePicker = null;
    target.textLoop = null;

    loopView.setOnClickListener(null);
    loopView = null;

    this.target = null;
  }
}
