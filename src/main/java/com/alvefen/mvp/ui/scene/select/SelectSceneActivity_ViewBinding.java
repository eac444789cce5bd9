/*
 * Wires the activity's bar, progress bar and container from the given root view in the
 * constructor. findRequiredViewAsType throws if an id is missing or has the wrong type. unbind
 * clears the three fields and the target reference. A second unbind call throws because target is
 * already null.
 */
package com.alvefen.mvp.ui.scene.select;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvefen.phantom.R;
import com.alvefen.phantom.view.PhantomBar;

public class SelectSceneActivity_ViewBinding implements Unbinder {
  private SelectSceneActivity target;

  @UiThread
  public SelectSceneActivity_ViewBinding(SelectSceneActivity target, View source) {
    this.target = target;

    target.phantomBar = Utils.findRequiredViewAsType(source, R.id.phantom_bar, "field 'phantomBar'", PhantomBar.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.frame_container, "field 'container'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectSceneActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.phantomBar = null;
    target.progressBar = null;
    target.container = null;
  }
}
