/*
 * Binds the three views that FavoriteRecipeActivity marks with @BindView to its fields through
 * Butter Knife's finder, and sets those fields back to null on unbind.
 */
package com.alvefen.phantom.ui;

import android.view.View;

import com.alvefen.phantom.R;

public class FavoriteRecipeActivity$$ViewBinder<T extends com.alvefen.phantom.ui.FavoriteRecipeActivity> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails rather than returning null for an absent id, so a layout without any
    // of these views stops binding here. The string names the field in that error.
    view = finder.findRequiredView(source, R.id.recipe_tabs, "field 'recipeTabs'");
    target.recipeTabs = finder.castView(view, R.id.recipe_tabs, "field 'recipeTabs'");
    view = finder.findRequiredView(source, R.id.recipe_refresher, "field 'recipeRefresher'");
    target.recipeRefresher = finder.castView(view, R.id.recipe_refresher, "field 'recipeRefresher'");
    view = finder.findRequiredView(source, R.id.recipes_view, "field 'recipesView'");
    target.recipesView = finder.castView(view, R.id.recipes_view, "field 'recipesView'");
  }

  @Override public void unbind(T target) {
    target.recipeTabs = null;
    target.recipeRefresher = null;
    target.recipesView = null;
  }
}
