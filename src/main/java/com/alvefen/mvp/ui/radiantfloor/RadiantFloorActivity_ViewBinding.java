/*
 * Connects the fields of a RadiantFloorActivity to views in its root view, and routes clicks on
 * the power switch and both temperature buttons to its onClick. Each lookup throws if the id is
 * missing or the view has the wrong type. The three clickable views are also kept here, so unbind
 * can detach their listeners after nulling the activity's fields.
 */
package com.alvefen.mvp.ui.radiantfloor;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alvefen.phantom.R;
import com.alvefen.phantom.view.PhantomBar;

public class RadiantFloorActivity_ViewBinding implements Unbinder {
  private RadiantFloorActivity activity;

  /**
   * These views are kept only so unbind can remove the click listeners set on them.
   */
  private View switchPowerView;
  private View tempAddView;
  private View tempReduceView;

  @UiThread
  public RadiantFloorActivity_ViewBinding(final RadiantFloorActivity activity, View source) {
    this.activity = activity;

    activity.phantomBar = Utils.findRequiredViewAsType(source, R.id.phantom_bar, "field 'phantomBar'", PhantomBar.class);
    View view;
    // The description names both the field and the method, so an error for a missing view says
    // which binding failed.
    view = Utils.findRequiredView(source, R.id.switch_power, "field 'switchCompat' and method 'onClick'");
    activity.switchCompat = Utils.castView(view, R.id.switch_power, "field 'switchCompat'", SwitchCompat.class);
    switchPowerView = view;
    // The debouncing listener ignores further clicks on any debounced view until the main thread
    // runs its next posted task, so a quick double tap yields one onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_temp_add, "field 'ivTempAdd' and method 'onClick'");
    activity.ivTempAdd = Utils.castView(view, R.id.iv_temp_add, "field 'ivTempAdd'", ImageView.class);
    tempAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_temp_reduce, "field 'ivTempReduce' and method 'onClick'");
    activity.ivTempReduce = Utils.castView(view, R.id.iv_temp_reduce, "field 'ivTempReduce'", ImageView.class);
    tempReduceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.onClick(p0);
      }
    });
    activity.tvTemp = Utils.findRequiredViewAsType(source, R.id.tv_temp, "field 'tvTemp'", TextView.class);
    activity.layoutAdjustTemp = Utils.findRequiredViewAsType(source, R.id.layout_adjust_temp, "field 'layoutAdjustTemp'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RadiantFloorActivity activity = this.activity;
    // The activity reference marks the binding as live; clearing it first makes a second unbind
    // throw.
    if (activity == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    activity.phantomBar = null;
    activity.switchCompat = null;
    activity.ivTempAdd = null;
    activity.ivTempReduce = null;
    activity.tvTemp = null;
    activity.layoutAdjustTemp = null;

    // Removing the listeners drops the anonymous classes' hold on the activity once unbound.
    switchPowerView.setOnClickListener(null);
    switchPowerView = null;
    tempAddView.setOnClickListener(null);
    tempAddView = null;
    tempReduceView.setOnClickListener(null);
    tempReduceView = null;
  }
}
