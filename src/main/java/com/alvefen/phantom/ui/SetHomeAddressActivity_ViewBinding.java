/*
 * Connects SetHomeAddressActivity to its layout: the constructor stores the map view and the
 * current-location text view in the activity's fields, and unbind clears them. There are no click
 * listeners, so unbind has only fields to null.
 */
package com.alvefen.phantom.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.amap.api.maps2d.MapView;
import com.alvefen.phantom.R;

public class SetHomeAddressActivity_ViewBinding implements Unbinder {
  private SetHomeAddressActivity target;

  @UiThread
  public SetHomeAddressActivity_ViewBinding(SetHomeAddressActivity target, View source) {
    this.target = target;

    target.mapView = Utils.findRequiredViewAsType(source, R.id.map, "field 'mapView'", MapView.class);
    target.tvCurName = Utils.findRequiredViewAsType(source, R.id.tv_cur_location, "field 'tvCurName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SetHomeAddressActivity target = this.target;
    // A second unbind throws here, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mapView = null;
    target.tvCurName = null;
  }
}
