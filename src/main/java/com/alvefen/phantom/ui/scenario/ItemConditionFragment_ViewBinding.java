/*
 * Binds the fragment's RecyclerView field from the inflated view by id and type, throwing if it is
 * missing, and clears it on unbind. Unbinding twice throws because target is already null.
 */
package com.alvefen.phantom.ui.scenario;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvefen.phantom.R;

public class ItemConditionFragment_ViewBinding implements Unbinder {
  private ItemConditionFragment target;

  @UiThread
  public ItemConditionFragment_ViewBinding(ItemConditionFragment target, View source) {
    this.target = target;

    target.rcvItem = Utils.findRequiredViewAsType(source, R.id.rcv_item, "field 'rcvItem'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local so the field can still be cleared once this.target is null.
    ItemConditionFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rcvItem = null;
  }
}
