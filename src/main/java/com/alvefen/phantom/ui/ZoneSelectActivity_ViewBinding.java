/*
 * Looks up the zone RecyclerView in the source view and assigns it to
 * ZoneSelectActivity.mZonesRecycler, failing if the view is missing or of another type. unbind
 * clears the field, and a second unbind throws because the stored target is already null.
 */
package com.alvefen.phantom.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvefen.phantom.R;

public class ZoneSelectActivity_ViewBinding implements Unbinder {
  private ZoneSelectActivity target;

  @UiThread
  public ZoneSelectActivity_ViewBinding(ZoneSelectActivity target, View source) {
    this.target = target;

    target.mZonesRecycler = Utils.findRequiredViewAsType(source, R.id.recyclerView_zone_select, "field 'mZonesRecycler'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ZoneSelectActivity target = this.target;
    // A null target means unbind already ran; a second call throws rather than running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mZonesRecycler = null;
  }
}
