/*
 * Finds the activity's pager and tab views by id, assigns them to its fields, and nulls them again
 * on unbind.
 */
package com.alvefen.phantom.ui.fenvavel;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvefen.phantom.R;

/**
 * Binds FenvavelActivity's pager and tabs.
 */
public class FenvavelActivity_ViewBinding implements Unbinder {
    private FenvavelActivity target;

    @UiThread
    public FenvavelActivity_ViewBinding(FenvavelActivity target) {
        // With only the activity given, views are searched from its window's decor view, so
        // setContentView must already have run.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public FenvavelActivity_ViewBinding(FenvavelActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent or the view has a different type, so
        // layout mismatches fail at bind time.
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FenvavelActivity target = this.target;
        // A second unbind throws rather than passing unnoticed.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.viewPager = null;
        target.tabLayout = null;
    }
}
