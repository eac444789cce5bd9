/*
 * Binds UfoSettingActivity's views and its two tip clicks. The constructor looks up the toolbar
 * and both radio groups and puts them in the activity's fields. It then attaches debouncing click
 * listeners to the tip views, and these call showSensitivityTip and showDelayTip. unbind reverses
 * all of this once, and a second call throws.
 */
package com.alvefen.phantom.ui.ufo;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alvefen.phantom.R;
import com.alvefen.phantom.view.PhantomBar;

public class UfoSettingActivity_ViewBinding implements Unbinder {
  private UfoSettingActivity target;

  /**
   * Kept, like tipTimeoutView, so unbind can remove the listener.
   */
  private View tipSensitivityView;

  private View tipTimeoutView;

  @UiThread
  public UfoSettingActivity_ViewBinding(final UfoSettingActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the view is missing or has the wrong type; the quoted text names the field in that
    // error.
    target.phantomBar = Utils.findRequiredViewAsType(source, R.id.phantom_toolbar, "field 'phantomBar'", PhantomBar.class);
    target.groupSensitivity = Utils.findRequiredViewAsType(source, R.id.radio_group_sensitivity, "field 'groupSensitivity'", RadioGroup.class);
    target.groupTimeout = Utils.findRequiredViewAsType(source, R.id.radio_group_timeout, "field 'groupTimeout'", RadioGroup.class);
    view = Utils.findRequiredView(source, R.id.tip_sensitivity, "method 'showSensitivityTip'");
    tipSensitivityView = view;
    // ButterKnife's DebouncingOnClickListener ignores a repeated click that comes too soon after
    // the last one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.showSensitivityTip();
      }
    });
    view = Utils.findRequiredView(source, R.id.tip_timeout, "method 'showDelayTip'");
    tipTimeoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.showDelayTip();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UfoSettingActivity target = this.target;
    // A second unbind throws here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so the binding no longer refers to the activity.
    this.target = null;

    target.phantomBar = null;
    target.groupSensitivity = null;
    target.groupTimeout = null;

    tipSensitivityView.setOnClickListener(null);
    tipSensitivityView = null;
    tipTimeoutView.setOnClickListener(null);
    tipTimeoutView = null;
  }
}
