/*
 * Butter Knife binder that wires the three send buttons of ShareWeChartActivity to its click
 * methods. findRequiredView throws when an id is missing from the layout, using the given
 * description in its message. Each listener is a DebouncingOnClickListener, so a burst of rapid
 * taps triggers one call. unbind does nothing because no view fields are kept.
 */
package com.alvefen.phantom.android.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.alvefen.phantom.R;

public class ShareWeChartActivity$$ViewBinder<T extends ShareWeChartActivity> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.send_text, "method 'onSendTextClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View p0) {
        target.onSendTextClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.send_img, "method 'onSendImgClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View p0) {
        target.onSendImgClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.send_webpage, "method 'onSendWebClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View p0) {
        target.onSendWebClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
  }
}
