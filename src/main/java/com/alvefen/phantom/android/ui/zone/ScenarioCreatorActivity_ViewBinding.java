/*
 * Binds the scenario creator screen's four step views and its save and delete buttons into fields
 * of the activity, and clears them again. The constructor looks up each view by id under source
 * and casts it to the field's type. unbind drops the activity reference first and then nulls every
 * field, so a second call to unbind throws.
 */
package com.alvefen.phantom.android.ui.zone;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvefen.phantom.R;
import com.alvefen.phantom.android.view.ScenarioCreatorStep;

public class ScenarioCreatorActivity_ViewBinding implements Unbinder {
  private ScenarioCreatorActivity target;

  @UiThread
  public ScenarioCreatorActivity_ViewBinding(ScenarioCreatorActivity target, View source) {
    this.target = target;

    // The quoted text only names the field in the error raised when the id is missing or the view
    // has another type.
    target.mNameStep = Utils.findRequiredViewAsType(source, R.id.scenario_creator_name_step, "field 'mNameStep'", ScenarioCreatorStep.class);
    target.mSelectDeviceStep = Utils.findRequiredViewAsType(source, R.id.scenario_creator_select_device_step, "field 'mSelectDeviceStep'", ScenarioCreatorStep.class);
    target.mConfigureDeviceStep = Utils.findRequiredViewAsType(source, R.id.scenario_creator_configure_device_step, "field 'mConfigureDeviceStep'", ScenarioCreatorStep.class);
    target.mDoneStep = Utils.findRequiredViewAsType(source, R.id.scenario_creator_done_step, "field 'mDoneStep'", ScenarioCreatorStep.class);
    target.mSave = Utils.findRequiredViewAsType(source, R.id.scenario_creator_save, "field 'mSave'", Button.class);
    target.mDelete = Utils.findRequiredViewAsType(source, R.id.scenario_creator_delele, "field 'mDelete'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ScenarioCreatorActivity target = this.target;
    // A null target means unbind already ran once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNameStep = null;
    target.mSelectDeviceStep = null;
    target.mConfigureDeviceStep = null;
    target.mDoneStep = null;
    target.mSave = null;
    target.mDelete = null;
  }
}
