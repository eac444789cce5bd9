/*
 * Looks up views in a source view, assigns `imageView` on the controller, and routes clicks on the
 * image and the delete button to replay and exitPlay through debouncing listeners. unbind reverses
 * this once. The one-argument constructor uses the controller itself as the lookup root.
 */
package com.alvefen.phantom.ui.fenvavel;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alvefen.phantom.R;

public class SimpleVideoController_ViewBinding implements Unbinder {
  private SimpleVideoController target;

  private View replayView;
  private View deleteView;

  @UiThread
  public SimpleVideoController_ViewBinding(SimpleVideoController target) {
    this(target, target);
  }

  @UiThread
  public SimpleVideoController_ViewBinding(final SimpleVideoController target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent, and the quoted text names the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.imageView, "field 'imageView' and method 'replay'");
    target.imageView = Utils.castView(view, R.id.imageView, "field 'imageView'", ImageView.class);
    replayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.replay(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_delete, "method 'exitPlay'");
    deleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.exitPlay(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SimpleVideoController target = this.target;
    // A second unbind throws, because the first one nulls `target`.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;

    // Detaching the listeners stops the views from calling into a controller that has been
    // unbound.
    replayView.setOnClickListener(null);
    replayView = null;
    deleteView.setOnClickListener(null);
    deleteView = null;
  }
}
