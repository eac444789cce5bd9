/*
 * Connects SceneSelectActivity's two ButterKnife fields to views under the given root. The
 * constructor looks up each id and throws if the view is missing or has the wrong type. unbind
 * nulls both fields and drops the target, so a second call to unbind throws.
 */
package com.alvefen.phantom.ui.scenario;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvefen.phantom.R;
import com.alvefen.phantom.view.PhantomBar;

public class SceneSelectActivity_ViewBinding implements Unbinder {
  private SceneSelectActivity target;

  @UiThread
  public SceneSelectActivity_ViewBinding(SceneSelectActivity target, View source) {
    this.target = target;

    target.phantomBar = Utils.findRequiredViewAsType(source, R.id.phantom_toolbar, "field 'phantomBar'", PhantomBar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SceneSelectActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.phantomBar = null;
    target.recyclerView = null;

    this.target = null;
  }
}
