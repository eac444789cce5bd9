/*
 * Assigns EditAreaActivity's toolbar and list fields from the layout by id, failing if either is
 * missing or has the wrong type; unbind clears them and may run only once.
 */
package com.alvefen.mvp.ui.area.edit;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvefen.phantom.R;
import com.alvefen.phantom.view.PhantomBar;

public class EditAreaActivity_ViewBinding implements Unbinder {
    private EditAreaActivity target;

    @UiThread
    public EditAreaActivity_ViewBinding(EditAreaActivity target, View source) {
        this.target = target;

        target.phantomBar = Utils.findRequiredViewAsType(source, R.id.phantom_bar, "field 'phantomBar'", PhantomBar.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        EditAreaActivity target = this.target;
        // A second call throws, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.phantomBar = null;
        target.recyclerView = null;
    }
}
