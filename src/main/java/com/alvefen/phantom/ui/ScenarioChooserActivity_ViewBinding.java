/*
 * Binds ScenarioChooserActivity's root layout and scenario list, and sends clicks on R.id.ok to
 * onOkClick. unbind clears the fields and the listener, and may run only once.
 */
package com.alvefen.phantom.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alvefen.phantom.R;

public class ScenarioChooserActivity_ViewBinding implements Unbinder {
  private ScenarioChooserActivity target;

  private View viewOk;

  @UiThread
  public ScenarioChooserActivity_ViewBinding(final ScenarioChooserActivity target, View source) {
    this.target = target;

    View view;
    // Both lookups throw, naming the field, if the id is missing or the view is not of the
    // requested class.
    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", CoordinatorLayout.class);
    target.scenarioList = Utils.findRequiredViewAsType(source, R.id.scenario_list, "field 'scenarioList'", RecyclerView.class);
    // The ok view has no matching field in the activity, so its reference is kept only in viewOk
    // for removing the listener.
    view = Utils.findRequiredView(source, R.id.ok, "method 'onOkClick'");
    viewOk = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onOkClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ScenarioChooserActivity target = this.target;
    // unbind is one-time only; target is nulled just below, so calling it again throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.root = null;
    target.scenarioList = null;

    // Removing the listener drops the anonymous class's reference to the activity.
    viewOk.setOnClickListener(null);
    viewOk = null;
  }
}
