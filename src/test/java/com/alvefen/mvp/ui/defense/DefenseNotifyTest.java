package com.alvefen.mvp.ui.defense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.alvefen.cloud.CloudStandIn;
import com.alvefen.cloud.DefenseRoutes;
import com.alvefen.mvp.data.remote.response.DefenseResponse;
import com.alvefen.mvp.ui.defense.setting.notify.DefenseNotifyActivity;
import com.alvefen.phantom.R;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** E5: alert notification settings of a defence mode. */
@RunWith(RobolectricTestRunner.class)
public class DefenseNotifyTest {

    @Rule
    public CloudStandIn cloud = new CloudStandIn();

    @Test
    public void phoneAlertsNeedANumberAndAreSaved() {
        Application app = RuntimeEnvironment.getApplication();
        cloud.signIn(app, "13800000001");
        // as DefenseNotifyActivity.start(mode, context) builds it from the settings page
        Intent intent = new Intent(app, DefenseNotifyActivity.class).putExtra("mode", DefenseResponse.DEFENSE_MODE_OUT_HOME);
        Activity activity = Robolectric.buildActivity(DefenseNotifyActivity.class, intent).setup().get();
        View phoneSwitch = activity.findViewById(R.id.switch_notify_with_sms);
        CloudStandIn.waitFor(() -> !cloud.requests("GET /api/settings/leave_back/notify_settings").isEmpty());

        phoneSwitch.performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.setting_phone).getVisibility());
        activity.findViewById(R.id.tv_setting).performClick();
        assertEquals("您必须输入手机号", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.et_phone)).setText("13900000002");
        activity.findViewById(R.id.tv_setting).performClick();
        CloudStandIn.waitFor(activity::isFinishing);
        JsonObject saved = DefenseRoutes.defense(cloud).getAsJsonObject("notify_settings").getAsJsonObject("leave_back");
        assertTrue(saved.get("notify_phone").getAsBoolean());
        assertEquals("13900000002", saved.get("phone_number").getAsString());
        assertEquals("sms", saved.get("sms_or_phone").getAsString());
    }
}
