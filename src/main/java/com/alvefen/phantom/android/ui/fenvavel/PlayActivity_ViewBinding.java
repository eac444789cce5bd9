/*
 * Binds PlayActivity's video and controller FrameLayouts by id from the source view. By default
 * the source is the activity's decor view. No listeners are set, so unbind only clears the two
 * fields. A second unbind throws, because target is already null.
 */
package com.alvefen.phantom.android.ui.fenvavel;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvefen.phantom.R;

public class PlayActivity_ViewBinding implements Unbinder {
  private PlayActivity target;

  @UiThread
  public PlayActivity_ViewBinding(PlayActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PlayActivity_ViewBinding(final PlayActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.layout_video, "field 'layoutVideo'");
    // castView throws if the view with this id is not a FrameLayout, and its message names the
    // field.
    target.layoutVideo = Utils.castView(view, R.id.layout_video, "field 'layoutVideo'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.layout_controller, "field 'layoutController'");
    target.layoutController = Utils.castView(view, R.id.layout_controller, "field 'layoutController'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PlayActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutVideo = null;
    target.layoutController = null;
  }
}
