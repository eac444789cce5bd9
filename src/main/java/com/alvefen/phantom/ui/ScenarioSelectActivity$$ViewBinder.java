/*
 * Binds the recycler view with id recycler_scenario_select into the target activity's
 * mScenarioRecycler field in bind, failing if the view is missing, and clears that field again in
 * unbind.
 */
package com.alvefen.phantom.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.alvefen.phantom.R;

public class ScenarioSelectActivity$$ViewBinder<T extends ScenarioSelectActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recycler_scenario_select, "field 'mScenarioRecycler'");
    target.mScenarioRecycler = finder.castView(view, R.id.recycler_scenario_select, "field 'mScenarioRecycler'");
  }

  @Override public void unbind(T target) {
    target.mScenarioRecycler = null;
  }
}
