package com.alvefen.mvp.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.alvefen.cloud.CloudStandIn;
import com.alvefen.mvp.ui.bulb.BulbActivity;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/** G1 push (JPush intents to mvp.server.JpushReceiver) and G3 PhantomService actions, against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundHostsTest {

    @Rule
    public CloudStandIn cloud = new CloudStandIn();

    private final Application app = RuntimeEnvironment.getApplication();

    /** Robolectric records started services; this runs the next one as Android would. */
    private void runStartedService() {
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(PhantomService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(PhantomService.class, started).create().startCommand(0, 1);
    }

    private void jpush(String action, String key, String value) {
        Intent intent = new Intent(action).setPackage(app.getPackageName()).putExtra(key, value);
        app.sendBroadcast(intent);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void applySceneRunsTheSceneOnTheCloud() {
        cloud.signIn(app, "13800000001");
        Intent intent = PhantomService.createIntent(app, "apply_scene").putExtra("scene_id", 1L);
        app.startService(intent);
        runStartedService();
        CloudStandIn.waitFor(() -> cloud.table("scene_runs").size() == 1);
        JsonObject light = cloud.find("devices", "id", 11);
        assertTrue(light.get("turned_on").getAsBoolean());
        assertEquals(1.0, light.get("brightness").getAsDouble(), 0.001);
    }

    @Test
    public void registrationIntentReachesTheCloud() {
        JsonObject user = cloud.signIn(app, "13800000001");
        jpush("cn.jpush.android.intent.REGISTRATION", "cn.jpush.android.REGISTRATION_ID", "reg-4711");
        runStartedService();
        CloudStandIn.waitFor(() -> cloud.table("mobile_registrations").size() == 1);
        JsonObject registration = cloud.table("mobile_registrations").get(0).getAsJsonObject();
        assertEquals("reg-4711", registration.get("registration_id").getAsString());
        assertEquals(user.get("id").getAsString(), registration.get("mobile_alias").getAsString());
    }

    @Test
    public void openedNotificationOpensTheDeviceScreen() {
        jpush("cn.jpush.android.intent.NOTIFICATION_OPENED", "cn.jpush.android.EXTRA", "{\"type\":\"nova2\",\"id\":101}");
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(BulbActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(101L, opened.getLongExtra("device_id", 0));
    }
}
