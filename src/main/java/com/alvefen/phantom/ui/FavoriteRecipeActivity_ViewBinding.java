/*
 * Binds FavoriteRecipeActivity's tab strip, refresh layout and recipe list from the inflated view
 * into its fields, and nulls all three in unbind. There are no click handlers, so unbind only
 * clears fields.
 */
package com.alvefen.phantom.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvefen.phantom.R;

public class FavoriteRecipeActivity_ViewBinding implements Unbinder {
  private FavoriteRecipeActivity target;

  @UiThread
  public FavoriteRecipeActivity_ViewBinding(FavoriteRecipeActivity target, View source) {
    this.target = target;

    // Each lookup throws with the quoted field name when its id is absent or the view is not of
    // the requested class, so a layout missing any of the three ids fails at bind time.
    target.recipeTabs = Utils.findRequiredViewAsType(source, R.id.recipe_tabs, "field 'recipeTabs'", TabLayout.class);
    target.recipeRefresher = Utils.findRequiredViewAsType(source, R.id.recipe_refresher, "field 'recipeRefresher'", SwipeRefreshLayout.class);
    target.recipesView = Utils.findRequiredViewAsType(source, R.id.recipes_view, "field 'recipesView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FavoriteRecipeActivity target = this.target;
    // unbind is one-time only; a repeat call throws because target was already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recipeTabs = null;
    target.recipeRefresher = null;
    target.recipesView = null;
  }
}
