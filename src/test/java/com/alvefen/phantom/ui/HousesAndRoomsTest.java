/*
 * Drives the house tab, the house-move screen and the room editor against CloudStandIn for one
 * user, whom setUp signs in before each test. The tab lists the cloud's houses plus an add tile,
 * so adding a house takes the count from 4 to 5; addGarage does this and is shared by the first
 * two tests. HouseMoveActivity is started as its callers start it, and a row tap only selects
 * until the confirm menu item sends the move. finish runs each AddRoomActivity the editor starts
 * and feeds its result back, which the room test uses for both adding and deleting.
 */
package com.alvefen.phantom.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.alvefen.cloud.CloudStandIn;
import com.alvefen.mvp.ui.DeviceScreens;
import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.service.ApiService;
import com.alvefen.phantom.android.ui.DeviceActivity;
import com.alvefen.phantom.ui.house.AddHouseDialog;
import com.alvefen.phantom.ui.house.HouseCache;
import com.alvefen.phantom.ui.house.HouseFragment;
import com.alvefen.phantom.ui.house.HouseMoveActivity;
import com.alvefen.phantom.ui.rooms.AddRoomActivity;
import com.alvefen.phantom.ui.rooms.EditRoomsActivity;
import com.alvefen.phantom.ui.rooms.Room;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;

/** The older house and room-editing screens, started as their callers start them. */
@RunWith(RobolectricTestRunner.class)
public class HousesAndRoomsTest {

    @Rule
    public CloudStandIn cloud = new CloudStandIn();

    private Context app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        cloud.signIn(app, "13800000001");
    }

    /** The house tab lists the cloud's houses and an add tile; a house added there joins both; a house tile opens it. */
    @Test
    public void houseTabAddsAHouseAndOpensOne() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        RecyclerView list = addGarage(host);
        // The new house gets id 4, next after the cloud's three.
        assertEquals(4, cloud.find("houses", "name", "Garage").get("id").getAsLong());

        // Advancing the main looper a second keeps this tap from pairing with the earlier add-tile
        // tap.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // not a double tap
        // Row 0 is the first house; the intent it starts builds a DeviceActivity titled with that
        // house's name.
        DeviceScreens.tapRow(list, 0);
        Intent open = Shadows.shadowOf(host).getNextStartedActivity();
        DeviceActivity house = Robolectric.buildActivity(DeviceActivity.class, open).setup().get();
        assertEquals("My home", house.getTitle().toString());
    }

    /** A house added on the house tab is offered when a device moves, and the device can go there. */
    @Test
    public void houseAddedOnTheTabTakesAMovedDevice() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        addGarage(host);
        HouseMoveActivity.start(host, 2, "B00013");
        HouseMoveActivity activity = Robolectric.buildActivity(HouseMoveActivity.class,
                Shadows.shadowOf(host).getNextStartedActivity()).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_house);
        // Three rows: the cloud's houses but the first, plus Garage, which lands in row 2.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Garage", ((CheckedTextView) RoomAndScenePickersTest.rowAt(list, 2)).getText().toString());

        // The tap only selects the row; the move is sent when confirm is pressed, and the screen
        // finishing is what waitFor watches for.
        DeviceScreens.tapRow(list, 2);
        Shadows.shadowOf(activity).clickMenuItem(R.id.menu_confirm);
        CloudStandIn.waitFor(activity::isFinishing);
        // Garage's id 4 is now the device's house_id.
        assertEquals(4, cloud.find("devices", "device_identifier", "B00013").get("house_id").getAsLong());
    }

    /** Opens the house tab on the cloud's three houses and adds "Garage" through its add tile; returns the tab's list. */
    private RecyclerView addGarage(AppCompatActivity host) {
        HouseFragment tab = new HouseFragment();
        // commitNow attaches the fragment synchronously, so its RecyclerView can be found on the
        // next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        RecyclerView list = host.findViewById(R.id.recycler_house);
        // Four items means the three houses have loaded, with the add tile last.
        CloudStandIn.waitFor(() -> list.getAdapter().getItemCount() == 4);

        // Position 3 is the add tile; idling the main looper lets the dialog it posts attach
        // before it is looked up by tag.
        DeviceScreens.tapRow(list, 3);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        AddHouseDialog dialog = (AddHouseDialog) tab.getChildFragmentManager().findFragmentByTag("tag_add_dialog");
        ((EditText) dialog.getView().findViewById(R.id.edit_house_name)).setText("Garage");
        dialog.getView().findViewById(R.id.btn_confirm).performClick();
        // Five items once Garage is listed; the same list goes back to the caller to tap its rows.
        CloudStandIn.waitFor(() -> list.getAdapter().getItemCount() == 5);
        return list;
    }

    /** Moving a device: the cached houses but the first, the tapped one checked, confirmed on the cloud. */
    @Test
    public void houseMoveSendsTheDeviceToTheTappedHouse() {
        // The move screen is opened only after the cache holds the cloud's houses; a fetch error
        // is just printed and the wait below never ends.
        new ApiService(app).fetchHouses(houses -> HouseCache.getInstance().setHouses(houses.houses), Throwable::printStackTrace);
        CloudStandIn.waitFor(() -> !HouseCache.getInstance().getHouses().isEmpty());
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        HouseMoveActivity.start(caller, 2, "B00013");
        Intent intent = Shadows.shadowOf(caller).getNextStartedActivity();
        HouseMoveActivity activity = Robolectric.buildActivity(HouseMoveActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_house);
        // Two rows for the three cached houses.
        assertEquals(2, list.getAdapter().getItemCount());
        CheckedTextView cottage = (CheckedTextView) RoomAndScenePickersTest.rowAt(list, 0);
        assertEquals("Cottage", cottage.getText().toString());
        assertTrue(cottage.isChecked());

        DeviceScreens.tapRow(list, 1);
        Shadows.shadowOf(activity).clickMenuItem(R.id.menu_confirm);
        CloudStandIn.waitFor(activity::isFinishing);
        // Row 1 is the house with id 3, which becomes the device's house_id.
        assertEquals(3, cloud.find("devices", "device_identifier", "B00013").get("house_id").getAsLong());
    }

    /** The room editor hides the whole home; a room added there and another deleted reach the cloud and the list. */
    @Test
    public void roomEditorAddsAndDeletesRoomsOnTheCloud() {
        // Id 2 matches the cloud areas row that the delete later removes.
        Room bedroom = new Room();
        bedroom.id = 2;
        bedroom.name = "Bedroom";
        // The list starts with the whole-home room, built by Room.getHomeRoom from an empty list,
        // followed by Bedroom.
        ArrayList<Room> rooms = new ArrayList<>(Arrays.asList(Room.getHomeRoom(new ArrayList<String>()), bedroom));
        EditRoomsActivity editor = Robolectric.buildActivity(EditRoomsActivity.class,
                new Intent(app, EditRoomsActivity.class).putParcelableArrayListExtra("extra_rooms", rooms)).setup().get();
        RecyclerView list = editor.findViewById(R.id.recycler_room);
        // Only Bedroom shows: the whole-home room is kept out of the editor's list.
        assertEquals(1, list.getAdapter().getItemCount());

        // tv_setting starts AddRoomActivity for a result, which finish then picks up.
        editor.findViewById(R.id.tv_setting).performClick();
        Intent added = finish(editor, activity -> {
            ((EditText) activity.findViewById(R.id.edit_room_name)).setText("Study");
            activity.findViewById(R.id.btn_save).performClick();
        });
        // The added room shows in three places: the room screen's result, the editor's list after
        // Bedroom, and the editor's own result under action_room_latest.
        assertEquals("Study", ((Room) added.getParcelableExtra("extra_room")).name);
        assertEquals("Study", name(list, 1));
        assertEquals("Study", ((Room) Shadows.shadowOf(editor).getResultIntent().getParcelableExtra("action_room_latest")).name);

        // Bedroom is still row 0; tapping it opens the room screen on that room, whose delete
        // removes it from the cloud.
        RoomAndScenePickersTest.rowAt(list, 0).performClick();
        finish(editor, activity -> activity.findViewById(R.id.btn_delete).performClick());
        assertNull(cloud.find("areas", "id", 2));
        // One row is left, and Study moves from position 1 to 0.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Study", name(list, 0));
        assertEquals("Study", cloud.find("areas", "name", "Study").get("name").getAsString());
    }

    /** Runs the room screen the editor started until it finishes, hands its result back and returns it. */
    private static Intent finish(Activity editor, java.util.function.Consumer<Activity> user) {
        // The request intent is kept so the result can be routed back to the editor with it.
        ShadowActivity.IntentForResult started = Shadows.shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(AddRoomActivity.class.getName(), started.intent.getComponent().getClassName());
        AddRoomActivity room = Robolectric.buildActivity(AddRoomActivity.class, started.intent).setup().get();
        // user drives the room screen, e.g. filling a name and saving, or pressing delete.
        user.accept(room);
        // The room screen must finish on its own after saving or deleting before its result is
        // read.
        CloudStandIn.waitFor(room::isFinishing);
        ShadowActivity shadow = Shadows.shadowOf(room);
        // Passes the room screen's result code and data to the editor's onActivityResult, which
        // updates its list and sets its own result.
        Shadows.shadowOf(editor).receiveResult(started.intent, shadow.getResultCode(), shadow.getResultIntent());
        return shadow.getResultIntent();
    }

    /**
     * Reads the tv_name text of the row RoomAndScenePickersTest.rowAt returns for the position.
     */
    private static String name(RecyclerView list, int position) {
        return ((TextView) RoomAndScenePickersTest.rowAt(list, position).findViewById(R.id.tv_name)).getText().toString();
    }
}
