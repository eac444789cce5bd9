package com.alvefen.phantom.android.ui.fenvavel;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.alvefen.phantom.R;

/**
 * Binds the two FrameLayouts of PlayActivity from the inflated layout. findRequiredView fails when
 * either id is missing.
 */
public class PlayActivity$$ViewBinder<T extends PlayActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.layout_video, "field 'layoutVideo'");
    target.layoutVideo = finder.castView(view, R.id.layout_video, "field 'layoutVideo'");
    view = finder.findRequiredView(source, R.id.layout_controller, "field 'layoutController'");
    target.layoutController = finder.castView(view, R.id.layout_controller, "field 'layoutController'");
  }

  /**
   * Clears both view references so the target no longer holds them.
   */
  @Override public void unbind(T target) {
    target.layoutVideo = null;
    target.layoutController = null;
  }
}
