/*
 * Binds the activity's bar and progress bar to views from the inflated layout, and clears them
 * again on unbind.
 */
package com.alvefen.mvp.ui.scene.timer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvefen.phantom.R;
import com.alvefen.phantom.view.PhantomBar;

public class TimerSceneActivity_ViewBinding implements Unbinder {
    private TimerSceneActivity target;

    @UiThread
    public TimerSceneActivity_ViewBinding(TimerSceneActivity target, View source) {
        this.target = target;

        // Each lookup throws an error naming the field if the id is missing or of another type, so
        // both views must exist in the layout.
        target.phantomBar = Utils.findRequiredViewAsType(source, R.id.phantom_bar, "field 'phantomBar'", PhantomBar.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TimerSceneActivity target = this.target;
        // A second unbind throws, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.phantomBar = null;
        target.progressBar = null;
    }
}
