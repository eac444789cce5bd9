/*
 * Connects UfoSceneFragment to its layout. Four view fields are looked up by id and assigned, and
 * four clickable views get listeners that call the fragment's tip and scene methods. The clickable
 * views are kept in fields so unbind can remove their listeners. Every lookup is required, so a
 * missing id fails when binding rather than later as a null field.
 */
package com.alvefen.mvp.ui.ufo.scene;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alvefen.phantom.R;

public class UfoSceneFragment_ViewBinding implements Unbinder {
  private UfoSceneFragment target;

  private View viewLayoutActive;

  private View viewLayoutInactive;

  private View viewTipSensitivity;

  private View viewTipTimeout;

  @UiThread
  public UfoSceneFragment_ViewBinding(final UfoSceneFragment target, View source) {
    this.target = target;

    // Reused for each clickable view in turn. Each one is saved to its own field before the next
    // lookup overwrites this variable.
    View view;
    target.tvSceneActive = Utils.findRequiredViewAsType(source, R.id.tv_scene_active, "field 'tvSceneActive'", TextView.class);
    target.tvSceneInActive = Utils.findRequiredViewAsType(source, R.id.tv_scene_inactive, "field 'tvSceneInActive'", TextView.class);
    target.groupSensitivity = Utils.findRequiredViewAsType(source, R.id.radio_group_sensitivity, "field 'groupSensitivity'", RadioGroup.class);
    target.groupTimeout = Utils.findRequiredViewAsType(source, R.id.radio_group_timeout, "field 'groupTimeout'", RadioGroup.class);
    view = Utils.findRequiredView(source, R.id.tip_sensitivity, "method 'showSensitivityTip'");
    viewTipSensitivity = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap does
    // not open two dialogs. The listeners below do the same for the scene pickers.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.showSensitivityTip();
      }
    });
    view = Utils.findRequiredView(source, R.id.tip_timeout, "method 'showDelayTip'");
    viewTipTimeout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.showDelayTip();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_inactive, "method 'onClickInActiveScene'");
    viewLayoutInactive = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickInActiveScene();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_active, "method 'onClickActiveScene'");
    viewLayoutActive = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickActiveScene();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UfoSceneFragment target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvSceneActive = null;
    target.tvSceneInActive = null;
    target.groupSensitivity = null;
    target.groupTimeout = null;

    // Listeners are removed as well as references dropped, so a click after unbinding cannot reach
    // the fragment.
    viewTipSensitivity.setOnClickListener(null);
    viewTipSensitivity = null;
    viewTipTimeout.setOnClickListener(null);
    viewTipTimeout = null;
    viewLayoutInactive.setOnClickListener(null);
    viewLayoutInactive = null;
    viewLayoutActive.setOnClickListener(null);
    viewLayoutActive = null;
  }
}
