/*
 * Binds SnpDeviceListFragment's views from a source. It looks up the device list and the
 * description by id, casts them and assigns them, and routes clicks on the edit view to
 * onEditClick; unbind clears the two fields.
 */
package com.alvefen.phantom.ui.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.alvefen.phantom.R;

public class SnpDeviceListFragment$$ViewBinder<T extends SnpDeviceListFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming this field if the id is absent from the source.
    view = (View) finder.findRequiredView(source, R.id.snp_devices, "field 'deviceList'");
    target.deviceList = (RecyclerView) finder.castView(view, R.id.snp_devices, "field 'deviceList'");
    view = (View) finder.findRequiredView(source, R.id.desc, "field 'descView'");
    target.descView = (TextView) finder.castView(view, R.id.desc, "field 'descView'");
    view = (View) finder.findRequiredView(source, R.id.edit, "method 'onEditClick'");
    // The debouncing listener drops repeat clicks that arrive in quick succession, so one double
    // tap does not run onEditClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onEditClick();
      }
    });
  }

  @Override public void unbind(T target) {
    // Only the fields are cleared; the edit view keeps its listener.
    target.deviceList = null;
    target.descView = null;
  }
}
