/*
 * Attaches EditScenesActivity's bar, delete label, delete row and recycler view to views under a
 * source view, and sends clicks on the delete label to target.onclick through a debouncing
 * listener. unbind clears the four fields and the delete listener, and throws if called a second
 * time.
 */
package com.alvefen.mvp.ui.scene.edit;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alvefen.phantom.R;
import com.alvefen.phantom.view.PhantomBar;

public class EditScenesActivity_ViewBinding implements Unbinder {
    private EditScenesActivity target;

    /**
     * Only the delete label has a listener, so it is the one view kept for unbind.
     */
    private View deleteView;

    @UiThread
    public EditScenesActivity_ViewBinding(final EditScenesActivity target, View source) {
        this.target = target;

        View view;
        target.phantomBar = Utils.findRequiredViewAsType(source, R.id.phantom_bar, "field 'phantomBar'", PhantomBar.class);
        // Lookup fails if tv_delete is absent, and the message names both the field and the
        // onclick handler that depend on it.
        view = Utils.findRequiredView(source, R.id.tv_delete, "field 'tvDelete' and method 'onclick'");
        target.tvDelete = Utils.castView(view, R.id.tv_delete, "field 'tvDelete'", TextView.class);
        deleteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onclick(v);
            }
        });
        target.rlDelete = Utils.findRequiredViewAsType(source, R.id.rl_delete, "field 'rlDelete'", RelativeLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        EditScenesActivity target = this.target;
        // A second unbind throws rather than running again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.phantomBar = null;
        target.tvDelete = null;
        target.rlDelete = null;
        target.recyclerView = null;

        // The listener is removed through the kept view, since tvDelete has already been nulled.
        deleteView.setOnClickListener(null);
        deleteView = null;
    }
}
