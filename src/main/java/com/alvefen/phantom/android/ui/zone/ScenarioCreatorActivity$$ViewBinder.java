/*
 * Binds the six views of ScenarioCreatorActivity's layout into its fields and clears them again.
 * bind looks up each id in the source through the finder, which raises an error naming the field
 * if the view is absent, and then casts the view to the field's type. unbind sets the same fields
 * back to null.
 */
package com.alvefen.phantom.android.ui.zone;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import com.alvefen.phantom.R;
import com.alvefen.phantom.android.view.ScenarioCreatorStep;

/**
 * T is bounded to the activity so the cast views can be stored straight into its package-visible
 * fields.
 */
public class ScenarioCreatorActivity$$ViewBinder<T extends ScenarioCreatorActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.scenario_creator_name_step, "field 'mNameStep'");
    target.mNameStep = finder.castView(view, R.id.scenario_creator_name_step, "field 'mNameStep'");
    view = finder.findRequiredView(source, R.id.scenario_creator_select_device_step, "field 'mSelectDeviceStep'");
    target.mSelectDeviceStep = finder.castView(view, R.id.scenario_creator_select_device_step, "field 'mSelectDeviceStep'");
    view = finder.findRequiredView(source, R.id.scenario_creator_configure_device_step, "field 'mConfigureDeviceStep'");
    target.mConfigureDeviceStep = finder.castView(view, R.id.scenario_creator_configure_device_step, "field 'mConfigureDeviceStep'");
    view = finder.findRequiredView(source, R.id.scenario_creator_done_step, "field 'mDoneStep'");
    target.mDoneStep = finder.castView(view, R.id.scenario_creator_done_step, "field 'mDoneStep'");
    view = finder.findRequiredView(source, R.id.scenario_creator_save, "field 'mSave'");
    target.mSave = finder.castView(view, R.id.scenario_creator_save, "field 'mSave'");
    view = finder.findRequiredView(source, R.id.scenario_creator_delele, "field 'mDelete'");
    target.mDelete = finder.castView(view, R.id.scenario_creator_delele, "field 'mDelete'");
  }

  /**
   * Clears exactly the fields that bind set, so the target no longer refers to the views.
   */
  @Override public void unbind(final T target) {
    target.mNameStep = null;
    target.mSelectDeviceStep = null;
    target.mConfigureDeviceStep = null;
    target.mDoneStep = null;
    target.mSave = null;
    target.mDelete = null;
  }
}
