/*
 * Binds RecipeActivity's UI container and submit button by id and routes clicks on the button to
 * onSubmitClick, casting the clicked view to the button type that the handler takes; unbind clears
 * both fields.
 */
package com.alvefen.phantom.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dd.processbutton.iml.ActionProcessButton;
import com.alvefen.phantom.R;

public class RecipeActivity$$ViewBinder<T extends RecipeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ui_container, "field 'uiContainer'");
    target.uiContainer = finder.castView(view, R.id.ui_container, "field 'uiContainer'");
    view = finder.findRequiredView(source, R.id.submit_button, "field 'submitButton' and method 'onSubmitClick'");
    target.submitButton = finder.castView(view, R.id.submit_button, "field 'submitButton'");
    // The debouncing listener ignores repeated clicks that arrive before it re-enables itself on
    // the main thread, so one quick double tap fires onSubmitClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSubmitClick(finder.<ActionProcessButton>castParam(p0, "doClick", 0, "onSubmitClick", 0));
      }
    });
  }

  @Override public void unbind(T target) {
    target.uiContainer = null;
    target.submitButton = null;
  }
}
