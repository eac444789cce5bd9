/*
 * Connects UserGuideActivity to its layout: the constructor stores the ViewPager and
 * CirclePageIndicator in the activity and makes the later and never-show buttons call onLaterClick
 * and onNeverShowClick. Neither method receives the clicked view. Both buttons are kept in this
 * object so unbind can remove their listeners. unbind may run once, and a second call throws.
 */
package com.alvefen.phantom.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alvefen.phantom.R;
import com.viewpagerindicator.CirclePageIndicator;

public class UserGuideActivity_ViewBinding implements Unbinder {
  private UserGuideActivity target;

  private View laterView;

  private View neverShowView;

  @UiThread
  public UserGuideActivity_ViewBinding(final UserGuideActivity target, View source) {
    this.target = target;

    View view;
    target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ViewPager.class);
    target.indicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'indicator'", CirclePageIndicator.class);
    // findRequiredView fails with an exception if btn_later is not in source, and the quoted text
    // names the method in that message.
    view = Utils.findRequiredView(source, R.id.btn_later, "method 'onLaterClick'");
    laterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLaterClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_never_show, "method 'onNeverShowClick'");
    neverShowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNeverShowClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UserGuideActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pager = null;
    target.indicator = null;

    // Removing the listeners stops taps on either button from reaching the activity after unbind.
    laterView.setOnClickListener(null);
    laterView = null;
    neverShowView.setOnClickListener(null);
    neverShowView = null;
  }
}
