/*
 * Butter Knife view binding for DeviceGridFragment. The constructor looks up each required view in
 * the inflated source hierarchy and assigns it to the fragment's package-visible fields. It also
 * wires the floating action button's click and long-click handlers. unbind reverses this by
 * nulling those fields and removing both listeners. It may run only once: a second call finds
 * target null and throws.
 */
package com.alvefen.phantom.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alvefen.phantom.R;

public class DeviceGridFragment_ViewBinding implements Unbinder {
    private DeviceGridFragment target;
    /**
     * Kept so unbind can detach the button's listeners; the fragment has no field for this view.
     */
    private View viewFab;

    @UiThread
    public DeviceGridFragment_ViewBinding(final DeviceGridFragment target, View source) {
        this.target = target;

        View view;
        target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", CoordinatorLayout.class);
        target.deviceRefresher = Utils.findRequiredViewAsType(source, R.id.device_refresher, "field 'deviceRefresher'", SwipeRefreshLayout.class);
        target.deviceGrid = Utils.findRequiredViewAsType(source, R.id.device_grid, "field 'deviceGrid'", RecyclerView.class);
        target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty, "field 'emptyView'", TextView.class);
        view = Utils.findRequiredView(source, R.id.fab, "method 'onFabClick' and method 'onFabLongClick'");
        viewFab = view;
        // The debouncing wrapper suppresses rapid repeated taps, so a burst of taps does not call
        // onFabClick several times.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onFabClick();
            }
        });
        // Long clicks are not debounced. The boolean from onFabLongClick goes back to the view,
        // and true consumes the long press so no click follows it.
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return target.onFabLongClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        DeviceGridFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.root = null;
        target.deviceRefresher = null;
        target.deviceGrid = null;
        target.emptyView = null;

        viewFab.setOnClickListener(null);
        viewFab.setOnLongClickListener(null);
        viewFab = null;

    }
}
