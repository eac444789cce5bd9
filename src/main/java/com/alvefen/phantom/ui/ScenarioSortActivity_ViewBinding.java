/*
 * Binds ScenarioSortActivity's sort list and toolbar from the inflated view and nulls both in
 * unbind, with no click listeners.
 */
package com.alvefen.phantom.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvefen.phantom.R;
import com.alvefen.phantom.view.PhantomBar;

public class ScenarioSortActivity_ViewBinding implements Unbinder {
  private ScenarioSortActivity target;

  @UiThread
  public ScenarioSortActivity_ViewBinding(ScenarioSortActivity target, View source) {
    this.target = target;

    // The list is looked up by the generic R.id.recycler_view id, so the layout has to use that id
    // for the sortable list.
    target.mRecyclerSort = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerSort'", RecyclerView.class);
    target.phantomBar = Utils.findRequiredViewAsType(source, R.id.phantom_toolbar, "field 'phantomBar'", PhantomBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ScenarioSortActivity target = this.target;
    // unbind is one-time only; a repeat call throws because target was already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerSort = null;
    target.phantomBar = null;
  }
}
