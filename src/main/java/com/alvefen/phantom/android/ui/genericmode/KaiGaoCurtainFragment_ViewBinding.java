/*
 * Binds KaiGaoCurtainFragment.barManual to its SeekBar and wires the open, draw and stop curtain
 * buttons to the fragment's onOpenCurtainClick, onDrawCurtainClick and onStopCurtainClick methods.
 * The button views are kept in fields so that unbind can detach their listeners before dropping
 * the references.
 */
package com.alvefen.phantom.android.ui.genericmode;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.SeekBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alvefen.phantom.R;

public class KaiGaoCurtainFragment_ViewBinding implements Unbinder {
  private KaiGaoCurtainFragment target;

  /**
   * Held only so unbind can remove the click listener; the fragment itself gets no field for these
   * buttons.
   */
  private View openCurtainView;

  private View drawCurtainView;

  private View stopCurtainView;

  @UiThread
  public KaiGaoCurtainFragment_ViewBinding(final KaiGaoCurtainFragment target, View source) {
    this.target = target;

    View view;
    target.barManual = Utils.findRequiredViewAsType(source, R.id.bar_manual, "field 'barManual'", SeekBar.class);
    view = Utils.findRequiredView(source, R.id.btn_open_curtain, "method 'onOpenCurtainClick'");
    openCurtainView = view;
    // ButterKnife's DebouncingOnClickListener drops further clicks until it re-enables itself, so
    // a quick double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onOpenCurtainClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_draw_curtain, "method 'onDrawCurtainClick'");
    drawCurtainView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onDrawCurtainClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_stop_curtain, "method 'onStopCurtainClick'");
    stopCurtainView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onStopCurtainClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    KaiGaoCurtainFragment target = this.target;
    // target is cleared on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.barManual = null;

    // Removing the listeners drops the anonymous classes' references to target.
    openCurtainView.setOnClickListener(null);
    openCurtainView = null;
    drawCurtainView.setOnClickListener(null);
    drawCurtainView = null;
    stopCurtainView.setOnClickListener(null);
    stopCurtainView = null;
  }
}
