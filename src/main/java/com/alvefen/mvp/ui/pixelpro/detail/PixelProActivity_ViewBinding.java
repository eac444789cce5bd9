/*
 * Binds PixelProActivity's annotated fields to the views with matching ids under a source view,
 * and clears them again on unbind. The base class binding runs first in the constructor and last
 * in unbind.
 */
package com.alvefen.mvp.ui.pixelpro.detail;

import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.internal.Utils;

import com.alvefen.mvp.ui.base.devicedetail.DeviceDetailActivity_ViewBinding;
import com.alvefen.phantom.R;

public class PixelProActivity_ViewBinding extends DeviceDetailActivity_ViewBinding {

    private PixelProActivity target;

    @UiThread
    public PixelProActivity_ViewBinding(PixelProActivity target, View source) {
        super(target, source);
        this.target = target;

        // Each lookup fails if the id is missing or its view has a different type than the field.
        target.recyclerChannel = Utils.findRequiredViewAsType(source, R.id.recycler_channel, "field 'recyclerChannel'", RecyclerView.class);
        target.ivPpro = Utils.findRequiredViewAsType(source, R.id.iv_ppro, "field 'ivPpro'", ImageView.class);
        target.ivBg = Utils.findRequiredViewAsType(source, R.id.iv_bg, "field 'ivBg'", ImageView.class);
        target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", TabLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
        target.layoutBottom = Utils.findRequiredViewAsType(source, R.id.layout_bottom, "field 'layoutBottom'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        PixelProActivity target = this.target;
        // Calling unbind a second time throws, because the first call clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerChannel = null;
        target.ivPpro = null;
        target.ivBg = null;
        target.mTabLayout = null;
        target.viewPager = null;
        target.layoutBottom = null;

        super.unbind();
    }
}
