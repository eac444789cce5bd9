/*
 * Connects AddSceneActivity's bound fields to views found under a source view and sends clicks on
 * the icon and the two cards to target.click through debouncing listeners. The constructor looks
 * up each required view by id and casts it to its field's type. unbind nulls those fields and
 * removes the three click listeners, and may run only once per binding.
 */
package com.alvefen.mvp.ui.scene.add;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alvefen.phantom.R;
import com.alvefen.phantom.view.PhantomBar;
import com.xw.repo.XEditText;

public class AddSceneActivity_ViewBinding implements Unbinder {
    /**
     * Held until unbind runs; null afterwards marks the binding as cleared.
     */
    private AddSceneActivity target;

    /**
     * The three clickable views are kept apart from the target's fields, so unbind can still
     * detach their listeners after clearing those fields.
     */
    private View iconView;
    private View selectDeviceView;
    private View setDeviceStatusView;

    @UiThread
    public AddSceneActivity_ViewBinding(final AddSceneActivity target, View source) {
        this.target = target;

        View view;
        // The lookup fails with the given description if the id is missing from the layout, and
        // castView then checks that the view has the field's type.
        view = Utils.findRequiredView(source, R.id.iv_icon, "field 'ivIcon' and method 'click'");
        target.ivIcon = Utils.castView(view, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
        iconView = view;
        // DebouncingOnClickListener ignores repeated clicks in quick succession, so a double tap
        // reaches click only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.click(v);
            }
        });
        // Fields without a click handler use the one-step lookup, which finds and casts together.
        target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", XEditText.class);
        target.phantomBar = Utils.findRequiredViewAsType(source, R.id.phantom_bar, "field 'phantomBar'", PhantomBar.class);
        target.frameSetDeviceStatus = Utils.findRequiredViewAsType(source, R.id.frame_set_device_status, "field 'frameSetDeviceStatus'", FrameLayout.class);
        view = Utils.findRequiredView(source, R.id.card_select_device, "field 'cardSelectDevice' and method 'click'");
        target.cardSelectDevice = Utils.castView(view, R.id.card_select_device, "field 'cardSelectDevice'", CardView.class);
        selectDeviceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.click(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.card_set_device_status, "field 'cardSetDeviceStatus' and method 'click'");
        target.cardSetDeviceStatus = Utils.castView(view, R.id.card_set_device_status, "field 'cardSetDeviceStatus'", CardView.class);
        setDeviceStatusView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.click(v);
            }
        });
        target.tvSetData = Utils.findRequiredViewAsType(source, R.id.tv_set_data, "field 'tvSetData'", TextView.class);
        target.iconSetData = Utils.findRequiredViewAsType(source, R.id.iv_icon_set_data, "field 'iconSetData'", ImageView.class);
        target.iconSelectDevice = Utils.findRequiredViewAsType(source, R.id.iv_icon_seelct_device, "field 'iconSelectDevice'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AddSceneActivity target = this.target;
        // A second unbind throws rather than running again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivIcon = null;
        target.etName = null;
        target.phantomBar = null;
        target.frameSetDeviceStatus = null;
        target.cardSelectDevice = null;
        target.cardSetDeviceStatus = null;
        target.tvSetData = null;
        target.iconSetData = null;
        target.iconSelectDevice = null;

        // Listeners are removed through the kept views because the matching target fields were
        // nulled just above.
        iconView.setOnClickListener(null);
        iconView = null;
        selectDeviceView.setOnClickListener(null);
        selectDeviceView = null;
        setDeviceStatusView.setOnClickListener(null);
        setDeviceStatusView = null;
    }
}
