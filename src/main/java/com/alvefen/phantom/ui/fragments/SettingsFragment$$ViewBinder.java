package com.alvefen.phantom.ui.fragments;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alvefen.phantom.R;

/**
 * Both views are required: bind throws if either id is missing from the layout.
 */
public class SettingsFragment$$ViewBinder<T extends SettingsFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.settings, "field 'settings'");
    target.settings = (ViewGroup) finder.castView(view, R.id.settings, "field 'settings'");
    view = (View) finder.findRequiredView(source, R.id.version_and_copyright, "field 'versionAndCopyright'");
    target.versionAndCopyright = (TextView) finder.castView(view, R.id.version_and_copyright, "field 'versionAndCopyright'");
  }

  /**
   * Clears both fields, so the fragment's null checks on them hold after onDestroyView.
   */
  @Override public void unbind(T target) {
    target.settings = null;
    target.versionAndCopyright = null;
  }
}
