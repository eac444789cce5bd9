/*
 * Stores CookbookActivity's refresh layout and recipe list from the inflated view into the
 * activity's fields, and sets them back to null in unbind. It attaches no click listeners.
 */
package com.alvefen.phantom.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvefen.phantom.R;

public class CookbookActivity_ViewBinding implements Unbinder {
  private CookbookActivity target;

  @UiThread
  public CookbookActivity_ViewBinding(CookbookActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field in its message, when the id is missing or
    // the view has the wrong type.
    target.cookbookRefresher = Utils.findRequiredViewAsType(source, R.id.cookbook_refresher, "field 'cookbookRefresher'", SwipeRefreshLayout.class);
    target.recipesView = Utils.findRequiredViewAsType(source, R.id.recipes_view, "field 'recipesView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CookbookActivity target = this.target;
    // unbind is one-time only: target is nulled right after this check, so a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cookbookRefresher = null;
    target.recipesView = null;
  }
}
