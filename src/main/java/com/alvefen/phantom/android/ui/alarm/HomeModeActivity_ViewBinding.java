/*
 * Connects HomeModeActivity to its layout. The map view is required and is stored on the activity.
 * Three optional views get debouncing click listeners that call setCurrentLocationAsHome,
 * editEnterScenario and editLeaveScenario. Each view that receives a listener is kept in a field
 * so unbind can remove exactly those listeners; unbind works once and throws if called again.
 */
package com.alvefen.phantom.android.ui.alarm;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.amap.api.maps2d.MapView;

/**
 * Binds HomeModeActivity's map view and its three optional buttons. unbind clears mapView and takes
 * the listeners off the buttons that were found.
 */
public class HomeModeActivity_ViewBinding implements Unbinder {
  private com.alvefen.phantom.android.ui.alarm.HomeModeActivity target;

  /**
   * Stays null unless the view was found, so unbind can tell whether a listener needs clearing;
   * view2131624094 and view2131624095 follow the same rule.
   */
  private View view2131624093;

  private View view2131624094;

  private View view2131624095;

  @UiThread
  public HomeModeActivity_ViewBinding(com.alvefen.phantom.android.ui.alarm.HomeModeActivity target) {
    // Searches from the window's decor view, so the activity's content view must already be set
    // when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HomeModeActivity_ViewBinding(final com.alvefen.phantom.android.ui.alarm.HomeModeActivity target, View source) {
    this.target = target;

    // The map view is required, so the layout must contain it, unlike the three buttons below.
    target.mapView = Utils.castView(Utils.findRequiredView(source, 2131624092, "field 'mapView'"), 2131624092, "field 'mapView'", MapView.class);
    View view;
    view = source.findViewById(2131624093);
    // If a button is absent from the layout, no listener is attached and its handler can't be
    // reached.
    if (view != null) {
      view2131624093 = view;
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
    // The same local is reused for each lookup; its previous value has already been saved in the
    // field above.
    view = source.findViewById(2131624094);
    if (view != null) {
      view2131624094 = view;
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
    view = source.findViewById(2131624095);
    if (view != null) {
      view2131624095 = view;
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

  @Override
  @CallSuper
  public void unbind() {
    com.alvefen.phantom.android.ui.alarm.HomeModeActivity target = this.target;
    // A second unbind fails here, because target was nulled by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the map reference lets the activity drop the view once the bindings are released.
    target.mapView = null;

    // These null checks mirror the optional lookups: only views that were found had a listener
    // set.
    if (view2131624093 != null) {
      view2131624093.setOnClickListener(null);
      view2131624093 = null;
    }
    if (view2131624094 != null) {
      view2131624094.setOnClickListener(null);
      view2131624094 = null;
    }
    if (view2131624095 != null) {
      view2131624095.setOnClickListener(null);
      view2131624095 = null;
    }
  }
}
