/*
 * Carries out the ButterKnife bindings for BasicSettingActivity. The constructor looks up each
 * required view by id in source, stores the views into the activity's fields, and attaches click
 * listeners that call the activity's handler methods. unbind reverses this and may run only once.
 * The three clickable views are also kept here so that their listeners can be detached later.
 */
package com.alvefen.phantom.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alvefen.phantom.R;
import com.alvefen.phantom.view.PhantomBar;

public class BasicSettingActivity_ViewBinding implements Unbinder {
  /**
   * Stays non-null from construction until unbind, and unbind uses it as its one-time guard.
   */
  private BasicSettingActivity target;

  /**
   * Kept only so unbind can remove the click listener; the same applies to viewHomeGps and
   * viewDesktopWidget.
   */
  private View viewUnbindDevice;

  private View viewHomeGps;

  private View viewDesktopWidget;

  @UiThread
  public BasicSettingActivity_ViewBinding(final BasicSettingActivity target, View source) {
    this.target = target;

    View view;
    target.homeLocation = Utils.findRequiredViewAsType(source, R.id.tv_home_location, "field 'homeLocation'", TextView.class);
    target.autoDownload = Utils.findRequiredViewAsType(source, R.id.switch_auto_update, "field 'autoDownload'", SwitchCompat.class);
    target.phantomBar = Utils.findRequiredViewAsType(source, R.id.phantom_toolbar, "field 'phantomBar'", PhantomBar.class);
    // rl_unbind_device is both a field and a click target, so it is looked up once as a plain View
    // and then cast for the field.
    view = Utils.findRequiredView(source, R.id.rl_unbind_device, "field 'rlUnbindDevice' and method 'clickUnbindDevice'");
    target.rlUnbindDevice = Utils.castView(view, R.id.rl_unbind_device, "field 'rlUnbindDevice'", RelativeLayout.class);
    viewUnbindDevice = view;
    // ButterKnife's debouncing listener filters out clicks that arrive in quick succession before
    // it calls the handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickUnbindDevice();
      }
    });
    // home_gps has no matching field; it is looked up only to attach setHomeGps.
    view = Utils.findRequiredView(source, R.id.home_gps, "method 'setHomeGps'");
    viewHomeGps = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setHomeGps();
      }
    });
    view = Utils.findRequiredView(source, R.id.desktop_widget, "method 'setWidget'");
    viewDesktopWidget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setWidget();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BasicSettingActivity target = this.target;
    // Because target is set to null just below, a second unbind fails here instead of clearing
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.homeLocation = null;
    target.autoDownload = null;
    target.phantomBar = null;
    target.rlUnbindDevice = null;

    // The anonymous listeners hold the activity, so removing them lets the views stop referring to
    // it.
    viewUnbindDevice.setOnClickListener(null);
    viewUnbindDevice = null;
    viewHomeGps.setOnClickListener(null);
    viewHomeGps = null;
    viewDesktopWidget.setOnClickListener(null);
    viewDesktopWidget = null;
  }
}
