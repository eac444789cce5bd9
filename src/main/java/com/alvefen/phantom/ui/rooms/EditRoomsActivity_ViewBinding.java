/*
 * Connects EditRoomsActivity's list and toolbar fields to views in the given layout, and detaches
 * them again. Each view is looked up by id and type, so a missing view or one of the wrong type
 * fails at once. unbind nulls both fields and throws if it is called twice.
 */
package com.alvefen.phantom.ui.rooms;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvefen.phantom.R;
import com.alvefen.phantom.view.PhantomBar;

public class EditRoomsActivity_ViewBinding implements Unbinder {
  private EditRoomsActivity target;

  @UiThread
  public EditRoomsActivity_ViewBinding(EditRoomsActivity target, View source) {
    // The target is kept so that unbind clears the fields of this same activity.
    this.target = target;

    target.recyclerRooms = Utils.findRequiredViewAsType(source, R.id.recycler_room, "field 'recyclerRooms'", RecyclerView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.phantom_toolbar, "field 'toolbar'", PhantomBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditRoomsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerRooms = null;
    target.toolbar = null;
  }
}
