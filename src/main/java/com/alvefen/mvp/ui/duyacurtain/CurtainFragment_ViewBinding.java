/*
 * Connects CurtainFragment's annotated fields to views under the given root and routes clicks on
 * the stop, tiny up and tiny down buttons to its click method. The constructor looks up every id
 * as required, and unbind clears the fields and listeners again, so it must be called at most once
 * for each binding.
 */
package com.alvefen.mvp.ui.duyacurtain;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alvefen.mvp.ui.widget.ErrorView;
import com.alvefen.phantom.R;

public class CurtainFragment_ViewBinding implements Unbinder {
  private CurtainFragment target;

  /**
   * The clickable views are kept here so that unbind can remove their listeners after the target's
   * fields are cleared.
   */
  private View btnStopView;

  private View btnTinyDownView;

  private View btnTinyUpView;

  @UiThread
  public CurtainFragment_ViewBinding(final CurtainFragment target, View source) {
    this.target = target;

    View view;
    target.curtainViewContainer = Utils.findRequiredViewAsType(source, R.id.curtain_view_container, "field 'curtainViewContainer'", FrameLayout.class);
    // The description string names the field and method in the failure raised when the id is
    // missing from the layout or has the wrong type.
    view = Utils.findRequiredView(source, R.id.btn_stop, "field 'btnStop' and method 'click'");
    target.btnStop = Utils.castView(view, R.id.btn_stop, "field 'btnStop'", Button.class);
    btnStopView = view;
    // ButterKnife's debouncing listener drops repeat clicks that arrive before the previous click
    // has finished being handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_tiny_up, "field 'btnTinyUp' and method 'click'");
    target.btnTinyUp = Utils.castView(view, R.id.btn_tiny_up, "field 'btnTinyUp'", Button.class);
    btnTinyUpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_tiny_down, "field 'btnTinyDown' and method 'click'");
    target.btnTinyDown = Utils.castView(view, R.id.btn_tiny_down, "field 'btnTinyDown'", Button.class);
    btnTinyDownView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
    target.layoutBtn = Utils.findRequiredViewAsType(source, R.id.layout_bottom, "field 'layoutBtn'", LinearLayout.class);
    target.errorView = Utils.findRequiredViewAsType(source, R.id.error_view, "field 'errorView'", ErrorView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CurtainFragment target = this.target;
    // A second call throws instead of silently doing nothing, because target has already been set
    // to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields means the fragment no longer refers to the views once they are unbound.
    target.curtainViewContainer = null;
    target.btnStop = null;
    target.btnTinyUp = null;
    target.btnTinyDown = null;
    target.layoutBtn = null;
    target.errorView = null;

    // Removing the listeners means the views no longer refer to the fragment through the anonymous
    // click handlers.
    btnStopView.setOnClickListener(null);
    btnStopView = null;
    btnTinyUpView.setOnClickListener(null);
    btnTinyUpView = null;
    btnTinyDownView.setOnClickListener(null);
    btnTinyDownView = null;
  }
}
