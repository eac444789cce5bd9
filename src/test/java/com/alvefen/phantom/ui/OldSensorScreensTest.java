package com.alvefen.phantom.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.SwitchCompat;
import android.widget.EditText;
import android.widget.TextView;

import com.alvefen.cloud.CloudStandIn;
import com.alvefen.mvp.ui.main.MainActivity;
import com.alvefen.mvp.ui.wallswitch.detail.WallSwitchActivityTest;
import com.alvefen.phantom.R;
import com.alvefen.phantom.ui.defense.AlarmSettingActivity;
import com.alvefen.phantom.android.ui.common.DeviceLogActivity;
import com.alvefen.phantom.models.newmodels.DoorSensor;
import com.alvefen.phantom.ui.doorsensor.DoorBodyFragment;
import com.alvefen.phantom.ui.doorsensor.RecipeFragment;
import com.alvefen.phantom.ui.fragments.SecurityDefenseFragment;
import com.alvefen.phantom.ui.doorsensor.DoorNoticeFragment;
import com.alvefen.phantom.ui.doorsensor.DoorSensorSettingActivity;
import com.alvefen.phantom.ui.doorsensor.NewDoorSensorActivity;
import com.alvefen.phantom.models.newmodels.Ufo;
import com.alvefen.phantom.ui.ufo.NewUfoActivity;
import com.alvefen.phantom.ui.ufo.UfoBodyFragment;
import com.alvefen.phantom.ui.ufo.UfoLogActivity;
import com.alvefen.phantom.ui.ufo.UfoSettingActivity;

import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;

import static com.alvefen.mvp.ui.DeviceScreens.find;
import static com.alvefen.mvp.ui.DeviceScreens.tapRow;
import static org.junit.Assert.assertEquals;

/** The older door sensor, UFO and defence screens, each started by the intent its caller builds. */
@RunWith(RobolectricTestRunner.class)
public class OldSensorScreensTest {

    @Rule
    public CloudStandIn cloud = new CloudStandIn();

    /** The UFO's advanced setting, opened from its menu, saves sensitivity low; the stand-in holds it. */
    @Test
    public void ufoAdvancedSettingSavesLowSensitivity() {
        cloud.signIn(RuntimeEnvironment.getApplication(), "13800000001");
        Activity context = Robolectric.buildActivity(Activity.class).setup().get();
        NewUfoActivity.start(context, 651, "I651", "Hall UFO");
        NewUfoActivity ufo = Robolectric.buildActivity(NewUfoActivity.class,
                Shadows.shadowOf(context).getNextStartedActivity()).setup().get();
        CloudStandIn.waitFor(() -> find(ufo.getWindow().getDecorView(), "Hall UFO") != null);

        Intent started = menuItem(ufo, 1, UfoSettingActivity.class);

        UfoSettingActivity setting = Robolectric.buildActivity(UfoSettingActivity.class, started).setup().get();
        setting.findViewById(R.id.radio_button_sensitivity_low).performClick();
        setting.findViewById(R.id.tv_setting).performClick();
        CloudStandIn.waitFor(() -> cloud.find("mvp_infrared_sensors", "id", 651).get("sensitivity").getAsInt() == 1);
        assertEquals(1, cloud.find("mvp_infrared_sensors", "id", 651).get("delayed_time").getAsInt());
        CloudStandIn.waitFor(setting::isFinishing);
    }

    /** A UFO that could not be loaded (gone from the cloud) opens no advanced setting from its menu, and its screen stays. */
    @Test
    public void ufoNotLoadedOpensNoSetting() {
        cloud.signIn(RuntimeEnvironment.getApplication(), "13800000001");
        cloud.table("mvp_infrared_sensors").remove(cloud.find("mvp_infrared_sensors", "id", 651));
        Activity context = Robolectric.buildActivity(Activity.class).setup().get();
        NewUfoActivity.start(context, 651, "I651", "Hall UFO");
        NewUfoActivity ufo = Robolectric.buildActivity(NewUfoActivity.class,
                Shadows.shadowOf(context).getNextStartedActivity()).setup().get();
        CloudStandIn.waitFor(() -> org.robolectric.shadows.ShadowToast.getLatestToast() != null);

        WallSwitchActivityTest.menu(ufo, 1);
        assertEquals(null, Shadows.shadowOf(ufo).getNextStartedActivity());
        assertEquals(false, ufo.isFinishing());
    }

    /** The door sensor's switch-notice setting, opened from its menu, saves "notify on open"; the stand-in holds it. */
    @Test
    public void doorSensorSettingSavesNotifyOnOpen() {
        cloud.signIn(RuntimeEnvironment.getApplication(), "13800000001");
        Activity context = Robolectric.buildActivity(Activity.class).setup().get();
        NewDoorSensorActivity.start(context, 631, "D631", "Front door");
        NewDoorSensorActivity door = Robolectric.buildActivity(NewDoorSensorActivity.class,
                Shadows.shadowOf(context).getNextStartedActivity()).setup().get();
        RecyclerView logs = door.findViewById(R.id.recycler_view);
        CloudStandIn.waitFor(() -> logs.getAdapter().getItemCount() == 3);  // the seed's two logs and the full-log row

        Intent started = menuItem(door, 1, DoorSensorSettingActivity.class);
        DoorSensorSettingActivity setting = Robolectric.buildActivity(DoorSensorSettingActivity.class, started)
                .setup().get();
        SwitchCompat notifyOnOpen = setting.findViewById(R.id.switch_open);
        assertEquals("Notify when the door opens", notifyOnOpen.getText().toString());
        notifyOnOpen.setChecked(true);
        setting.findViewById(R.id.tv_setting).performClick();
        CloudStandIn.waitFor(() -> cloud.find("mvp_door_sensors", "id", 631).has("notify_mode"));
        assertEquals(2, cloud.find("mvp_door_sensors", "id", 631).get("notify_mode").getAsInt());
        CloudStandIn.waitFor(setting::isFinishing);
    }

    /** The defence alarm setting (started as the defence settings' "setting" row starts it) saves phone calls. */
    @Test
    public void alarmSettingSavesPhoneNotice() {
        cloud.signIn(RuntimeEnvironment.getApplication(), "13800000001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlarmSettingActivity.class);
        intent.putExtra("mode", "leave_back");
        AlarmSettingActivity alarm = Robolectric.buildActivity(AlarmSettingActivity.class, intent).setup().get();
        SwitchCompat app = alarm.findViewById(R.id.switch_notify_with_app);
        CloudStandIn.waitFor(app::isChecked);  // the stand-in's setting: app notices on

        alarm.findViewById(R.id.switch_notify_with_sms).performClick();
        alarm.findViewById(R.id.item_phone).performClick();
        ((EditText) alarm.findViewById(R.id.et_phone)).setText("13800000009");
        alarm.findViewById(R.id.tv_setting).performClick();
        CloudStandIn.waitFor(alarm::isFinishing);
        JsonObject saved = cloud.db.getAsJsonObject("defense").getAsJsonObject("notify_settings")
                .getAsJsonObject("leave_back");
        assertEquals("phone", saved.get("sms_or_phone").getAsString());
        assertEquals("13800000009", saved.get("phone_number").getAsString());
        assertEquals(true, saved.get("notify_phone").getAsBoolean());
    }

    /** The door sensor's notice tab (as the older door screen pages it): switching "on open" on saves it. */
    @Test
    public void doorNoticeTabSavesNotifyOnOpen() {
        cloud.signIn(RuntimeEnvironment.getApplication(), "13800000001");
        DoorSensor sensor = CloudStandIn.GSON.fromJson(cloud.find("mvp_door_sensors", "id", 631), DoorSensor.class);
        FragmentActivity host = host(DoorNoticeFragment.newInstance(sensor));
        ((SwitchCompat) host.findViewById(R.id.switch_open)).setChecked(true);
        CloudStandIn.waitFor(() -> cloud.find("mvp_door_sensors", "id", 631).has("notify_mode"));
        assertEquals(2, cloud.find("mvp_door_sensors", "id", 631).get("notify_mode").getAsInt());
    }

    /** The door sensor's log body: the stand-in's logs, and the row after them opens the full log. */
    @Test
    public void doorBodyListsLogsAndOpensTheFullLog() {
        cloud.signIn(RuntimeEnvironment.getApplication(), "13800000001");
        DoorSensor sensor = CloudStandIn.GSON.fromJson(cloud.find("mvp_door_sensors", "id", 631), DoorSensor.class);
        FragmentActivity host = host(DoorBodyFragment.newInstance(new ArrayList<>(sensor.logs), sensor.id));
        RecyclerView logs = (RecyclerView) host.getSupportFragmentManager().getFragments().get(0).getView();
        assertEquals(3, logs.getAdapter().getItemCount());
        tapRow(logs, 2);
        Intent started = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(DeviceLogActivity.class.getName(), started.getComponent().getClassName());
    }

    /** The UFO's recent-log body (as the older UFO screen builds it): the stand-in's day, then the full-log row. */
    @Test
    public void ufoBodyListsRecentDaysAndOpensTheFullLog() {
        cloud.signIn(RuntimeEnvironment.getApplication(), "13800000001");
        Ufo ufo = CloudStandIn.GSON.fromJson(cloud.find("mvp_infrared_sensors", "id", 651), Ufo.class);
        FragmentActivity host = host(UfoBodyFragment.newInstance(ufo.id, ufo.name, new ArrayList<>(ufo.recent_logs)));
        RecyclerView days = (RecyclerView) host.getSupportFragmentManager().getFragments().get(0).getView();
        assertEquals(2, days.getAdapter().getItemCount());
        tapRow(days, 1);
        Intent started = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(UfoLogActivity.class.getName(), started.getComponent().getClassName());
    }

    /** The older defence tab, on the main screen: leave-home defence armed; the stand-in and the tab show it. */
    @Test
    public void securityDefenseTabArmsLeaveHome() {
        cloud.signIn(RuntimeEnvironment.getApplication(), "13800000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new SecurityDefenseFragment()).commitNow();
        TextView state = main.findViewById(R.id.defence_state);
        CloudStandIn.waitFor(() -> "未布放".contentEquals(state.getText()));
        // until the tab has the stand-in's defence sensors, a tap only says there is none: tap again, as a user would
        CloudStandIn.waitFor(() -> {
            main.findViewById(R.id.defense_out).performClick();
            return "外出防御中".contentEquals(state.getText());
        });
        CloudStandIn.waitFor(() -> "leave_back_enabled".equals(cloud.db.getAsJsonObject("defense").get("state").getAsString()));
    }

    /** The door sensor's recipe tab: the stand-in's recipe listed, a row opens the favourites, skip the main screen. */
    @Test
    public void doorRecipeTabListsRecipes() {
        cloud.signIn(RuntimeEnvironment.getApplication(), "13800000001");
        DoorSensor sensor = CloudStandIn.GSON.fromJson(cloud.find("mvp_door_sensors", "id", 632), DoorSensor.class);
        FragmentActivity host = host(RecipeFragment.newInstance(new ArrayList<>(sensor.recipes)));
        RecyclerView list = host.findViewById(R.id.recycler_recipes);
        tapRow(list, 0);
        assertEquals("Lights on when the door opens at night",
                ((TextView) list.getChildAt(0).findViewById(R.id.recipe_title)).getText().toString());
        assertEquals(FavoriteRecipeActivity.class.getName(),
                Shadows.shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        host.findViewById(R.id.btn_skip_recipe).performClick();
        Intent started = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra("tab_index", 0));
    }

    /** A plain screen showing the fragment, as the older device screens host their pages. */
    private static FragmentActivity host(Fragment fragment) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.setTheme(R.style.AppTheme);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return host;
    }

    /** Opens the screen's menu (its bar's setting view), taps the item at position and returns what it starts. */
    private static Intent menuItem(Activity screen, int position, Class<? extends Activity> expected) {
        WallSwitchActivityTest.menu(screen, position);
        Intent started = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(expected.getName(), started.getComponent().getClassName());
        return started;
    }
}
