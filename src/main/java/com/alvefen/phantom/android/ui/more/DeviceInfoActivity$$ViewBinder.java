package com.alvefen.phantom.android.ui.more;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.alvefen.phantom.R;

public class DeviceInfoActivity$$ViewBinder<T extends DeviceInfoActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The single view variable is reused for every lookup.
    view = finder.findOptionalView(source, R.id.text_device_status, null);
    if (view != null) {
      // The debouncing listener drops rapid repeat taps, so one tap opens one activity.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onDeviceStatusClick();
        }
      });
    }
    view = finder.findOptionalView(source, R.id.text_log, null);
    if (view != null) {
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onLogClick();
        }
      });
    }
    view = finder.findOptionalView(source, R.id.text_device_sort, null);
    if (view != null) {
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onDeviceSortClick();
        }
      });
    }
    view = finder.findOptionalView(source, R.id.text_create_bulb_group, null);
    if (view != null) {
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onCreateBulbGroup();
        }
      });
    }
    view = finder.findOptionalView(source, R.id.text_bind_fenvavel, null);
    if (view != null) {
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onBindFenvavelClick();
        }
      });
    }
    view = finder.findOptionalView(source, R.id.text_help, null);
    if (view != null) {
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onHelpClick();
        }
      });
    }
  }

  /**
   * Nothing to clear. No fields are bound here, only click listeners on the views.
   */
  @Override public void unbind(T target) {
  }
}
