/*
 * Wires MainActivity's toolbar, tab strip and pager fields to their layout views: bind looks up
 * each required view by id in the source and casts it into the matching field, and unbind clears
 * the same three fields so the activity no longer holds the views.
 */
package com.alvefen.phantom.ui;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import com.alvefen.phantom.R;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tool_bar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.tool_bar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.tabs, "field 'tabs'");
    target.tabs = finder.castView(view, R.id.tabs, "field 'tabs'");
    view = finder.findRequiredView(source, R.id.main_pager, "field 'mainPager'");
    target.mainPager = finder.castView(view, R.id.main_pager, "field 'mainPager'");
  }

  @Override public void unbind(T target) {
    target.toolbar = null;
    target.tabs = null;
    target.mainPager = null;
  }
}
