/*
 * Binds the refresher and recipe list views of CookbookActivity's layout to its fields, and sets
 * both back to null on unbind.
 */
package com.alvefen.phantom.ui;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.alvefen.phantom.R;

public class CookbookActivity$$ViewBinder<T extends CookbookActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description if the id is not in the layout;
    // castView then checks the view's type.
    view = finder.findRequiredView(source, R.id.cookbook_refresher, "field 'cookbookRefresher'");
    target.cookbookRefresher = (SwipeRefreshLayout) finder.castView(view, R.id.cookbook_refresher, "field 'cookbookRefresher'");
    view = finder.findRequiredView(source, R.id.recipes_view, "field 'recipesView'");
    target.recipesView = (RecyclerView) finder.castView(view, R.id.recipes_view, "field 'recipesView'");
  }

  @Override public void unbind(T target) {
    target.cookbookRefresher = null;
    target.recipesView = null;
  }
}
