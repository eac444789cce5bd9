/*
 * Connects RadiantFloorFragment's annotated fields and click handler to the inflated layout. The
 * constructor finds each view by id and casts it to the field's type. For the three clickable
 * views, it also installs a listener that calls the fragment's onClick, and keeps those views so
 * unbind can detach their listeners. unbind clears every field and listener, and it may run only
 * once per binding.
 */
package com.alvefen.mvp.ui.generic.radiantfloor;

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

public class RadiantFloorFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; null marks a binding that has already been
   * cleared.
   */
  private RadiantFloorFragment target;

  private View switchPowerView;

  private View tempAddView;

  private View tempReduceView;

  @UiThread
  public RadiantFloorFragment_ViewBinding(final RadiantFloorFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the description text when the id is absent from the layout, so a
    // missing view surfaces at bind time rather than as a later null.
    view = Utils.findRequiredView(source, R.id.switch_power, "field 'switchCompat' and method 'onClick'");
    target.switchCompat = Utils.castView(view, R.id.switch_power, "field 'switchCompat'", SwitchCompat.class);
    switchPowerView = view;
    // DebouncingOnClickListener drops clicks that arrive in rapid succession, so a double tap
    // reaches the fragment once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_temp_add, "field 'ivTempAdd' and method 'onClick'");
    target.ivTempAdd = Utils.castView(view, R.id.iv_temp_add, "field 'ivTempAdd'", ImageView.class);
    tempAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_temp_reduce, "field 'ivTempReduce' and method 'onClick'");
    target.ivTempReduce = Utils.castView(view, R.id.iv_temp_reduce, "field 'ivTempReduce'", ImageView.class);
    tempReduceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvTemp = Utils.findRequiredViewAsType(source, R.id.tv_temp, "field 'tvTemp'", TextView.class);
    target.layoutAdjustTemp = Utils.findRequiredViewAsType(source, R.id.layout_adjust_temp, "field 'layoutAdjustTemp'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RadiantFloorFragment target = this.target;
    // A second unbind call throws here instead of dereferencing view fields that are already
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.switchCompat = null;
    target.ivTempAdd = null;
    target.ivTempReduce = null;
    target.tvTemp = null;
    target.layoutAdjustTemp = null;

    switchPowerView.setOnClickListener(null);
    switchPowerView = null;
    tempAddView.setOnClickListener(null);
    tempAddView = null;
    tempReduceView.setOnClickListener(null);
    tempReduceView = null;
  }
}
