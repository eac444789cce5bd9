/*
 * Wires AddAreaActivity's annotated fields and its delete click to views found in a layout, and
 * undoes that on unbind. The constructor looks up each required view by id and assigns it, failing
 * if one is missing or has the wrong type. unbind may run only once; it clears the fields and
 * removes the click listener.
 */
package com.alvefen.mvp.ui.area.add;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alvefen.phantom.R;
import com.alvefen.phantom.view.PhantomBar;

public class AddAreaActivity_ViewBinding implements Unbinder {
    private AddAreaActivity target;

    /**
     * Kept so unbind can remove the click listener set on the delete view.
     */
    private View deleteView;

    @UiThread
    public AddAreaActivity_ViewBinding(final AddAreaActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.tv_delete, "field 'tvDelete' and method 'click'");
        target.tvDelete = Utils.castView(view, R.id.tv_delete, "field 'tvDelete'", TextView.class);
        deleteView = view;
        // A debouncing listener forwards taps to click(View), which routes them by view id to
        // deleteArea.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.click(v);
            }
        });
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_device, "field 'recyclerView'", RecyclerView.class);
        target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
        target.phantomBar = Utils.findRequiredViewAsType(source, R.id.phantom_toolbar, "field 'phantomBar'", PhantomBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AddAreaActivity target = this.target;
        // A second unbind throws, because the first one already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvDelete = null;
        target.recyclerView = null;
        target.etName = null;
        target.phantomBar = null;

        deleteView.setOnClickListener(null);
        deleteView = null;
    }
}
