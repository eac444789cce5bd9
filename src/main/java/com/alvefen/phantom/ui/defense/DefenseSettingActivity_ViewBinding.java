/*
 * Finds the activity's two bound views in its window's decor view and stores them in its fields;
 * unbind clears them again.
 */
package com.alvefen.phantom.ui.defense;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvefen.phantom.R;
import com.alvefen.phantom.view.PhantomBar;
import com.alvefen.phantom.view.SegmentedGroup;

public class DefenseSettingActivity_ViewBinding implements Unbinder {
  private DefenseSettingActivity target;

  @UiThread
  public DefenseSettingActivity_ViewBinding(DefenseSettingActivity target) {
    // Without a given root, the whole window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DefenseSettingActivity_ViewBinding(DefenseSettingActivity target, View source) {
    this.target = target;

    target.segmentedGroup = Utils.findRequiredViewAsType(source, R.id.tab_select, "field 'segmentedGroup'", SegmentedGroup.class);
    target.phantomBar = Utils.findRequiredViewAsType(source, R.id.phantom_toolbar, "field 'phantomBar'", PhantomBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DefenseSettingActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.segmentedGroup = null;
    target.phantomBar = null;
  }
}
