/*
 * Binds the list fragment's RecyclerView to the view in its layout and clears that field on
 * unbind.
 */
package com.alvefen.mvp.ui.scene.timer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvefen.phantom.R;

public class TimerSceneListFragment_ViewBinding implements Unbinder {
    private TimerSceneListFragment target;

    @UiThread
    public TimerSceneListFragment_ViewBinding(TimerSceneListFragment target, View source) {
        this.target = target;

        // Throws, naming the field, if the layout has no RecyclerView with this id.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TimerSceneListFragment target = this.target;
        // A second call throws, because the first cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
    }
}
