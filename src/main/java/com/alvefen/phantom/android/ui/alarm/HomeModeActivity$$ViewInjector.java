package com.alvefen.phantom.android.ui.alarm;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.ButterKnife.Finder;

import com.amap.api.maps2d.MapView;

/**
 * Binds HomeModeActivity's map view and its three optional buttons. reset clears only mapView.
 */
public class HomeModeActivity$$ViewInjector<T extends com.alvefen.phantom.android.ui.alarm.HomeModeActivity> implements ButterKnife.Injector<T> {

  public void inject(final Finder finder, final T target, Object source) {
    // The map view is required, so the layout must contain it, unlike the three buttons below.
    target.mapView = finder.castView(finder.<View>findRequiredView(source, 2131624092, "field 'mapView'"), 2131624092, "field 'mapView'");
    View view;
    view = finder.findOptionalView(source, 2131624093, null);
    // If a button is absent from the layout, no listener is attached and its handler can't be
    // reached.
    if (view != null) {
      ((View) view)
          .setOnClickListener(
              new butterknife.internal.DebouncingOnClickListener() {
                @Override public void doClick(
                  android.view.View p0
                ) {
                  target.setCurrentLocationAsHome();
                }
              });
    }
    view = finder.findOptionalView(source, 2131624094, null);
    if (view != null) {
      ((View) view)
          .setOnClickListener(
              new butterknife.internal.DebouncingOnClickListener() {
                @Override public void doClick(
                  android.view.View p0
                ) {
                  target.editEnterScenario();
                }
              });
    }
    view = finder.findOptionalView(source, 2131624095, null);
    if (view != null) {
      ((View) view)
          .setOnClickListener(
              new butterknife.internal.DebouncingOnClickListener() {
                @Override public void doClick(
                  android.view.View p0
                ) {
                  target.editLeaveScenario();
                }
              });
    }
  }

  public void reset(T target) {
    target.mapView = null;
  }
}
