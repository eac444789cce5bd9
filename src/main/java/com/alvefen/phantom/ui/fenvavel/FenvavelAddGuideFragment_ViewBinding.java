/*
 * Wires FenvavelAddGuideFragment to its views. The tv_link_app TextView is stored in linkApp and
 * calls linkApp() when clicked, and the bind view calls bindCamera() when clicked. Both views are
 * also kept in this object's fields so unbind can remove their click listeners and drop the
 * references. unbind works once, and a second call throws.
 */
package com.alvefen.phantom.ui.fenvavel;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alvefen.phantom.R;

public class FenvavelAddGuideFragment_ViewBinding implements Unbinder {
    private FenvavelAddGuideFragment target;

    private View view2131297535;

    private View view2131296355;

    @UiThread
    public FenvavelAddGuideFragment_ViewBinding(final FenvavelAddGuideFragment target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.tv_link_app, "field 'linkApp' and method 'linkApp'");
        target.linkApp = Utils.castView(view, R.id.tv_link_app, "field 'linkApp'", TextView.class);
        view2131297535 = view;
        // The debouncing listener drops clicks that come in quick succession, so a double tap runs
        // the method once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.linkApp();
            }
        });
        // This view is found only to attach the click; no field of the fragment holds it.
        view = Utils.findRequiredView(source, R.id.bind, "method 'bindCamera'");
        view2131296355 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.bindCamera();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        FenvavelAddGuideFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.linkApp = null;

        view2131297535.setOnClickListener(null);
        view2131297535 = null;
        view2131296355.setOnClickListener(null);
        view2131296355 = null;
    }
}
