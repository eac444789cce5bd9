/*
 * Looks up the welcome page's head, icon and text image views under a source view and stores them
 * in the fragment's fields. unbind nulls the fragment's fields and the stored target. Calling it
 * twice throws, because the target is already cleared.
 */
package com.alvefen.phantom.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvefen.phantom.R;

public class WelcomePageFragment_ViewBinding implements Unbinder {
  private WelcomePageFragment target;

  @UiThread
  public WelcomePageFragment_ViewBinding(WelcomePageFragment target, View source) {
    this.target = target;

    target.ivHead = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'ivHead'", ImageView.class);
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    target.ivText = Utils.findRequiredViewAsType(source, R.id.iv_text, "field 'ivText'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WelcomePageFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes any later unbind call hit the check above.
    this.target = null;

    target.ivHead = null;
    target.ivIcon = null;
    target.ivText = null;
  }
}
