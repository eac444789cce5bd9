/*
 * Binds the fragment's RecyclerView field from the inflated view by id and type, throwing if it is
 * absent, and clears the field on unbind. A second unbind throws since target is already null.
 */
package com.alvefen.phantom.ui.scenario;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvefen.phantom.R;

public class EditScenarioFragment_ViewBinding implements Unbinder {
  private EditScenarioFragment target;

  @UiThread
  public EditScenarioFragment_ViewBinding(EditScenarioFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local so the field can be cleared after this.target is set to
    // null.
    EditScenarioFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
