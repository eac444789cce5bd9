/*
 * Binds SnpRecipeFragment's views from a source. It looks up the recipe list and the description
 * by id, casts them and assigns them, and routes clicks on the edit view to onEditClick; unbind
 * clears the two fields.
 */
package com.alvefen.phantom.ui.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.alvefen.phantom.R;

public class SnpRecipeFragment$$ViewBinder<T extends SnpRecipeFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming this field when the id is missing from the
    // source.
    view = (View) finder.findRequiredView(source, R.id.recipes, "field 'recipeView'");
    target.recipeView = (RecyclerView) finder.castView(view, R.id.recipes, "field 'recipeView'");
    view = (View) finder.findRequiredView(source, R.id.desc, "field 'descView'");
    target.descView = (TextView) finder.castView(view, R.id.desc, "field 'descView'");
    view = (View) finder.findRequiredView(source, R.id.edit, "method 'onEditClick'");
    // Debouncing drops quick repeat taps, so one double tap runs onEditClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onEditClick();
      }
    });
  }

  @Override public void unbind(T target) {
    // Only the fields are cleared; the edit view keeps its listener.
    target.recipeView = null;
    target.descView = null;
  }
}
