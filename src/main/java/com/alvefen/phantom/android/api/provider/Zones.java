/*
 * Defines how zones are addressed in the content provider (MIME types, root URI, column names) and
 * offers static helpers that write zones through a ContentResolver. insertZones replaces all of
 * one user's zones in a single batch: it deletes that user's rows, then inserts each zone and one
 * zone-device row per bulb. updateZone rebuilds one zone's device links and then updates its row
 * in the same way. Both helpers catch batch and remote failures and report them as null or false.
 * The two builders produce URIs for one zone and for one user's zones.
 */
package com.alvefen.phantom.android.api.provider;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.OperationApplicationException;
import android.net.Uri;
import android.os.RemoteException;

import com.alvefen.phantom.android.api.ApiUtils;
import com.alvefen.phantom.android.api.ModelUtils;
import com.alvefen.phantom.android.api.model.Bulb;
import com.alvefen.phantom.android.api.model.Zone;
import com.alvefen.phantom.android.api.model.ZoneDevice;

import java.util.ArrayList;

@SuppressWarnings("unused")
public class Zones extends PhantomContracts {

    public static final String CONTENT_TYPE
            = ContentResolver.CURSOR_DIR_BASE_TYPE + "/zones";
    public static final String CONTENT_ITEM_TYPE
            = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/zone";
    /**
     * Root for zone rows, made by adding the segment zones to the inherited BASE_CONTENT_URI; both
     * URI builders extend it.
     */
    public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon()
                                                          .appendPath("zones")
                                                          .build();

    /**
     * USER_ID's value is the same user_id written literally into the delete selection of
     * insertZones.
     */
    public interface Columns {

        public static final String ID        = "zone_id";
        public static final String NAME      = "zone_name";
        public static final String USER_ID   = "user_id";
        public static final String SIGNATURE = "zone_signature";
    }

    /**
     * Returns CONTENT_URI only when every insert result carries a URI, otherwise null. An array
     * that ApiUtils.isArrayEmpty reports as empty returns null before any delete is queued.
     */
    public static Uri insertZones(ContentResolver cr, long userId, Zone[] zones, boolean notify) {
        if (ApiUtils.isArrayEmpty(zones)) {
            return null;
        }
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        // delete zones
        ops.add(ContentProviderOperation.newDelete(CONTENT_URI)
                                        .withSelection("user_id=" + userId, null)
                                        .build());

        int i;
        for (i = 0; i < zones.length; i++) {
            // insert zone
            zones[i].userId = userId;
            ops.add(ContentProviderOperation.newInsert(CONTENT_URI)
                                            .withValues(ModelUtils.toContentValues(zones[i]))
                                            .build());
            // add zone device if needed
            if (zones[i].bulbs != null) {
                int size = zones[i].bulbs.size();
                for (int j = 0; j < size; j++) {
                    Bulb bulb = zones[i].bulbs.get(j);
                    // The link uses zones[i].id exactly as supplied; it is not taken from the
                    // insert result.
                    ZoneDevice zoneDevice = new ZoneDevice(zones[i].id, bulb.id);
                    ops.add(ContentProviderOperation
                                    .newInsert(ZoneDevices.CONTENT_URI)
                                    .withValues(ModelUtils.toContentValues(zoneDevice))
                                    .build());
                }
            }
        }
        try {
            ContentProviderResult[] results = cr.applyBatch(
                    "com.alvefen.phantom.android.provider", ops);
            // The notification is sent before results are checked, so observers hear of the change
            // even when null is returned.
            if (notify) {
                cr.notifyChange(CONTENT_URI, null);
            }
            // check results
            for (i = 1; i < results.length; i++) {
                if (results[i].uri == null) {
                    return null;
                }
            }
            return CONTENT_URI;
        } catch (OperationApplicationException e) {
        } catch (RemoteException e) {
        }
        // Reached only when applyBatch throws one of the two caught exceptions; no notification is
        // sent then.
        return null;
    }

    public static Uri insertZones(ContentResolver cr, long userId, Zone[] zones) {
        return insertZones(cr, userId, zones, true);
    }

    /**
     * Observers are notified even when nothing matched; the result is true for any nonzero count.
     */
    public static boolean deleteZone(ContentResolver cr, long zoneId) {
        int ret = cr.delete(CONTENT_URI, Columns.ID + "=?",
                            new String[]{String.valueOf(zoneId)});
        cr.notifyChange(CONTENT_URI, null);
        return ret != 0;
    }

    /**
     * Existing links for zone.id are deleted first so that only the current bulbs stay linked. The
     * row update comes last and may act as a yield point.
     */
    public static boolean updateZone(ContentResolver cr, Zone zone) {
        if (zone == null) {
            return false;
        }
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        // delete zone device
        ops.add(ContentProviderOperation.newDelete(ZoneDevices.CONTENT_URI)
                                        .withSelection(
                                                "zone_device_zone_id=" + zone.id, null)
                                        .build());
        int size = 0;
        if (zone.bulbs != null) {
            // add zone device if needed
            size = zone.bulbs.size();
            for (int i = 0; i < size; i++) {
                Bulb bulb = zone.bulbs.get(i);
                ZoneDevice zoneDevice = new ZoneDevice(zone.id, bulb.id);
                ops.add(ContentProviderOperation
                                .newInsert(ZoneDevices.CONTENT_URI)
                                .withValues(ModelUtils.toContentValues(zoneDevice))
                                .build());
            }
        }
        // update zone
        ops.add(ContentProviderOperation
                        .newUpdate(CONTENT_URI)
                        .withSelection(Columns.ID + "=" + zone.id, null)
                        .withValues(ModelUtils.toContentValues(zone))
                        .withYieldAllowed(true)
                        .build());
        try {
            ContentProviderResult[] results = cr.applyBatch("com.alvefen.phantom.android.provider", ops);
            // Notifies observers before checking results, so they are notified even when false is
            // returned.
            cr.notifyChange(CONTENT_URI, null);
            // check result
            int i = 1;
            // Checks only the link inserts. Result 0 is the link delete and the last result is the
            // row update, and both carry counts. With 3 bulbs there are 5 operations, and results
            // 1 to 3 are checked.
            for (; i < results.length - 1; i++) {
                if (results[i].uri == null) {
                    return false;
                }
            }
            return true;
        } catch (RemoteException e) {
        } catch (OperationApplicationException e) {
        }
        return false;
    }

    /**
     * For example, zone 7 gives CONTENT_URI followed by /7.
     */
    public static Uri buildGetZoneUri(long zoneId) {
        return ContentUris.withAppendedId(CONTENT_URI, zoneId);
    }

    /**
     * For example, user 3 gives CONTENT_URI followed by /user/3.
     */
    public static Uri buildGetZonesUri(long userId) {
        return ContentUris.appendId(CONTENT_URI.buildUpon().appendPath("user"), userId).build();
    }
}
