/*
 * Wires three views in ShareWeChartActivity's layout to its send handlers and detaches them again.
 * The constructor finds each required view by id, keeps it in a field and installs a
 * DebouncingOnClickListener that forwards clicks to the target method. unbind clears the target
 * and every listener, and a second call throws IllegalStateException.
 */
package com.alvefen.phantom.android.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alvefen.phantom.R;

public class ShareWeChartActivity_ViewBinding implements Unbinder {
  private ShareWeChartActivity target;

  private View sendTextView;

  private View sendImgView;

  private View sendWebpageView;

  @UiThread
  public ShareWeChartActivity_ViewBinding(final ShareWeChartActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails if the id is absent, and the description names the method for that
    // error.
    view = Utils.findRequiredView(source, R.id.send_text, "method 'onSendTextClick'");
    sendTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onSendTextClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.send_img, "method 'onSendImgClick'");
    sendImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onSendImgClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.send_webpage, "method 'onSendWebClick'");
    sendWebpageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onSendWebClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ShareWeChartActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Removing the listeners drops their captured reference to the activity.
    sendTextView.setOnClickListener(null);
    sendTextView = null;
    sendImgView.setOnClickListener(null);
    sendImgView = null;
    sendWebpageView.setOnClickListener(null);
    sendWebpageView = null;
  }
}
