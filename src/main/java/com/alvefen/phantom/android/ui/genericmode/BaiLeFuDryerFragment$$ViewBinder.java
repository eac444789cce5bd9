/*
 * Connects the dryer fragment's power switch, auto switch and time text to views found in the
 * source by id, and sends clicks on the two time controls to the fragment's reduce and increase
 * handlers. bind must run before the fragment uses those fields. unbind clears the three fields
 * again, but the click listeners stay on the views.
 */
package com.alvefen.phantom.android.ui.genericmode;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.alvefen.phantom.R;

public class BaiLeFuDryerFragment$$ViewBinder<T extends BaiLeFuDryerFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the field in the error ButterKnife raises when this id is
    // missing from the layout.
    view = finder.findRequiredView(source, R.id.switch_on_off, "field 'switchOnOrOff'");
    // castView converts the found view to the field's declared type.
    target.switchOnOrOff = finder.castView(view, R.id.switch_on_off, "field 'switchOnOrOff'");
    view = finder.findRequiredView(source, R.id.switch_auto, "field 'switchAuto'");
    target.switchAuto = finder.castView(view, R.id.switch_auto, "field 'switchAuto'");
    view = finder.findRequiredView(source, R.id.text_time_setting, "field 'textTime'");
    target.textTime = finder.castView(view, R.id.text_time_setting, "field 'textTime'");
    view = finder.findRequiredView(source, R.id.text_reduce_time, "method 'onReduceTimeClick'");
    // The debouncing listener drops a click that follows another too quickly, so a double tap does
    // not step the time twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onReduceTimeClick();
        }
      });
    view = finder.findRequiredView(source, R.id.text_increase_time, "method 'onIncreaseTimeClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onIncreaseTimeClick();
        }
      });
  }

  /**
   * Only the fields are nulled; the fragment must not use them after this.
   */
  @Override
  public void unbind(T target) {
    target.switchOnOrOff = null;
    target.switchAuto = null;
    target.textTime = null;
  }
}
