/*
 * Binds WidgetConfigActivity's annotated view fields by looking up each id in the source view and
 * casting the result to the field's type, then clears those fields on unbind. The fields cannot be
 * private, because this class in the same package assigns them directly.
 */
package com.alvefen.mvp.ui.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvefen.phantom.R;
import com.alvefen.phantom.view.PhantomBar;

public class WidgetConfigActivity_ViewBinding implements Unbinder {
  private WidgetConfigActivity target;

  @UiThread
  public WidgetConfigActivity_ViewBinding(WidgetConfigActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if a view is missing or has another type, and the quoted field
    // name is used in that error message.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.phantom_toolbar, "field 'toolbar'", PhantomBar.class);
    target.layoutDefense = Utils.findRequiredViewAsType(source, R.id.layout_defense, "field 'layoutDefense'", RelativeLayout.class);
    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.radio_group, "field 'radioGroup'", RadioGroup.class);
    // This id comes from co.dift.ui.R, as in the annotation on defenseIcon. The other ids come
    // from com.alvefen.phantom.R.
    target.defenseIcon = Utils.findRequiredViewAsType(source, co.dift.ui.R.id.icon, "field 'defenseIcon'", ImageView.class);
    target.fraSelectScene = Utils.findRequiredViewAsType(source, R.id.frame_select_scene, "field 'fraSelectScene'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WidgetConfigActivity target = this.target;
    // A second unbind fails, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.layoutDefense = null;
    target.radioGroup = null;
    target.defenseIcon = null;
    target.fraSelectScene = null;
  }
}
