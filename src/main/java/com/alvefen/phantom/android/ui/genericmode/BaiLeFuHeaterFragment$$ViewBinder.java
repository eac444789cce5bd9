/*
 * Binds the heater fragment's three switches and fan-speed pager to their layout views by id, and
 * clears those same four fields again on unbind. Each view is looked up as required and then cast
 * to the declared type of its field.
 */
package com.alvefen.phantom.android.ui.genericmode;

import android.view.View;

import butterknife.ButterKnife;

import com.alvefen.phantom.R;

public class BaiLeFuHeaterFragment$$ViewBinder<T extends BaiLeFuHeaterFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // This one local is reused for every lookup, and each result is cast and stored in the target
    // before the next lookup overwrites it.
    View view;
    view = finder.findRequiredView(source, R.id.switch_on_off, "field 'switchOnOrOff'");
    target.switchOnOrOff = finder.castView(view, R.id.switch_on_off, "field 'switchOnOrOff'");
    view = finder.findRequiredView(source, R.id.switch_swing, "field 'switchSwing'");
    target.switchSwing = finder.castView(view, R.id.switch_swing, "field 'switchSwing'");
    view = finder.findRequiredView(source, R.id.switch_gesture, "field 'switchGesture'");
    target.switchGesture = finder.castView(view, R.id.switch_gesture, "field 'switchGesture'");
    view = finder.findRequiredView(source, R.id.pager_fan_speed, "field 'pagerFanSpeed'");
    target.pagerFanSpeed = finder.castView(view, R.id.pager_fan_speed, "field 'pagerFanSpeed'");
  }

  @Override
  public void unbind(T target) {
    // These are exactly the four fields that bind sets, so after unbind the fragment holds no
    // references to the views.
    target.switchOnOrOff = null;
    target.switchSwing = null;
    target.switchGesture = null;
    target.pagerFanSpeed = null;
  }
}
