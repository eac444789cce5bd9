/*
 * Binds the phantom bar and the recycler view of a HorSwipeActivity to their fields from a given
 * root view, and clears both fields on unbind. A view that is missing or has the wrong type makes
 * the constructor throw, so no field is left null.
 */
package com.alvefen.mvp.ui.pixelpro.horswipe;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvefen.phantom.R;
import com.alvefen.phantom.view.PhantomBar;

public class HorSwipeActivity_ViewBinding implements Unbinder {
  private HorSwipeActivity activity;

  @UiThread
  public HorSwipeActivity_ViewBinding(HorSwipeActivity activity, View source) {
    this.activity = activity;

    activity.phantomBar = Utils.findRequiredViewAsType(source, R.id.phantom_bar, "field 'phantomBar'", PhantomBar.class);
    activity.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HorSwipeActivity activity = this.activity;
    // The stored activity serves as the bound flag, so a second unbind fails at once.
    if (activity == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    activity.phantomBar = null;
    activity.recyclerView = null;
  }
}
