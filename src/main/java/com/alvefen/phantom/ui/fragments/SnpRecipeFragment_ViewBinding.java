/*
 * Connects the recipe fragment's list, description text and edit button to views found under a
 * source view, and later undoes that. The constructor fills the fragment's fields and installs a
 * debounced click listener that forwards taps to the fragment's onEditClick. unbind clears those
 * fields and the listener. A second call throws, because the target is already null.
 */
package com.alvefen.phantom.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alvefen.phantom.R;

public class SnpRecipeFragment_ViewBinding implements Unbinder {
  private SnpRecipeFragment target;

  private View editView;

  @UiThread
  public SnpRecipeFragment_ViewBinding(final SnpRecipeFragment target, View source) {
    this.target = target;

    View view;
    target.recipeView = Utils.findRequiredViewAsType(source, R.id.recipes, "field 'recipeView'", RecyclerView.class);
    target.descView = Utils.findRequiredViewAsType(source, R.id.desc, "field 'descView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.edit, "method 'onEditClick'");
    // Kept so unbind can take the click listener off this view.
    editView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onEditClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SnpRecipeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recipeView = null;
    target.descView = null;

    editView.setOnClickListener(null);
    editView = null;
  }
}
