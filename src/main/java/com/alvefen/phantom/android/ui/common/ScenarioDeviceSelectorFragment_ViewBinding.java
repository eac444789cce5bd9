/*
 * Wires a ScenarioDeviceSelectorFragment to its layout: the constructor finds the device list and
 * the OK button in the source view, stores the list on the fragment and routes OK clicks to
 * onOkClick, and unbind later drops those links; the constructor must run before unbind, which may
 * run only once.
 */
package com.alvefen.phantom.android.ui.common;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alvefen.phantom.R;

public class ScenarioDeviceSelectorFragment_ViewBinding implements Unbinder {
  private ScenarioDeviceSelectorFragment target;

  private View btnOk;

  @UiThread
  public ScenarioDeviceSelectorFragment_ViewBinding(final ScenarioDeviceSelectorFragment target,
      View source) {
    this.target = target;

    View view;
    target.listDevice = Utils.findRequiredViewAsType(source, R.id.list_device, "field 'listDevice'", ListView.class);
    view = Utils.findRequiredView(source, R.id.btn_ok, "method 'onOkClick'");
    btnOk = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onOkClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ScenarioDeviceSelectorFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listDevice = null;

    // The listener captures the fragment, so removing it keeps the button from holding the
    // fragment reachable after unbind.
    btnOk.setOnClickListener(null);
    btnOk = null;
  }
}
