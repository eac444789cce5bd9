/*
 * Binds the device list view and the OK button of ScenarioDeviceSelectorFragment from its layout:
 * bind looks up both required views, stores the list in the fragment's field and routes debounced
 * OK clicks to onOkClick, while unbind clears only the list field, so the fragment must null-check
 * it afterwards.
 */
package com.alvefen.phantom.android.ui.common;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.alvefen.phantom.R;

// Generated code from Butter Knife. Do not modify!
public class ScenarioDeviceSelectorFragment$$ViewBinder<T extends com.alvefen.phantom.android.ui.common.ScenarioDeviceSelectorFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list_device, "field 'listDevice'");
    target.listDevice = finder.castView(view, R.id.list_device, "field 'listDevice'");
    view = finder.findRequiredView(source, R.id.btn_ok, "method 'onOkClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onOkClick();
        }
      });
  }

  @Override
  public void unbind(T target) {
    target.listDevice = null;
  }
}
