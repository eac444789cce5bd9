/*
 * Binds TataDoorFragment's switch, mode group, reset button and angle group from the layout into
 * its fields. bind requires every view to be present and castable, and unbind nulls the same four
 * fields. No click listeners are attached here; the fragment registers its own listeners after
 * binding.
 */
package com.alvefen.phantom.android.ui.genericmode;

import android.view.View;

import butterknife.ButterKnife;

import com.alvefen.phantom.R;

public class TataDoorFragment$$ViewBinder<T extends com.alvefen.phantom.android.ui.genericmode.TataDoorFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.switch_on_off, "field 'switchOnOff'");
    target.switchOnOff = finder.castView(view, R.id.switch_on_off, "field 'switchOnOff'");
    view = finder.findRequiredView(source, R.id.group_mode, "field 'groupMode'");
    target.groupMode = finder.castView(view, R.id.group_mode, "field 'groupMode'");
    view = finder.findRequiredView(source, R.id.btn_reset, "field 'btnReset'");
    target.btnReset = finder.castView(view, R.id.btn_reset, "field 'btnReset'");
    view = finder.findRequiredView(source, R.id.group_angle, "field 'groupAngle'");
    target.groupAngle = finder.castView(view, R.id.group_angle, "field 'groupAngle'");
  }

  @Override public void unbind(T target) {
    target.switchOnOff = null;
    target.groupMode = null;
    target.btnReset = null;
    target.groupAngle = null;
  }
}
