/*
 * Attaches DeviceInfoActivity's click handlers to up to six menu views: device status, log, device
 * sort, create bulb group, bind and help. Every lookup is optional, and each view that is found is
 * kept in a field so unbind can detach exactly the listeners that were set. No view is stored on
 * the activity itself.
 */
package com.alvefen.phantom.android.ui.more;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;

import com.alvefen.phantom.R;

public class DeviceInfoActivity_ViewBinding implements Unbinder {
  private DeviceInfoActivity target;

  /**
   * This and the five fields below stay null when their view is not in the layout, which is what
   * unbind's null checks rely on.
   */
  private View textDeviceStatusView;

  private View textLogView;

  private View textDeviceSortView;

  private View textCreateBulbGroupView;

  private View textBindFenvavelView;

  private View textHelpView;

  @UiThread
  public DeviceInfoActivity_ViewBinding(DeviceInfoActivity target) {
    // Searches from the window's decor view, so the activity must already have set its content
    // view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DeviceInfoActivity_ViewBinding(final DeviceInfoActivity target, View source) {
    this.target = target;

    View view;
    // The single view variable is reused for every lookup.
    view = source.findViewById(R.id.text_device_status);
    // A missing view is skipped without error. Binding goes on with the next id, and that handler
    // cannot be reached by a click.
    if (view != null) {
      textDeviceStatusView = view;
      // The debouncing listener drops rapid repeat taps, so one tap opens one activity.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onDeviceStatusClick();
        }
      });
    }
    // Each block below repeats the pattern: look up, store if found, then attach a debouncing
    // listener that calls one handler.
    view = source.findViewById(R.id.text_log);
    if (view != null) {
      textLogView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onLogClick();
        }
      });
    }
    view = source.findViewById(R.id.text_device_sort);
    if (view != null) {
      textDeviceSortView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onDeviceSortClick();
        }
      });
    }
    // The handler for this row is onCreateBulbGroup, with no "Click" in its name; the mapping is
    // fixed here, not matched by name.
    view = source.findViewById(R.id.text_create_bulb_group);
    if (view != null) {
      textCreateBulbGroupView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onCreateBulbGroup();
        }
      });
    }
    view = source.findViewById(R.id.text_bind_fenvavel);
    if (view != null) {
      textBindFenvavelView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onBindFenvavelClick();
        }
      });
    }
    view = source.findViewById(R.id.text_help);
    if (view != null) {
      textHelpView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onHelpClick();
        }
      });
    }
  }

  /**
   * No fields are bound here; only the click listeners found above are taken off their views.
   */
  @Override
  @CallSuper
  public void unbind() {
    // The target field is read directly. A second call throws because the first call set it to
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Only views that were found had a listener, so a missing one is skipped here as well.
    if (textDeviceStatusView != null) {
      textDeviceStatusView.setOnClickListener(null);
      textDeviceStatusView = null;
    }
    if (textLogView != null) {
      textLogView.setOnClickListener(null);
      textLogView = null;
    }
    if (textDeviceSortView != null) {
      textDeviceSortView.setOnClickListener(null);
      textDeviceSortView = null;
    }
    if (textCreateBulbGroupView != null) {
      textCreateBulbGroupView.setOnClickListener(null);
      textCreateBulbGroupView = null;
    }
    if (textBindFenvavelView != null) {
      textBindFenvavelView.setOnClickListener(null);
      textBindFenvavelView = null;
    }
    // After this, every stored view reference is null, and the binding holds nothing from the
    // layout.
    if (textHelpView != null) {
      textHelpView.setOnClickListener(null);
      textHelpView = null;
    }
  }
}
