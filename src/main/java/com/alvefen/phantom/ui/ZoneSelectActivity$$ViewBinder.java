/*
 * Fills the activity's mZonesRecycler field with the zone grid view on bind, and sets it back to
 * null on unbind.
 */
package com.alvefen.phantom.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.alvefen.phantom.R;

public class ZoneSelectActivity$$ViewBinder<T extends com.alvefen.phantom.ui.ZoneSelectActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws rather than returning null when the layout lacks this id.
    view = finder.findRequiredView(source, R.id.recyclerView_zone_select, "field 'mZonesRecycler'");
    target.mZonesRecycler = finder.<RecyclerView>castView(view, R.id.recyclerView_zone_select, "field 'mZonesRecycler'");
  }

  @Override public void unbind(T target) {
    target.mZonesRecycler = null;
  }
}
