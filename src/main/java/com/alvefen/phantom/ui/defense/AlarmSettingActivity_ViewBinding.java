/*
 * Assigns the activity's annotated view fields from views found by id, and clears them again. The
 * one-argument constructor searches the window's decor view. Each lookup throws if the id is
 * missing or the view has the wrong type, naming the field in the message. unbind nulls every
 * field and may run only once.
 */
package com.alvefen.phantom.ui.defense;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvefen.phantom.R;
import com.alvefen.phantom.view.PhantomBar;

public class AlarmSettingActivity_ViewBinding implements Unbinder {
    private AlarmSettingActivity target;

    @UiThread
    public AlarmSettingActivity_ViewBinding(AlarmSettingActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AlarmSettingActivity_ViewBinding(AlarmSettingActivity target, View source) {
        // Kept so unbind knows which activity's fields to clear.
        this.target = target;

        target.notifyApp = Utils.findRequiredViewAsType(source, R.id.switch_notify_with_app, "field 'notifyApp'", SwitchCompat.class);
        target.notifySms = Utils.findRequiredViewAsType(source, R.id.switch_notify_with_sms, "field 'notifySms'", SwitchCompat.class);
        target.settingPhone = Utils.findRequiredViewAsType(source, R.id.setting_phone, "field 'settingPhone'", LinearLayout.class);
        target.itemPhone = Utils.findRequiredViewAsType(source, R.id.item_phone, "field 'itemPhone'", TextView.class);
        target.itemSms = Utils.findRequiredViewAsType(source, R.id.item_sms, "field 'itemSms'", TextView.class);
        target.inputPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'inputPhone'", EditText.class);
        target.phantomBar = Utils.findRequiredViewAsType(source, R.id.phantom_toolbar, "field 'phantomBar'", PhantomBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AlarmSettingActivity target = this.target;
        // A second call throws, because target is set to null on the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.notifyApp = null;
        target.notifySms = null;
        target.settingPhone = null;
        target.itemPhone = null;
        target.itemSms = null;
        target.inputPhone = null;
        target.phantomBar = null;
    }
}
