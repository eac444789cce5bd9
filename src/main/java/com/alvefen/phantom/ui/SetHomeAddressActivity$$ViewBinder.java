/*
 * Looks up the required R.id.map view in the source, casts it, and assigns it to the activity's
 * mapView field on bind. It clears that field again on unbind.
 */
package com.alvefen.phantom.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.amap.api.maps2d.MapView;
import com.alvefen.phantom.R;

public class SetHomeAddressActivity$$ViewBinder<T extends SetHomeAddressActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.map, "field 'mapView'");
        target.mapView = finder.castView(view, R.id.map, "field 'mapView'");
    }

    @Override
    public void unbind(T target) {
        target.mapView = null;
    }
}
