/*
 * Connects a DeviceGridFragment to its inflated layout. bind looks up the root, refresher, grid
 * and empty views by id and casts each into the target's field. It also sends taps on the fab to
 * onFabClick through a debouncing listener and long presses to onFabLongClick. unbind nulls the
 * four view fields so the fragment no longer holds the old view tree.
 */
package com.alvefen.phantom.ui.fragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.alvefen.phantom.R;

public class DeviceGridFragment$$ViewBinder<T extends DeviceGridFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is absent from source, so
    // every id used here must exist in the layout.
    view = finder.findRequiredView(source, R.id.root, "field 'root'");
    target.root = finder.castView(view, R.id.root, "field 'root'");
    view = finder.findRequiredView(source, R.id.device_refresher, "field 'deviceRefresher'");
    target.deviceRefresher = finder.castView(view, R.id.device_refresher, "field 'deviceRefresher'");
    view = finder.findRequiredView(source, R.id.device_grid, "field 'deviceGrid'");
    target.deviceGrid = finder.castView(view, R.id.device_grid, "field 'deviceGrid'");
    view = finder.findRequiredView(source, R.id.empty, "field 'emptyView'");
    target.emptyView = finder.castView(view, R.id.empty, "field 'emptyView'");
    view = finder.findRequiredView(source, R.id.fab, "method 'onFabClick' and method 'onFabLongClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onFabClick();
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override public boolean onLongClick(View p0) {
        // The result is passed back unchanged, so a true from onFabLongClick marks the long press
        // as consumed.
        return target.onFabLongClick();
      }
    });
  }

  @Override public void unbind(T target) {
    target.root = null;
    target.deviceRefresher = null;
    target.deviceGrid = null;
    target.emptyView = null;
  }
}
