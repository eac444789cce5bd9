/*
 * Binds KaiGaoShutterConfigActivity's buttons. The start and finish buttons get both a field and a
 * debounced click handler, the upward and downward buttons get only fields, and the two tune
 * buttons get only click handlers. unbind nulls the four fields.
 */
package com.alvefen.phantom.android.ui.genericmode;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.alvefen.phantom.R;

public class KaiGaoShutterConfigActivity$$ViewBinder<T extends KaiGaoShutterConfigActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // One lookup serves both the field and the listener, so the field and the clicked view are the
    // same button.
    view = finder.findRequiredView(source, R.id.btn_start, "field 'btnStart' and method 'onStartClick'");
    target.btnStart = finder.castView(view, R.id.btn_start, "field 'btnStart'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onStartClick();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_finish, "field 'btnFinish' and method 'onFinishClick'");
    target.btnFinish = finder.castView(view, R.id.btn_finish, "field 'btnFinish'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onFinishClick();
      }
    });
    // These buttons get no click listener here, because the activity drives them with touch
    // listeners that need both press and release.
    view = finder.findRequiredView(source, R.id.btn_upward, "field 'btnUpward'");
    target.btnUpward = finder.castView(view, R.id.btn_upward, "field 'btnUpward'");
    view = finder.findRequiredView(source, R.id.btn_downward, "field 'btnDownward'");
    target.btnDownward = finder.castView(view, R.id.btn_downward, "field 'btnDownward'");
    // The tune buttons need no field, since the activity only reacts to their clicks.
    view = finder.findRequiredView(source, R.id.btn_tune_plus, "method 'onTunePlusClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onTunePlusClick();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_tune_sub, "method 'onTuneSubClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onTuneSubClick();
      }
    });
  }

  /**
   * Only fields are cleared, which is why the tune buttons do not appear here.
   */
  @Override public void unbind(T target) {
    target.btnStart = null;
    target.btnFinish = null;
    target.btnUpward = null;
    target.btnDownward = null;
  }
}
