/*
 * Binds a heater fragment's three switches and its fan-speed pager to views found in source,
 * writing them straight into the fragment's fields, and clears those fields on unbind. The binding
 * holds only the fragment reference and sets up no click handling, so reactions to these widgets
 * happen elsewhere.
 */
package com.alvefen.phantom.android.ui.genericmode;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SwitchCompat;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvefen.phantom.R;

public class BaiLeFuHeaterFragment_ViewBinding implements Unbinder {
    private BaiLeFuHeaterFragment target;

    @UiThread
    public BaiLeFuHeaterFragment_ViewBinding(BaiLeFuHeaterFragment target, View source) {
        this.target = target;

        target.switchOnOrOff = Utils.findRequiredViewAsType(source, R.id.switch_on_off, "field 'switchOnOrOff'", SwitchCompat.class);
        target.switchSwing = Utils.findRequiredViewAsType(source, R.id.switch_swing, "field 'switchSwing'", SwitchCompat.class);
        target.switchGesture = Utils.findRequiredViewAsType(source, R.id.switch_gesture, "field 'switchGesture'", SwitchCompat.class);
        // Only the pager view itself is bound; no adapter or pages are set here.
        target.pagerFanSpeed = Utils.findRequiredViewAsType(source, R.id.pager_fan_speed, "field 'pagerFanSpeed'", ViewPager.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        BaiLeFuHeaterFragment target = this.target;
        // A null target means unbind already ran, so calling it twice throws instead of passing
        // silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.switchOnOrOff = null;
        target.switchSwing = null;
        target.switchGesture = null;
        target.pagerFanSpeed = null;
    }
}
