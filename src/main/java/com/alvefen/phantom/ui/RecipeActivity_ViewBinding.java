/*
 * Binds RecipeActivity's UI container and submit button, and forwards submit clicks to
 * onSubmitClick with the clicked view already cast to ActionProcessButton. unbind clears both
 * fields and the listener, and may run only once.
 */
package com.alvefen.phantom.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dd.processbutton.iml.ActionProcessButton;
import com.alvefen.phantom.R;

public class RecipeActivity_ViewBinding implements Unbinder {
  private RecipeActivity target;

  private View viewSubmit;

  @UiThread
  public RecipeActivity_ViewBinding(final RecipeActivity target, View source) {
    this.target = target;

    View view;
    target.uiContainer = Utils.findRequiredViewAsType(source, R.id.ui_container, "field 'uiContainer'", ViewGroup.class);
    // submit_button serves as a field and a click target, so it is found once and cast for the
    // field.
    view = Utils.findRequiredView(source, R.id.submit_button, "field 'submitButton' and method 'onSubmitClick'");
    target.submitButton = Utils.castView(view, R.id.submit_button, "field 'submitButton'", ActionProcessButton.class);
    viewSubmit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // castParam casts the clicked view to the handler's parameter type. The strings only name
        // the listener and handler methods in the exception thrown if that cast fails.
        target.onSubmitClick(Utils.<com.dd.processbutton.iml.ActionProcessButton>castParam(v, "doClick", 0, "onSubmitClick", 0));
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RecipeActivity target = this.target;
    // A repeat unbind fails here because target has already been nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.uiContainer = null;
    target.submitButton = null;

    // The listener captures the activity, so it is detached before the stored view is dropped.
    viewSubmit.setOnClickListener(null);
    viewSubmit = null;
  }
}
