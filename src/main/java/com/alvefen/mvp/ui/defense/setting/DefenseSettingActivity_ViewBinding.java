/*
 * Butter Knife binding that fills the activity's four view fields from the given root view and
 * clears them again on unbind. Each lookup throws an exception naming the field if the id is
 * missing or the view has a different type.
 */
package com.alvefen.mvp.ui.defense.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvefen.phantom.R;
import com.alvefen.phantom.view.PhantomBar;
import com.alvefen.phantom.view.SegmentedGroup;

public class DefenseSettingActivity_ViewBinding implements Unbinder {
  private DefenseSettingActivity target;

  @UiThread
  public DefenseSettingActivity_ViewBinding(DefenseSettingActivity target, View source) {
    this.target = target;

    target.segmentedGroup = Utils.findRequiredViewAsType(source, R.id.tab_select, "field 'segmentedGroup'", SegmentedGroup.class);
    target.phantomBar = Utils.findRequiredViewAsType(source, R.id.phantom_toolbar, "field 'phantomBar'", PhantomBar.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.layout_content, "field 'scrollView'", ScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DefenseSettingActivity target = this.target;
    // unbind may run only once. A second call finds target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.segmentedGroup = null;
    target.phantomBar = null;
    target.progressBar = null;
    target.scrollView = null;
  }
}
