package com.alvefen.phantom.ui;

import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.alvefen.phantom.R;

/**
 * Binds SnpRecipeListActivity's root and recipe list. findRequiredView fails when the layout lacks
 * either id.
 */
public class SnpRecipeListActivity$$ViewBinder<T extends com.alvefen.phantom.ui.SnpRecipeListActivity> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.root, "field 'root'");
    target.root = finder.castView(view, R.id.root, "field 'root'");
    view = finder.findRequiredView(source, R.id.recipes, "field 'recipesView'");
    target.recipesView = finder.castView(view, R.id.recipes, "field 'recipesView'");
  }

  @Override
  public void unbind(T target) {
    target.root = null;
    target.recipesView = null;
  }
}
