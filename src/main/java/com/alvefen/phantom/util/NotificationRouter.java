package com.alvefen.phantom.util;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.text.TextUtils;

import com.alvefen.mvp.ui.device.tab.DevicePresenter;
import com.alvefen.mvp.util.DeviceCategory;

/**
 * Opens the screen a tapped push notification is about. The push's extras carry {type, id}: type is the device
 * category of the pushed device (the names of mvp.util.DeviceCategory, e.g. "nova2", "meter_switch_module") and
 * id its id. It opens the screen the device tab opens for that type where the screen opens by id alone
 * (DevicePresenter.openById); any other device, or an event with no device, opens the app as its launcher icon does.
 * Receivers have no activity, so every start goes out as a new task.
 */
public class NotificationRouter {

    public static void route(Context context, String type, String id) {
        Context starter = new NewTaskContext(context);
        Long deviceId = parseId(id);
        if (deviceId != null && DevicePresenter.openById(starter, DeviceCategory.Category.typeOf(type), deviceId)) {
            return;
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            starter.startActivity(launch);
        }
    }

    private static Long parseId(String id) {
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        try {
            return Long.valueOf(id);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Adds FLAG_ACTIVITY_NEW_TASK to the screens' own start intents. */
    private static class NewTaskContext extends ContextWrapper {
        NewTaskContext(Context base) {
            super(base);
        }

        @Override
        public void startActivity(Intent intent) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            super.startActivity(intent);
        }
    }
}
