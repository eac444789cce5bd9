/*
 * Binds the activity's segmented tab group and toolbar into its fields by id, checking each view's
 * type, and clears both fields on unbind. The constructor throws if either view is missing. unbind
 * may run once; a second call throws because target is already null.
 */
package com.alvefen.phantom.ui.scenario;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvefen.phantom.R;
import com.alvefen.phantom.view.PhantomBar;
import com.alvefen.phantom.view.SegmentedGroup;

public class EditScenarioActivity_ViewBinding implements Unbinder {
  private EditScenarioActivity target;

  @UiThread
  public EditScenarioActivity_ViewBinding(EditScenarioActivity target, View source) {
    this.target = target;

    target.segmentedGroup = Utils.findRequiredViewAsType(source, R.id.group, "field 'segmentedGroup'", SegmentedGroup.class);
    target.phantomBar = Utils.findRequiredViewAsType(source, R.id.phantom_toolbar, "field 'phantomBar'", PhantomBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local so its fields can still be cleared after this.target is set
    // to null.
    EditScenarioActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.segmentedGroup = null;
    target.phantomBar = null;
  }
}
