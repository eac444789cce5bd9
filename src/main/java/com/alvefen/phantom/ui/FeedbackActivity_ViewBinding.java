/*
 * Fills FeedbackActivity's three layout fields from the inflated view and nulls them in unbind,
 * with no click wiring.
 */
package com.alvefen.phantom.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvefen.phantom.R;

public class FeedbackActivity_ViewBinding implements Unbinder {
  private FeedbackActivity target;

  @UiThread
  public FeedbackActivity_ViewBinding(FeedbackActivity target, View source) {
    this.target = target;

    // feedbackEntries is requested only as a ViewGroup, so the layout may use any container class
    // for R.id.feedback_entries.
    target.feedbackEntries = Utils.findRequiredViewAsType(source, R.id.feedback_entries, "field 'feedbackEntries'", android.view.ViewGroup.class);
    target.frameLayout = Utils.findRequiredViewAsType(source, R.id.feedback, "field 'frameLayout'", FrameLayout.class);
    // The quoted field names only appear in the exception thrown for a missing or mistyped view.
    target.phantomLayout = Utils.findRequiredViewAsType(source, R.id.phantom, "field 'phantomLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedbackActivity target = this.target;
    // unbind is one-time only; a repeat call throws because target was already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.feedbackEntries = null;
    target.frameLayout = null;
    target.phantomLayout = null;
  }
}
