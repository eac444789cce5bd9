/*
 * Binds the views of KecoShutterFragment's layout into that fragment's fields and routes five
 * button clicks to its handler methods. The constructor looks up each view by ID in source, casts
 * it and assigns it. For each clickable view it also keeps its own reference and installs a
 * DebouncingOnClickListener that calls the matching method on target. unbind may run only once;
 * afterwards the fragment's view fields are null and no listener remains attached.
 */
package com.alvefen.phantom.android.ui.genericmode;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alvefen.phantom.R;
import com.alvefen.phantom.view.ShutterView;

public class KecoShutterFragment_ViewBinding implements Unbinder {
  private KecoShutterFragment target;

  /**
   * Each of these five views is kept only so unbind can remove its click listener. This includes
   * the stop and show-config buttons, which have no field on the fragment.
   */
  private View viewConfig;

  private View viewBtnUp;

  private View viewBtnDown;

  private View viewBtnStop;

  private View viewBtnShowConfig;

  @UiThread
  public KecoShutterFragment_ViewBinding(final KecoShutterFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException, naming the quoted field, when the ID is
    // absent from source or the view has another type, so a layout change fails here at bind time.
    target.shutterView = Utils.findRequiredViewAsType(source, R.id.shutter_view, "field 'shutterView'", ShutterView.class);
    target.adjustLayout = Utils.findRequiredViewAsType(source, R.id.adjust_layout, "field 'adjustLayout'", ViewGroup.class);
    target.stopLayout = Utils.findRequiredViewAsType(source, R.id.stop_layout, "field 'stopLayout'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.config, "field 'configView' and method 'onConfigClick'");
    target.configView = Utils.castView(view, R.id.config, "field 'configView'", TextView.class);
    viewConfig = view;
    // The debouncing listener drops a click that arrives before the main thread has handled the
    // previous one, so a quick double tap reaches onConfigClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onConfigClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_up, "field 'upBtn' and method 'onUpClick'");
    target.upBtn = Utils.castView(view, R.id.btn_up, "field 'upBtn'", Button.class);
    viewBtnUp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onUpClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_down, "field 'downBtn' and method 'onDownClick'");
    target.downBtn = Utils.castView(view, R.id.btn_down, "field 'downBtn'", Button.class);
    viewBtnDown = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDownClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_stop, "method 'onStopClick'");
    viewBtnStop = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onStopClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_show_config, "method 'onShowConfigClick'");
    viewBtnShowConfig = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Unlike the other handlers here, onShowConfigClick receives the clicked view.
        target.onShowConfigClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    KecoShutterFragment target = this.target;
    // A second call fails here, because target is nulled before any field is cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.shutterView = null;
    target.adjustLayout = null;
    target.stopLayout = null;
    target.configView = null;
    target.upBtn = null;
    target.downBtn = null;

    // Detaching the listeners drops the fragment reference captured by the anonymous classes, so
    // views that outlive the binding no longer reach it.
    viewConfig.setOnClickListener(null);
    viewConfig = null;
    viewBtnUp.setOnClickListener(null);
    viewBtnUp = null;
    viewBtnDown.setOnClickListener(null);
    viewBtnDown = null;
    viewBtnStop.setOnClickListener(null);
    viewBtnStop = null;
    viewBtnShowConfig.setOnClickListener(null);
    viewBtnShowConfig = null;
  }
}
