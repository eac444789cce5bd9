/*
 * Fills every view field of AddSceneActivity from the inflated layout by id and clears them all
 * again in unbind. No click listeners are attached here, because the activity registers its own in
 * onCreate. So unbind only has to null the fields.
 */
package com.alvefen.phantom.ui.scenario;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvefen.phantom.R;
import com.alvefen.phantom.view.PhantomBar;

public class AddSceneActivity_ViewBinding implements Unbinder {
  private AddSceneActivity target;

  @UiThread
  public AddSceneActivity_ViewBinding(AddSceneActivity target, View source) {
    this.target = target;

    // Each lookup fails with an error naming the field when the id is absent or the view has
    // another type. A layout change therefore shows up at bind time rather than as a null
    // dereference later.
    target.iconSelect = Utils.findRequiredViewAsType(source, R.id.icon_select, "field 'iconSelect'", ImageView.class);
    target.addCondition = Utils.findRequiredViewAsType(source, R.id.btn_add_condition, "field 'addCondition'", Button.class);
    target.addTask = Utils.findRequiredViewAsType(source, R.id.btn_add_task, "field 'addTask'", Button.class);
    target.rcvCondition = Utils.findRequiredViewAsType(source, R.id.rcv_condition, "field 'rcvCondition'", RecyclerView.class);
    target.rcvTask = Utils.findRequiredViewAsType(source, R.id.rcv_task, "field 'rcvTask'", RecyclerView.class);
    target.tvDelete = Utils.findRequiredViewAsType(source, R.id.tv_delete, "field 'tvDelete'", TextView.class);
    target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
    target.layoutEvents = Utils.findRequiredViewAsType(source, R.id.layout_add_event, "field 'layoutEvents'", LinearLayout.class);
    target.executeTitle = Utils.findRequiredViewAsType(source, R.id.tv_execute_title, "field 'executeTitle'", TextView.class);
    target.phantomBar = Utils.findRequiredViewAsType(source, R.id.phantom_toolbar, "field 'phantomBar'", PhantomBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddSceneActivity target = this.target;
    // Unbinding twice throws. The target reference is cleared before the fields, so any later call
    // reaches this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iconSelect = null;
    target.addCondition = null;
    target.addTask = null;
    target.rcvCondition = null;
    target.rcvTask = null;
    target.tvDelete = null;
    target.etName = null;
    target.layoutEvents = null;
    target.executeTitle = null;
    target.phantomBar = null;
  }
}
