/*
 * Registers PhantomProvider under its authority for each test, writes bulbs, zones and scenarios
 * through the contract helpers, and reads them back through the query URIs, turning cursors into
 * models with ModelUtils. query() is the read path every check uses; bulb, zone and scenario build
 * the models written. Two user ids show that reads are filtered by user.
 */
package com.alvefen.phantom.android.api.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.alvefen.phantom.android.api.ModelUtils;
import com.alvefen.phantom.android.api.model.Bulb;
import com.alvefen.phantom.android.api.model.Device;
import com.alvefen.phantom.android.api.model.Scenario;
import com.alvefen.phantom.android.api.model.Zone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The old data layer's store: PhantomProvider under its authority, written through the contract
 * helpers (Bulbs, Zones, Scenarios) and read back through the provider's query paths and
 * ModelUtils, as the old screens do.
 */
@RunWith(RobolectricTestRunner.class)
public class PhantomProviderTest {

    /**
     * The URIs the helpers build must carry this authority for the resolver to reach the provider.
     */
    private static final String AUTHORITY = "com.alvefen.phantom.android.provider";
    private static final long USER = 7;
    private static final long OTHER_USER = 8;

    private ContentResolver cr;

    @Before
    public void setUp() {
        // Registered before every test; the application's resolver then carries all writes and
        // reads.
        Robolectric.setupContentProvider(PhantomProvider.class, AUTHORITY);
        cr = RuntimeEnvironment.getApplication().getContentResolver();
    }

    @Test
    public void roomsAndTheirBulbsAreStoredPerUserAndReadBack() {
        Bulb desk = bulb(11, "B11", "Desk lamp", true);
        Bulb ceiling = bulb(12, "B12", "Ceiling", false);
        Bulb hall = bulb(13, "B13", "Hall", true);
        // assertNotNull only checks that the helper returned something; the reads below check what
        // was stored.
        assertNotNull(Bulbs.insertBulbs(cr, USER, new Bulb[]{desk, ceiling, hall}));
        // A bulb under the other user, which must not appear in this user's device list.
        assertNotNull(Bulbs.insertBulbs(cr, OTHER_USER, new Bulb[]{bulb(21, "B21", "Not mine", true)}));

        // Zone membership comes from each zone's bulbs list: Study holds bulbs 11 and 12.
        Zone study = zone(1, "Study", desk, ceiling);
        Zone hallway = zone(2, "Hallway", hall);
        assertNotNull(Zones.insertZones(cr, USER, new Zone[]{study, hallway}));

        List<Zone> zones = query(Zones.buildGetZonesUri(USER), Zone.class);
        Set<String> zoneNames = new HashSet<>();
        for (Zone zone : zones) {
            zoneNames.add(zone.name);
            assertEquals(Long.valueOf(USER), zone.userId);
        }
        // Compared as sets, so the order rows come back in is not checked.
        assertEquals(new HashSet<>(Arrays.asList("Study", "Hallway")), zoneNames);

        List<Bulb> inStudy = query(ZoneDevices.buildGetZoneDevicesByZoneId(1), Bulb.class);
        Set<String> studyBulbs = new HashSet<>();
        for (Bulb bulb : inStudy) {
            studyBulbs.add(bulb.name);
        }
        assertEquals(new HashSet<>(Arrays.asList("Desk lamp", "Ceiling")), studyBulbs);

        // One bulb by id, with its state as stored (Boolean through 0/1).
        Bulb read = Bulbs.getBulbById(cr, 12);
        assertEquals("Ceiling", read.name);
        assertEquals("B12", read.device_identifier);
        assertFalse(read.isTurnedOn());

        // The device list of the user (the UNION of all device tables) holds the user's bulbs
        // only, read into Device through the list's column aliases.
        List<Device> devices = query(Devices.buildGetDevicesUri(USER), Device.class);
        Set<String> identifiers = new HashSet<>();
        for (Device device : devices) {
            identifiers.add(device.device_identifier);
            if ("B11".equals(device.device_identifier)) {
                assertEquals("Desk lamp", device.name);
                // getDeviceId gives the bulb's id, 11, through the device list's columns.
                assertEquals(11, device.getDeviceId());
                assertTrue(device.isTurnedOn());
            }
        }
        // Exactly the three bulbs of USER; B21 of OTHER_USER is absent.
        assertEquals(new HashSet<>(Arrays.asList("B11", "B12", "B13")), identifiers);

        // A new list from the server replaces the old one.
        assertNotNull(Zones.insertZones(cr, USER, new Zone[]{zone(3, "Kitchen")}));
        List<Zone> after = query(Zones.buildGetZonesUri(USER), Zone.class);
        assertEquals(1, after.size());
        assertEquals("Kitchen", after.get(0).name);
    }

    @Test
    public void scenesAreStoredAndReadByUserAndByRoom() {
        Scenario morning = scenario(101, "Morning", 1);
        Scenario night = scenario(102, "Night", 2);
        assertNotNull(Scenarios.insertScenarios(cr, USER, new Scenario[]{morning, night}));

        List<Scenario> all = query(Scenarios.buildGetUsersScenariosUri(USER), Scenario.class);
        Set<String> names = new HashSet<>();
        for (Scenario scenario : all) {
            names.add(scenario.name);
        }
        assertEquals(new HashSet<>(Arrays.asList("Morning", "Night")), names);

        // Scenes by room take the zone id: only Night has zone 2.
        List<Scenario> inRoom2 = query(Scenarios.buildGetScenariosUri(2L), Scenario.class);
        assertEquals(1, inRoom2.size());
        assertEquals("Night", inRoom2.get(0).name);
        // id is a Long, so the expected value is boxed to compare equal.
        assertEquals(Long.valueOf(102), inRoom2.get(0).id);

        // No scenes were inserted for OTHER_USER, so its list is empty.
        assertTrue(query(Scenarios.buildGetUsersScenariosUri(OTHER_USER), Scenario.class).isEmpty());
    }

    /**
     * Queries with no projection, selection or sort order, fails with the URI in the message if no
     * cursor comes back, and closes the cursor in finally even when conversion throws.
     */
    private <T> List<T> query(Uri uri, Class<T> clazz) {
        Cursor cursor = cr.query(uri, null, null, null, null);
        assertNotNull("no cursor for " + uri, cursor);
        try {
            return ModelUtils.cursorToPhantomModels(cursor, clazz);
        } finally {
            cursor.close();
        }
    }

    /**
     * Every bulb gets the same connectivity literal; only id, identifier, name and on state vary.
     */
    private static Bulb bulb(long id, String identifier, String name, boolean on) {
        Bulb bulb = new Bulb();
        bulb.id = id;
        bulb.device_identifier = identifier;
        bulb.name = name;
        bulb.turned_on = on;
        bulb.connectivity = "在线";
        return bulb;
    }

    /**
     * The varargs are copied into an ArrayList, so zone.bulbs can be changed; no bulbs gives an
     * empty list.
     */
    private static Zone zone(long id, String name, Bulb... bulbs) {
        Zone zone = new Zone();
        zone.id = id;
        zone.name = name;
        zone.bulbs = new ArrayList<>(Arrays.asList(bulbs));
        return zone;
    }

    /**
     * zone_id ties the scene to a room, which the by-room query reads.
     */
    private static Scenario scenario(long id, String name, long zoneId) {
        Scenario scenario = new Scenario();
        scenario.id = id;
        scenario.name = name;
        scenario.zone_id = zoneId;
        return scenario;
    }
}
