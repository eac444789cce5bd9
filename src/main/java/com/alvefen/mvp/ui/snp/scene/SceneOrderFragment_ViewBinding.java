/*
 * Binds the fragment's recycler_view view into its recyclerView field when constructed, and on
 * unbind clears that field and its own target reference.
 */
package com.alvefen.mvp.ui.snp.scene;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvefen.phantom.R;

public class SceneOrderFragment_ViewBinding implements Unbinder {
  private SceneOrderFragment target;

  @UiThread
  public SceneOrderFragment_ViewBinding(SceneOrderFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SceneOrderFragment target = this.target;
    // Target is nulled on the first unbind, so a second call hits this check and throws; each
    // binding may be unbound only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
