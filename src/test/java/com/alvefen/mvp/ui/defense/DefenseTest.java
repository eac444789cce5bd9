/*
 * Covers the defence tab, its settings screen, the sensor picker and the phone-alert screen, each
 * built directly with Robolectric over the session signed in before every test. Cloud state is
 * read and seeded through DefenseRoutes.defense, and alerts are raised with DefenseRoutes.alert.
 * The tab is shown by placing a fresh DefenseFragment in a host AppCompatActivity, and the
 * settings tests go through the leave page of DefenseSettingActivity. Each UI action is followed
 * by a waitFor on the screen or the cloud before the next step.
 */
package com.alvefen.mvp.ui.defense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alvefen.cloud.CloudStandIn;
import com.alvefen.cloud.DefenseRoutes;
import com.alvefen.mvp.data.remote.response.DefenseResponse;
import com.alvefen.mvp.ui.defense.setting.DefenseSettingActivity;
import com.alvefen.mvp.ui.defense.setting.device.DeviceSelectActivity;
import com.alvefen.mvp.ui.defense.setting.notify.DefenseNotifyActivity;
import com.alvefen.mvp.ui.defense.tab.DefenseFragment;
import com.alvefen.phantom.R;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Defence: arm / silence / disarm on the tab, settings, guarding sensors, alerts. */
@RunWith(RobolectricTestRunner.class)
public class DefenseTest {

    @Rule
    public CloudStandIn cloud = new CloudStandIn();

    private Application app;

    @Before
    public void signIn() {
        app = RuntimeEnvironment.getApplication();
        cloud.signIn(app, "13800000001");
    }

    @Test
    public void armSilenceAndDisarmFromTheTab() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // showTab waits for the loading view to be gone, so the first label read is already the
        // loaded state.
        View tab = showTab(host);
        TextView state = tab.findViewById(R.id.defence_state);
        assertEquals("未布防", state.getText().toString());

        tab.findViewById(R.id.defense_out).performClick();
        CloudStandIn.waitFor(() -> state.getText().toString().equals("外出防御中"));
        assertEquals("leave_back_enabled", stateInCloud());

        DefenseRoutes.alert(cloud, "Front door opened");
        // A fresh fragment is shown after the alert so the tab loads again and picks up the alarm
        // state. The first press on defense_running then silences the alarm, and the second
        // disarms.
        tab = showTab(host);
        TextView alerted = tab.findViewById(R.id.defence_state);
        assertEquals("外出防御报警", alerted.getText().toString());
        tab.findViewById(R.id.defense_running).performClick();
        CloudStandIn.waitFor(() -> alerted.getText().toString().equals("外出防御中"));
        // Silencing leaves the cloud state armed; the later disarm sets it to disabled.
        assertEquals("leave_back_enabled", stateInCloud());

        tab.findViewById(R.id.defense_running).performClick();
        CloudStandIn.waitFor(() -> alerted.getText().toString().equals("未布防"));
        assertEquals("disabled", stateInCloud());
    }

    @Test
    public void eachLogPageIsAskedForOnce() {
        com.google.gson.JsonArray logs = DefenseRoutes.defense(cloud).getAsJsonArray("logs");
        // Adds 22 entries, ids 4 to 25. Together with what the cloud already holds, the list fills
        // a first page of 20 and a short second page of 5.
        for (int id = 4; id <= 25; id++) {
            JsonObject log = new JsonObject();
            log.addProperty("id", id);
            log.addProperty("message", "Entry " + id);
            log.addProperty("timestamp", 1500007200 + id);
            logs.add(log);
        }
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        RecyclerView list = showTab(host).findViewById(R.id.rcv_log);
        // The fragment is taken back from the manager so the test can call its load-more and
        // refresh callbacks directly instead of scrolling.
        DefenseFragment tab = (DefenseFragment) host.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertEquals(20, list.getAdapter().getItemCount());
        // two scroll steps at the list's end while the page is on its way, then two after the short last page
        tab.onLoadMore();
        tab.onLoadMore();
        CloudStandIn.waitFor(() -> list.getAdapter().getItemCount() == 25);
        tab.onLoadMore();
        tab.onLoadMore();
        // A single logged GET /api/logs after four load-more calls shows that the repeated call
        // while a page was pending, and both calls after the short page, sent nothing.
        assertEquals(1, cloud.requests("GET /api/logs").size());
        assertEquals(25, list.getAdapter().getItemCount());

        tab.onRefresh();
        // A refresh asks again and cuts the list back to 20. The load-more after it reaches 25, so
        // having hit the end earlier does not block paging after a refresh.
        CloudStandIn.waitFor(() -> cloud.requests("GET /api/logs").size() == 2 && list.getAdapter().getItemCount() == 20);
        tab.onLoadMore();
        CloudStandIn.waitFor(() -> list.getAdapter().getItemCount() == 25);
    }

    @Test
    public void gpsArmAndTimedArmAreSet() {
        View page = openSettings();
        page.findViewById(R.id.switch_out_home_defense).performClick();
        // as a user would, the second switch waits for the first one's answer (replies may cross otherwise)
        CloudStandIn.waitFor(() -> DefenseRoutes.defense(cloud).getAsJsonObject("settings").get("leave_enable").getAsBoolean());
        // A fixed 300 ms pause after the first switch's answer. Thread.sleep throws the checked
        // InterruptedException, so the condition type that waitFor accepts must allow it.
        CloudStandIn.waitFor(() -> {
            Thread.sleep(300);
            return true;
        });
        page.findViewById(R.id.switch_apply_alarm_defense).performClick();
        TextView time = page.findViewById(R.id.time_apply_alarm_defense);
        CloudStandIn.waitFor(() -> time.getVisibility() == View.VISIBLE);
        assertEquals("08:00", time.getText().toString());

        time.performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(7, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        CloudStandIn.waitFor(() -> time.getText().toString().equals("07:30"));
        JsonObject settings = DefenseRoutes.defense(cloud).getAsJsonObject("settings");
        assertTrue(settings.get("leave_enable").getAsBoolean());
        assertTrue(settings.get("leave_timer").getAsBoolean());
        // leave_time is kept in minutes since midnight: 7:30 picked gives 7 × 60 + 30 = 450, just
        // as the earlier 08:00 would be 480.
        assertEquals(450, settings.get("leave_time").getAsInt());
    }

    @Test
    public void pickedSensorsGuardTheMode() {
        View page = openSettings();
        DefenseSettingActivity settings = (DefenseSettingActivity) page.getContext();
        assertEquals("1 devices selected", text(page, R.id.tv_selected_device_num));
        page.findViewById(R.id.selected_device_num).performClick();
        ShadowActivity shadow = shadowOf(settings);
        // The settings screen starts the picker for a result. The test takes that Intent from the
        // shadow and builds the picker from it by hand.
        CloudStandIn.waitFor(() -> shadow.peekNextStartedActivityForResult() != null);
        Intent request = shadow.getNextStartedActivityForResult().intent;

        DeviceSelectActivity picker = Robolectric.buildActivity(DeviceSelectActivity.class, request).setup().get();
        RecyclerView doors = picker.findViewById(R.id.rcv_door);
        assertEquals("Balcony door", text(doors.getChildAt(1), R.id.name));
        doors.getChildAt(1).performClick();
        picker.findViewById(R.id.tv_setting).performClick();
        // Robolectric does not hand the picker's result back between activities built separately,
        // so the test delivers the picker's result Intent to the settings screen with RESULT_OK.
        shadow.receiveResult(request, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        CloudStandIn.waitFor(() -> text(page, R.id.tv_selected_device_num).equals("2 devices selected"));
        assertEquals("[\"11:door_sensor\",\"12:door_sensor\"]",
                DefenseRoutes.defense(cloud).getAsJsonObject("settings").get("leave_back_devices").toString());
    }

    @Test
    public void phoneAlertsNeedANumberAndAreSaved() {
        // as DefenseNotifyActivity.start(mode, context) builds it from the settings page
        Intent intent = new Intent(app, DefenseNotifyActivity.class).putExtra("mode", DefenseResponse.DEFENSE_MODE_OUT_HOME);
        Activity activity = Robolectric.buildActivity(DefenseNotifyActivity.class, intent).setup().get();
        CloudStandIn.waitFor(() -> !cloud.requests("GET /api/settings/leave_back/notify_settings").isEmpty());

        activity.findViewById(R.id.switch_notify_with_sms).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.setting_phone).getVisibility());
        activity.findViewById(R.id.tv_setting).performClick();
        // Saving with SMS alerts on and no number entered is refused with a toast.
        assertEquals("您必须输入手机号", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.et_phone)).setText("13900000002");
        activity.findViewById(R.id.tv_setting).performClick();
        CloudStandIn.waitFor(activity::isFinishing);
        JsonObject saved = DefenseRoutes.defense(cloud).getAsJsonObject("notify_settings").getAsJsonObject("leave_back");
        assertTrue(saved.get("notify_phone").getAsBoolean());
        assertEquals("13900000002", saved.get("phone_number").getAsString());
        assertEquals("sms", saved.get("sms_or_phone").getAsString());
    }

    /** The defence tab as the main screen shows it, loaded from the cloud. */
    private static View showTab(AppCompatActivity host) {
        Fragment fragment = new DefenseFragment();
        // commitNow attaches the fragment synchronously, so getView already returns its view on
        // the next line.
        host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitNow();
        View loading = fragment.getView().findViewById(R.id.loading);
        CloudStandIn.waitFor(() -> loading.getVisibility() == View.GONE);
        return fragment.getView();
    }

    /** The settings screen as the tab's setting icon opens it (DefensePresenter.clickSetting), leave page shown. */
    private View openSettings() {
        DefenseSettingActivity activity = Robolectric.buildActivity(DefenseSettingActivity.class,
                new Intent(app, DefenseSettingActivity.class)).setup().get();
        // Both the fragment tagged leave and its view must exist before the page is read. The page
        // is returned only once its selected-device label has text.
        CloudStandIn.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("leave") != null
                && activity.getSupportFragmentManager().findFragmentByTag("leave").getView() != null);
        View page = activity.getSupportFragmentManager().findFragmentByTag("leave").getView();
        CloudStandIn.waitFor(() -> !text(page, R.id.tv_selected_device_num).isEmpty());
        return page;
    }

    private String stateInCloud() {
        return DefenseRoutes.defense(cloud).get("state").getAsString();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
