/*
 * Binds the views and click handlers of an EditDeviceFragment and later releases them. The
 * constructor looks up the device list, the tip text and two buttons inside the given root view.
 * It stores the list and text on the fragment, keeps the buttons on this object, and routes their
 * clicks to the fragment's scan and complete methods. unbind clears all of this and can run only
 * once.
 */
package com.alvefen.phantom.android.ui.qrcode;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alvefen.phantom.R;

public class EditDeviceFragment_ViewBinding implements Unbinder {
  private EditDeviceFragment target;

  private View viewContinueScan;

  private View viewEditComplete;

  @UiThread
  public EditDeviceFragment_ViewBinding(final EditDeviceFragment target, View source) {
    this.target = target;

    View view;
    // If a required id is missing from the layout, the lookup throws, and the quoted description
    // names the field in the error message.
    target.rcvDevices = Utils.findRequiredViewAsType(source, R.id.rcv_devices, "field 'rcvDevices'", RecyclerView.class);
    target.tipEdit = Utils.findRequiredViewAsType(source, R.id.tv_tip_edit, "field 'tipEdit'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_continue_scan, "method 'scan'");
    viewContinueScan = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.scan();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_edit_complete, "method 'complete'");
    viewEditComplete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.complete();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    EditDeviceFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rcvDevices = null;
    target.tipEdit = null;

    // The button views are kept so their listeners can be removed here, which drops the anonymous
    // listeners that hold the fragment.
    viewContinueScan.setOnClickListener(null);
    viewContinueScan = null;
    viewEditComplete.setOnClickListener(null);
    viewEditComplete = null;
  }
}
