/*
 * Connects the device list fragment's list, description text and edit button to views found under
 * a source view, and later undoes that. The constructor fills the fragment's fields and installs a
 * debounced click listener that forwards taps to the fragment's onEditClick. unbind clears those
 * fields and the listener. It works only once: a second call finds the target already null and
 * throws.
 */
package com.alvefen.phantom.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alvefen.phantom.R;

public class SnpDeviceListFragment_ViewBinding implements Unbinder {
  private SnpDeviceListFragment target;

  private View editView;

  @UiThread
  public SnpDeviceListFragment_ViewBinding(final SnpDeviceListFragment target, View source) {
    this.target = target;

    View view;
    target.deviceList = Utils.findRequiredViewAsType(source, R.id.snp_devices, "field 'deviceList'", RecyclerView.class);
    target.descView = Utils.findRequiredViewAsType(source, R.id.desc, "field 'descView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.edit, "method 'onEditClick'");
    // Kept so unbind can remove the click listener from the same view.
    editView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onEditClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SnpDeviceListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.deviceList = null;
    target.descView = null;

    editView.setOnClickListener(null);
    editView = null;
  }
}
