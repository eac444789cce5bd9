/*
 * Wires CurtainActivity's view fields and click handlers to views in the given layout through
 * ButterKnife's Utils helpers. The constructor runs the parent binding first, then looks up each
 * view by id. A required view that is missing makes the helper throw, and the description string
 * names the field or method in that error. Each clickable view is kept in a field so that unbind
 * can remove its listener. unbind clears the activity's fields and listeners, then the parent's,
 * and calling it a second time throws IllegalStateException.
 */
package com.alvefen.mvp.ui.curtain;

import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alvefen.mvp.ui.base.devicedetail.DeviceDetailActivity_ViewBinding;
import com.alvefen.phantom.R;
import com.alvefen.phantom.view.ShutterView;

public class CurtainActivity_ViewBinding extends DeviceDetailActivity_ViewBinding {
  /**
   * Set to null by unbind and used there to catch a second unbind.
   */
  private CurtainActivity target;

  private View viewConfig;

  private View viewUpBtn;

  private View viewDownBtn;

  private View viewStop;

  private View viewShowConfig;

  @UiThread
  public CurtainActivity_ViewBinding(CurtainActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // The typed lookup also checks the view's class, so a layout where shutter_view is not a
    // ShutterView fails here and not at a later cast.
    target.shutterView = Utils.findRequiredViewAsType(source, R.id.shutter_view, "field 'shutterView'", ShutterView.class);
    target.adjustLayout = Utils.findRequiredViewAsType(source, R.id.adjust_layout, "field 'adjustLayout'", ViewGroup.class);
    target.stopLayout = Utils.findRequiredViewAsType(source, R.id.stop_layout, "field 'stopLayout'", ViewGroup.class);
    // The config view is both a field and a click target, so it is looked up once, cast into the
    // field, and kept for later listener removal.
    view = Utils.findRequiredView(source, R.id.config, "field 'configView' and method 'onConfigClick'");
    target.configView = Utils.castView(view, R.id.config, "field 'configView'", TextView.class);
    viewConfig = view;
    // ButterKnife's debouncing listener drops rapid repeat clicks, so one quick double tap calls
    // onConfigClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onConfigClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_up, "field 'upBtn' and method 'onUpClick'");
    target.upBtn = Utils.castView(view, R.id.btn_up, "field 'upBtn'", Button.class);
    viewUpBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onUpClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_down, "field 'downBtn' and method 'onDownClick'");
    target.downBtn = Utils.castView(view, R.id.btn_down, "field 'downBtn'", Button.class);
    viewDownBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDownClick();
      }
    });
    // btn_stop and btn_show_config have no field in the activity; they are looked up only to
    // attach a click listener.
    view = Utils.findRequiredView(source, R.id.btn_stop, "method 'onStopClick'");
    viewStop = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onStopClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_show_config, "method 'onShowConfigClick'");
    viewShowConfig = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Passes the clicked view on, because onShowConfigClick changes that view's image.
        target.onShowConfigClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // The target is copied and the field nulled before the cleanup, so a second call finds null
    // and throws.
    CurtainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.shutterView = null;
    target.adjustLayout = null;
    target.stopLayout = null;
    target.configView = null;
    target.upBtn = null;
    target.downBtn = null;

    // Removing the listeners drops the anonymous classes' references to the activity, so the views
    // no longer hold it.
    viewConfig.setOnClickListener(null);
    viewConfig = null;
    viewUpBtn.setOnClickListener(null);
    viewUpBtn = null;
    viewDownBtn.setOnClickListener(null);
    viewDownBtn = null;
    viewStop.setOnClickListener(null);
    viewStop = null;
    viewShowConfig.setOnClickListener(null);
    viewShowConfig = null;

    // The parent unbind runs last, after this class has cleared its own bindings.
    super.unbind();
  }
}
