/*
 * ButterKnife binding for GenericModuleActivity. The constructor finds the title bar in the given
 * root view and stores it on the activity, and unbind clears it again.
 */
package com.alvefen.mvp.ui.generic;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvefen.phantom.R;
import com.alvefen.phantom.view.PhantomBar;

public class GenericModuleActivity_ViewBinding implements Unbinder {
    private GenericModuleActivity target;

    @UiThread
    public GenericModuleActivity_ViewBinding(GenericModuleActivity target, View source) {
        this.target = target;

        target.phantomBar = Utils.findRequiredViewAsType(source, R.id.phantom_bar, "field 'phantomBar'", PhantomBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        GenericModuleActivity target = this.target;
        // A second unbind throws, because the first one already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.phantomBar = null;
    }
}
