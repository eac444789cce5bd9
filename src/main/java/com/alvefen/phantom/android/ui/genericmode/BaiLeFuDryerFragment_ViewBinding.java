/*
 * Connects a dryer control fragment to its layout. The constructor finds two switches and a time
 * label by id and stores them in the fragment's fields, then routes clicks on two views to the
 * fragment's time handlers. unbind undoes all of this and may run only once per binding, after
 * which the fragment no longer holds the views.
 */
package com.alvefen.phantom.android.ui.genericmode;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alvefen.phantom.R;

public class BaiLeFuDryerFragment_ViewBinding implements Unbinder {
  private BaiLeFuDryerFragment target;

  /**
   * Kept only so unbind can remove the click listener, since the fragment has no field for this
   * view.
   */
  private View reduceTimeView;

  private View increaseTimeView;

  @UiThread
  public BaiLeFuDryerFragment_ViewBinding(final BaiLeFuDryerFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing from source or the view has another type, and the
    // quoted text names the field in that error.
    target.switchOnOrOff = Utils.findRequiredViewAsType(source, R.id.switch_on_off, "field 'switchOnOrOff'", SwitchCompat.class);
    target.switchAuto = Utils.findRequiredViewAsType(source, R.id.switch_auto, "field 'switchAuto'", SwitchCompat.class);
    target.textTime = Utils.findRequiredViewAsType(source, R.id.text_time_setting, "field 'textTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.text_reduce_time, "method 'onReduceTimeClick'");
    reduceTimeView = view;
    // The debouncing listener ignores further clicks through any such listener until the main
    // thread runs its posted re-enable, so a fast double tap calls onReduceTimeClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onReduceTimeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.text_increase_time, "method 'onIncreaseTimeClick'");
    increaseTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onIncreaseTimeClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BaiLeFuDryerFragment target = this.target;
    // Clearing target before the fields makes a second unbind fail at this check instead of acting
    // on nulled fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.switchOnOrOff = null;
    target.switchAuto = null;
    target.textTime = null;

    reduceTimeView.setOnClickListener(null);
    reduceTimeView = null;
    increaseTimeView.setOnClickListener(null);
    increaseTimeView = null;
  }
}
