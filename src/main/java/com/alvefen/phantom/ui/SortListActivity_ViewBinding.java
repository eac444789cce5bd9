/*
 * Connects SortListActivity to its layout: the constructor stores the RecyclerView in sortableList
 * and makes the ok view call onOkClick. onOkClick takes no argument, so the clicked view is
 * dropped. unbind, allowed once, clears the field and the listener.
 */
package com.alvefen.phantom.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alvefen.phantom.R;

public class SortListActivity_ViewBinding implements Unbinder {
  private SortListActivity target;

  /**
   * Held so unbind can remove the listener; the activity has no field for this view.
   */
  private View okView;

  @UiThread
  public SortListActivity_ViewBinding(final SortListActivity target, View source) {
    this.target = target;

    View view;
    target.sortableList = Utils.findRequiredViewAsType(source, R.id.sortable_list, "field 'sortableList'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.ok, "method 'onOkClick'");
    okView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOkClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SortListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sortableList = null;

    okView.setOnClickListener(null);
    okView = null;
  }
}
