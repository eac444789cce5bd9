/*
 * Binds four controls of a fan fragment, an on/off switch and three dropdowns for swing, speed and
 * clock, into the fragment's fields when built from the root view, and sets those fields back to
 * null in unbind. No listeners are attached here, so change handling for these widgets happens
 * elsewhere.
 */
package com.alvefen.phantom.android.ui.genericmode;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.SwitchCompat;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvefen.phantom.R;

public class BaiLeFuFanFragment_ViewBinding implements Unbinder {
    private BaiLeFuFanFragment target;

    @UiThread
    public BaiLeFuFanFragment_ViewBinding(BaiLeFuFanFragment target, View source) {
        this.target = target;

        // Throws an IllegalStateException naming the field if the id is missing from source or the
        // view is not of the given type.
        target.switchFan = Utils.findRequiredViewAsType(source, R.id.switch_fan, "field 'switchFan'", SwitchCompat.class);
        target.spinnerSwing = Utils.findRequiredViewAsType(source, R.id.spinner_swing_mode, "field 'spinnerSwing'", AppCompatSpinner.class);
        target.spinnerFanSpeed = Utils.findRequiredViewAsType(source, R.id.spinner_fan_speed, "field 'spinnerFanSpeed'", AppCompatSpinner.class);
        target.spinnerClock = Utils.findRequiredViewAsType(source, R.id.spinner_fan_clock, "field 'spinnerClock'", AppCompatSpinner.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        BaiLeFuFanFragment target = this.target;
        // A second unbind call fails here because the first one already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.switchFan = null;
        target.spinnerSwing = null;
        target.spinnerFanSpeed = null;
        target.spinnerClock = null;
    }
}
