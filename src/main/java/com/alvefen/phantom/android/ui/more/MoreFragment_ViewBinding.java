/*
 * Attaches MoreFragment's click handlers to up to five rows: account, device, preferences, about
 * and shop. Each lookup is optional, and only rows found in the source view get a debouncing
 * listener and are kept in a field. unbind uses those fields to detach the same listeners; it can
 * run only once.
 */
package com.alvefen.phantom.android.ui.more;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;

/**
 * There is only the two-argument constructor, so the caller must pass the view to search, such as
 * the fragment's inflated root.
 */
public class MoreFragment_ViewBinding implements Unbinder {
  private MoreFragment target;

  /**
   * This and the four fields below stay null for rows missing from the layout, so unbind knows
   * which listeners to clear.
   */
  private View actionMoreAccountView;

  private View actionMoreDeviceView;

  private View actionMorePreferenceView;

  private View actionMoreAboutView;

  private View actionMoreMallView;

  @UiThread
  public MoreFragment_ViewBinding(final MoreFragment target, View source) {
    this.target = target;

    View view;
    // This returns null when the layout lacks the id, so that row gets no listener and binding
    // continues.
    view = source.findViewById(com.alvefen.phantom.android.R.id.action_more_account);
    if (view != null) {
      actionMoreAccountView = view;
      // The debouncing listener ignores repeat taps that arrive before the first is handled, so a
      // double tap starts one activity.
      view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override public void doClick(
            android.view.View v
          ) {
            target.onUserInfoClick();
          }
        });
    }
    // The same local is reused; the previous row is already saved in its field.
    view = source.findViewById(com.alvefen.phantom.android.R.id.action_more_device);
    if (view != null) {
      actionMoreDeviceView = view;
      view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override public void doClick(
            android.view.View v
          ) {
            target.onDeviceInfoClick();
          }
        });
    }
    view = source.findViewById(com.alvefen.phantom.android.R.id.action_more_preference);
    if (view != null) {
      actionMorePreferenceView = view;
      view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override public void doClick(
            android.view.View v
          ) {
            target.onPreferenceClick();
          }
        });
    }
    // The about row and the shop row below follow the same optional pattern, each calling its own
    // handler.
    view = source.findViewById(com.alvefen.phantom.android.R.id.action_more_about);
    if (view != null) {
      actionMoreAboutView = view;
      view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override public void doClick(
            android.view.View v
          ) {
            target.onAboutUsClick();
          }
        });
    }
    view = source.findViewById(com.alvefen.phantom.android.R.id.action_more_mall);
    if (view != null) {
      actionMoreMallView = view;
      view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override public void doClick(
            android.view.View v
          ) {
            // The shop row calls onOnlineShopClick.
            target.onOnlineShopClick();
          }
        });
    }
  }

  /**
   * Holds no view fields, so only the listeners set above are taken off the rows that exist.
   */
  @Override
  @CallSuper
  public void unbind() {
    // A second call throws, because the first call has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Each check matches one optional lookup in the constructor, so rows that were absent are
    // skipped without error.
    if (actionMoreAccountView != null) {
      actionMoreAccountView.setOnClickListener(null);
      actionMoreAccountView = null;
    }
    if (actionMoreDeviceView != null) {
      actionMoreDeviceView.setOnClickListener(null);
      actionMoreDeviceView = null;
    }
    if (actionMorePreferenceView != null) {
      actionMorePreferenceView.setOnClickListener(null);
      actionMorePreferenceView = null;
    }
    if (actionMoreAboutView != null) {
      actionMoreAboutView.setOnClickListener(null);
      actionMoreAboutView = null;
    }
    if (actionMoreMallView != null) {
      actionMoreMallView.setOnClickListener(null);
      // After this, the binding holds no reference to any row.
      actionMoreMallView = null;
    }
  }
}
