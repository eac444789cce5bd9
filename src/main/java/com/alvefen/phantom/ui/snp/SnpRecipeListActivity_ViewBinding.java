/*
 * Binding used by ButterKnife.bind: the constructor fills the activity's root and recipesView
 * fields from the view tree, and unbind clears them again.
 */
package com.alvefen.phantom.ui.snp;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvefen.phantom.R;

public class SnpRecipeListActivity_ViewBinding implements Unbinder {
  private SnpRecipeListActivity target;

  @UiThread
  public SnpRecipeListActivity_ViewBinding(SnpRecipeListActivity target, View source) {
    this.target = target;

    // These lookups take a required view of the given type, and the string names the field in any
    // resulting error.
    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", CoordinatorLayout.class);
    target.recipesView = Utils.findRequiredViewAsType(source, R.id.recipes, "field 'recipesView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SnpRecipeListActivity target = this.target;
    // A second unbind throws, because the first one has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.root = null;
    target.recipesView = null;
  }
}
