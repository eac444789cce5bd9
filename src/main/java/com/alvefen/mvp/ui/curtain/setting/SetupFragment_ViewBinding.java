/*
 * Binds SetupFragment's image, countdown text and three button fields, and routes clicks on btn,
 * forward_tune and backward_tune to its click method. The forward and backward buttons are bound
 * as fields only; their touch handling is set up by the fragment itself. Each clickable view is
 * kept so unbind can remove its listener.
 */
package com.alvefen.mvp.ui.curtain.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alvefen.phantom.R;

public class SetupFragment_ViewBinding implements Unbinder {
  private SetupFragment target;

  private View viewBtn;

  private View viewForwardTune;

  private View viewBackwardTune;

  @UiThread
  public SetupFragment_ViewBinding(final SetupFragment target, View source) {
    this.target = target;

    View view;
    target.ivImg = Utils.findRequiredViewAsType(source, R.id.diagram, "field 'ivImg'", ImageView.class);
    // btn is both the save button field and a click target, so one lookup feeds the cast and the
    // listener.
    view = Utils.findRequiredView(source, R.id.btn, "field 'btnSave' and method 'click'");
    target.btnSave = Utils.castView(view, R.id.btn, "field 'btnSave'", Button.class);
    viewBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.count_down, "field 'tvTime'", TextView.class);
    target.btnForward = Utils.findRequiredViewAsType(source, R.id.forward, "field 'btnForward'", Button.class);
    target.btnBackward = Utils.findRequiredViewAsType(source, R.id.backward, "field 'btnBackward'", Button.class);
    view = Utils.findRequiredView(source, R.id.forward_tune, "method 'click'");
    viewForwardTune = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All three listeners pass the clicked view, because the fragment's click method chooses
        // the action by its id.
        target.click(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.backward_tune, "method 'click'");
    viewBackwardTune = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind finds the target already null and throws. Clearing the listeners drops their
    // references to the fragment.
    SetupFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivImg = null;
    target.btnSave = null;
    target.tvTime = null;
    target.btnForward = null;
    target.btnBackward = null;

    viewBtn.setOnClickListener(null);
    viewBtn = null;
    viewForwardTune.setOnClickListener(null);
    viewForwardTune = null;
    viewBackwardTune.setOnClickListener(null);
    viewBackwardTune = null;
  }
}
