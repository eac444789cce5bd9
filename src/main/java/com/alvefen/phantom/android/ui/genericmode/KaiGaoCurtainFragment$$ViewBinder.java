/*
 * Binds a KaiGaoCurtainFragment to its inflated layout. bind stores the manual seek bar in
 * barManual and gives the open, draw and stop buttons click listeners that call the matching
 * fragment handlers. unbind undoes only the field.
 */
package com.alvefen.phantom.android.ui.genericmode;

import android.view.View;
import android.widget.SeekBar;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.alvefen.phantom.R;

public class KaiGaoCurtainFragment$$ViewBinder<T extends KaiGaoCurtainFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.bar_manual, "field 'barManual'");
    target.barManual = finder.castView(view, R.id.bar_manual, "field 'barManual'");
    // These button views are looked up only to attach listeners, so no field holds them and unbind
    // has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.btn_open_curtain, "method 'onOpenCurtainClick'");
    // ButterKnife's debouncing listener drops a click that arrives while an earlier one is still
    // being dispatched, so a double tap sends one command.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onOpenCurtainClick();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_draw_curtain, "method 'onDrawCurtainClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onDrawCurtainClick();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_stop_curtain, "method 'onStopCurtainClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onStopCurtainClick();
      }
    });
  }

  @Override public void unbind(T target) {
    // Only barManual is nulled; the listeners stay on the views, which are discarded with the
    // fragment's view.
    target.barManual = null;
  }
}
