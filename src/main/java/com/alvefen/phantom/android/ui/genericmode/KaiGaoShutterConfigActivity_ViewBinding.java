/*
 * Binds KaiGaoShutterConfigActivity's btnStart, btnFinish, btnUpward and btnDownward fields and
 * routes clicks on start, finish, tune-plus and tune-sub to the matching on...Click methods. Start
 * and finish are both a field and a click target, upward and downward are fields only, and the
 * tune buttons are click targets only. The clickable views are kept so that unbind can detach
 * their listeners.
 */
package com.alvefen.phantom.android.ui.genericmode;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alvefen.phantom.R;

public class KaiGaoShutterConfigActivity_ViewBinding implements Unbinder {
  private KaiGaoShutterConfigActivity target;

  private View startView;

  private View finishView;

  private View tunePlusView;

  private View tuneSubView;

  @UiThread
  public KaiGaoShutterConfigActivity_ViewBinding(final KaiGaoShutterConfigActivity target,
      View source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the click handler; castView then checks that the view
    // is a Button.
    view = Utils.findRequiredView(source, R.id.btn_start, "field 'btnStart' and method 'onStartClick'");
    target.btnStart = Utils.castView(view, R.id.btn_start, "field 'btnStart'", Button.class);
    startView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onStartClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_finish, "field 'btnFinish' and method 'onFinishClick'");
    target.btnFinish = Utils.castView(view, R.id.btn_finish, "field 'btnFinish'", Button.class);
    finishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onFinishClick();
      }
    });
    // These two buttons get no click listener here, only field assignments.
    target.btnUpward = Utils.findRequiredViewAsType(source, R.id.btn_upward, "field 'btnUpward'", Button.class);
    target.btnDownward = Utils.findRequiredViewAsType(source, R.id.btn_downward, "field 'btnDownward'", Button.class);
    view = Utils.findRequiredView(source, R.id.btn_tune_plus, "method 'onTunePlusClick'");
    tunePlusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onTunePlusClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_tune_sub, "method 'onTuneSubClick'");
    tuneSubView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onTuneSubClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    KaiGaoShutterConfigActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes a repeated unbind throw instead of clearing twice.
    this.target = null;

    target.btnStart = null;
    target.btnFinish = null;
    target.btnUpward = null;
    target.btnDownward = null;

    // Detaching the debouncing listeners releases their references to the activity.
    startView.setOnClickListener(null);
    startView = null;
    finishView.setOnClickListener(null);
    finishView = null;
    tunePlusView.setOnClickListener(null);
    tunePlusView = null;
    tuneSubView.setOnClickListener(null);
    tuneSubView = null;
  }
}
