/*
 * Binds the loading view and the app grid of a UsableServicesFragment from its inflated layout,
 * throwing if either id is missing or has the wrong type. unbind clears both fields and may run
 * only once.
 */
package com.alvefen.phantom.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvefen.phantom.R;
import com.alvefen.phantom.android.view.LoadingView;

public class UsableServicesFragment_ViewBinding implements Unbinder {
  private UsableServicesFragment target;

  @UiThread
  public UsableServicesFragment_ViewBinding(UsableServicesFragment target, View source) {
    this.target = target;

    target.loadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'loadingView'", LoadingView.class);
    target.mRecyclerApps = Utils.findRequiredViewAsType(source, R.id.recycler_apps, "field 'mRecyclerApps'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UsableServicesFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Resetting target first makes any later unbind call throw instead of clearing the fields
    // twice.
    this.target = null;

    target.loadingView = null;
    target.mRecyclerApps = null;
  }
}
