/*
 * Connects a SettingsFragment to its inflated views: the constructor looks up each id in the
 * source view and stores the cast result in the fragment's fields, and unbind nulls those fields
 * again, once per binding.
 */
package com.alvefen.phantom.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvefen.phantom.R;

/**
 * Both views are required: binding throws if either id is missing from the layout.
 */
public class SettingsFragment_ViewBinding implements Unbinder {
  private SettingsFragment target;

  @UiThread
  public SettingsFragment_ViewBinding(SettingsFragment target, View source) {
    this.target = target;

    View view;
    view = (View) Utils.findRequiredView(source, R.id.settings, "field 'settings'");
    // castView checks the found view is a ViewGroup; the quoted field text names the field in its
    // error.
    target.settings = (ViewGroup) Utils.castView(view, R.id.settings, "field 'settings'", ViewGroup.class);
    view = (View) Utils.findRequiredView(source, R.id.version_and_copyright, "field 'versionAndCopyright'");
    target.versionAndCopyright = (TextView) Utils.castView(view, R.id.version_and_copyright, "field 'versionAndCopyright'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingsFragment target = this.target;
    // target is cleared just below, so a second unbind call lands here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.settings = null;
    target.versionAndCopyright = null;
  }
}
