/*
 * Binds a water heater fragment's power switch, temperature dropdown, heat-or-keep toggle and
 * current-temperature label to views looked up in source, storing each in a fragment field. unbind
 * clears the stored fragment first and then nulls those fields, and a second unbind throws. No
 * listeners are installed, so event handling for these widgets lies outside this binding.
 */
package com.alvefen.phantom.android.ui.genericmode;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvefen.phantom.R;

public class BaiLeFuWaterHeaterFragment_ViewBinding implements Unbinder {
    private BaiLeFuWaterHeaterFragment target;

    @UiThread
    public BaiLeFuWaterHeaterFragment_ViewBinding(BaiLeFuWaterHeaterFragment target, View source) {
        this.target = target;

        // If an id is absent from source or the found view has another type, the lookup throws and
        // the fields after it stay unbound.
        target.switchWaterHeater = Utils.findRequiredViewAsType(source, R.id.switch_water_heater, "field 'switchWaterHeater'", SwitchCompat.class);
        target.spinnerTemp = Utils.findRequiredViewAsType(source, R.id.spinner_temperature, "field 'spinnerTemp'", AppCompatSpinner.class);
        target.btnHeatOrKeep = Utils.findRequiredViewAsType(source, R.id.btn_heat_or_keep, "field 'btnHeatOrKeep'", ToggleButton.class);
        target.textCurrentTemperature = Utils.findRequiredViewAsType(source, R.id.text_current_temperature, "field 'textCurrentTemperature'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        BaiLeFuWaterHeaterFragment target = this.target;
        // This check makes repeated unbind calls fail loudly, because the first call sets target
        // to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.switchWaterHeater = null;
        target.spinnerTemp = null;
        target.btnHeatOrKeep = null;
        target.textCurrentTemperature = null;
    }
}
