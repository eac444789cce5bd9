/*
 * Binds ScenarioChooserActivity's root layout and scenario list fields by resource id and routes
 * clicks on the ok view to onOkClick through a debouncing listener; unbind nulls the two fields
 * and leaves the listener attached.
 */
package com.alvefen.phantom.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.alvefen.phantom.R;

public class ScenarioChooserActivity$$ViewBinder<T extends com.alvefen.phantom.ui.ScenarioChooserActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.root, "field 'root'");
    target.root = finder.castView(view, R.id.root, "field 'root'");
    view = finder.findRequiredView(source, R.id.scenario_list, "field 'scenarioList'");
    target.scenarioList = finder.castView(view, R.id.scenario_list, "field 'scenarioList'");
    // The ok view is looked up only to attach its listener; no field keeps it.
    view = finder.findRequiredView(source, R.id.ok, "method 'onOkClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onOkClick();
        }
      });
  }

  @Override public void unbind(T target) {
    target.root = null;
    target.scenarioList = null;
  }
}
