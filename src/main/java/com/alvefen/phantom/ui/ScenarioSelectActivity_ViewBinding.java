/*
 * Stores ScenarioSelectActivity's scenario list from the inflated view into mScenarioRecycler and
 * nulls it in unbind; no clicks are bound.
 */
package com.alvefen.phantom.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvefen.phantom.R;

public class ScenarioSelectActivity_ViewBinding implements Unbinder {
  private ScenarioSelectActivity target;

  @UiThread
  public ScenarioSelectActivity_ViewBinding(ScenarioSelectActivity target, View source) {
    this.target = target;

    // Throws with the quoted field name if recycler_scenario_select is missing or is not a
    // RecyclerView.
    target.mScenarioRecycler = Utils.findRequiredViewAsType(source, R.id.recycler_scenario_select, "field 'mScenarioRecycler'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ScenarioSelectActivity target = this.target;
    // unbind is one-time only; a repeat call throws because target was already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mScenarioRecycler = null;
  }
}
