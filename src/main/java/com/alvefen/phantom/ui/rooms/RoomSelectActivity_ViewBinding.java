/*
 * Connects RoomSelectActivity's RecyclerView field to the view with id recycler_room, failing at
 * once if that view is missing or of another type. unbind clears the field and throws if it is
 * called twice.
 */
package com.alvefen.phantom.ui.rooms;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvefen.phantom.R;

public class RoomSelectActivity_ViewBinding implements Unbinder {
  private RoomSelectActivity target;

  @UiThread
  public RoomSelectActivity_ViewBinding(RoomSelectActivity target, View source) {
    this.target = target;

    target.recyclerRoom = Utils.findRequiredViewAsType(source, R.id.recycler_room, "field 'recyclerRoom'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RoomSelectActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerRoom = null;
  }
}
