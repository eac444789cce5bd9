/*
 * Finds the fragment's RecyclerView by id in the given view, stores it in the fragment, and clears
 * it on unbind. The lookup is required, so a layout without the id fails at bind time.
 */
package com.alvefen.mvp.ui.ufo.log;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvefen.phantom.R;

public class UfoRecentLogFragment_ViewBinding implements Unbinder {
  private UfoRecentLogFragment target;

  @UiThread
  public UfoRecentLogFragment_ViewBinding(UfoRecentLogFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UfoRecentLogFragment target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
