/*
 * Wires KecoShutterFragment's layout into its fields and click handlers. bind looks up each
 * required view in source and casts it into the matching field of target. It then attaches click
 * listeners that forward to the fragment's handler methods. unbind clears the six view fields so
 * the fragment holds no references to a destroyed view; the listeners stay attached to the views
 * themselves.
 */
package com.alvefen.phantom.android.ui.genericmode;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.alvefen.phantom.R;

public class KecoShutterFragment$$ViewBinder<T extends com.alvefen.phantom.android.ui.genericmode.KecoShutterFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the field; ButterKnife puts it in the error it raises when the
    // id is missing from the layout or the view cannot be cast to the field's type.
    view = finder.findRequiredView(source, R.id.shutter_view, "field 'shutterView'");
    target.shutterView = finder.castView(view, R.id.shutter_view, "field 'shutterView'");
    view = finder.findRequiredView(source, R.id.adjust_layout, "field 'adjustLayout'");
    target.adjustLayout = finder.castView(view, R.id.adjust_layout, "field 'adjustLayout'");
    view = finder.findRequiredView(source, R.id.stop_layout, "field 'stopLayout'");
    target.stopLayout = finder.castView(view, R.id.stop_layout, "field 'stopLayout'");
    view = finder.findRequiredView(source, R.id.config, "field 'configView' and method 'onConfigClick'");
    target.configView = finder.castView(view, R.id.config, "field 'configView'");
    // DebouncingOnClickListener collapses rapid repeated taps into a single doClick call, so a
    // quick double tap does not fire onConfigClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onConfigClick();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_up, "field 'upBtn' and method 'onUpClick'");
    target.upBtn = finder.castView(view, R.id.btn_up, "field 'upBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onUpClick();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_down, "field 'downBtn' and method 'onDownClick'");
    target.downBtn = finder.castView(view, R.id.btn_down, "field 'downBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onDownClick();
      }
    });
    // The stop and show-config buttons get no field, only a listener; the show-config handler is
    // passed the clicked view so it can swap that button's image.
    view = finder.findRequiredView(source, R.id.btn_stop, "method 'onStopClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onStopClick();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_show_config, "method 'onShowConfigClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onShowConfigClick(p0);
      }
    });
  }

  /**
   * Only the view fields are cleared here; the click listeners set in bind are not removed.
   */
  @Override public void unbind(T target) {
    target.shutterView = null;
    target.adjustLayout = null;
    target.stopLayout = null;
    target.configView = null;
    target.upBtn = null;
    target.downBtn = null;
  }
}
