package com.alvefen.phantom.android.ui.more;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class MoreFragment$$ViewInjector<T extends MoreFragment>
    implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // This returns null when the layout lacks the id, so that row gets no listener and injection
    // continues.
    view = finder.findOptionalView(source, com.alvefen.phantom.android.R.id.action_more_account, null);
    if (view != null) {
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
    view = finder.findOptionalView(source, com.alvefen.phantom.android.R.id.action_more_device, null);
    if (view != null) {
      view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override public void doClick(
            android.view.View v
          ) {
            target.onDeviceInfoClick();
          }
        });
    }
    view = finder.findOptionalView(source, com.alvefen.phantom.android.R.id.action_more_preference, null);
    if (view != null) {
      view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override public void doClick(
            android.view.View v
          ) {
            target.onPreferenceClick();
          }
        });
    }
    view = finder.findOptionalView(source, com.alvefen.phantom.android.R.id.action_more_about, null);
    if (view != null) {
      view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override public void doClick(
            android.view.View v
          ) {
            target.onAboutUsClick();
          }
        });
    }
    view = finder.findOptionalView(source, com.alvefen.phantom.android.R.id.action_more_mall, null);
    if (view != null) {
      view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override public void doClick(
            android.view.View v
          ) {
            target.onOnlineShopClick();
          }
        });
    }
  }

  /**
   * Holds no view fields, so there is nothing to clear. The listeners go away with the fragment's
   * view.
   */
  @Override public void reset(T target) {
  }
}
