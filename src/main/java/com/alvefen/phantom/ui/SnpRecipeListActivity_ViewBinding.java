/*
 * Holds the view binding for SnpRecipeListActivity: it finds the root CoordinatorLayout and the
 * recipe RecyclerView by id, casts them, and stores them in the activity. unbind clears those
 * fields and can run once only.
 */
package com.alvefen.phantom.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvefen.phantom.R;

/**
 * Binds SnpRecipeListActivity's root and recipe list. findRequiredView fails when the layout lacks
 * either id.
 */
public class SnpRecipeListActivity_ViewBinding implements Unbinder {
  private com.alvefen.phantom.ui.SnpRecipeListActivity target;

  @UiThread
  public SnpRecipeListActivity_ViewBinding(com.alvefen.phantom.ui.SnpRecipeListActivity target) {
    // The decor view is the search root, so the activity's content view must be set before this
    // constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SnpRecipeListActivity_ViewBinding(final com.alvefen.phantom.ui.SnpRecipeListActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup is followed by a typed cast; a view of the wrong class makes castView throw.
    view = Utils.findRequiredView(source, R.id.root, "field 'root'");
    target.root = Utils.castView(view, R.id.root, "field 'root'", CoordinatorLayout.class);
    view = Utils.findRequiredView(source, R.id.recipes, "field 'recipesView'");
    target.recipesView = Utils.castView(view, R.id.recipes, "field 'recipesView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    com.alvefen.phantom.ui.SnpRecipeListActivity target = this.target;
    // Nulling target first makes any later unbind call throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the activity's references to both views.
    target.root = null;
    target.recipesView = null;
  }
}
