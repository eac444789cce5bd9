/*
 * Looks up the RecyclerView with id recycler_view inside the given root view and assigns it to the
 * fragment's recyclerView field. unbind clears that field and the stored target, so a second
 * unbind call throws IllegalStateException.
 */
package com.alvefen.mvp.ui.scene.timer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvefen.phantom.R;

public class WeekSelectFragment_ViewBinding implements Unbinder {
  private WeekSelectFragment target;

  @UiThread
  public WeekSelectFragment_ViewBinding(WeekSelectFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WeekSelectFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
