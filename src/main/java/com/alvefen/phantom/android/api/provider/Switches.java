/*
 * Maintains the switches table and its switch_devices mapping rows in batches, renames a switch,
 * and builds query URIs. Bulk insert replaces every switch of a user. Update deletes a switch's
 * mapping rows, re-inserts them from bulb_ids, and then updates the switch row. Both batch writers
 * run applyBatch on the provider authority and notify observers on CONTENT_URI.
 */
package com.alvefen.phantom.android.api.provider;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.net.Uri;
import android.os.RemoteException;

import com.alvefen.phantom.android.api.ApiUtils;
import com.alvefen.phantom.android.api.ModelUtils;
import com.alvefen.phantom.android.api.model.Switch;
import com.alvefen.phantom.android.api.model.SwitchDevice;

import java.util.ArrayList;

@SuppressWarnings("unused")
public class Switches extends PhantomContracts {

    public static final Uri CONTENT_URI = PhantomContracts.BASE_CONTENT_URI.buildUpon()
            .appendPath("switches").build();

    /**
     * MIME types for a list of switches and for a single switch.
     */
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/switches";

    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/switch";

    public interface Columns {
        String ID = "switch_id";
        String NAME = "switch_name";
        String POSITION = "switch_position";
        String IDENTIFIER = "switch_identifier";
        String CONNECTIVITY = "switch_connectivity";
        String ROUTER_ID = "switch_router_id";
        String SCENARIO_1 = "switch_scenario_1";
        String SCENARIO_2 = "switch_scenario_2";
        String SCENARIO_3 = "switch_scenario_3";
        String SCENARIO_4 = "switch_scenario_4";
        String USER_ID = "user_id";
        String MODE = "switch_mode";
    }

    /**
     * Passes notify=true.
     */
    public static Uri insertSwitches(ContentResolver resolver, long userId, Switch[] switches) {
        return insertSwitches(resolver, userId, switches, true);
    }

    /**
     * Returns null for a null or empty array, if the batch throws, or if any insert result lacks a
     * uri. The batch always begins with a delete of every switch of the user, so index 0 holds a
     * count and the check starts at 1. Each switch is inserted, followed by one mapping row per
     * bulb id.
     */
    public static Uri insertSwitches(ContentResolver resolver, long userId, Switch[] switches,
            boolean notify) {
        if (ApiUtils.isArrayEmpty(switches)) {
            return null;
        }
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        // delete all user's switches
        operations.add(ContentProviderOperation.newDelete(CONTENT_URI)
                .withSelection(Columns.USER_ID + "=" + String.valueOf(userId), null).build());
        // insert switch with related bulbIds
        for (int i = 0; i < switches.length; i++) {
            switches[i].userId = userId;
            operations.add(ContentProviderOperation.newInsert(CONTENT_URI)
                    .withValues(ModelUtils.toContentValues(switches[i])).build());
            if (switches[i].bulb_ids != null) {
                int switchBulbIdsLength = switches[i].bulb_ids.size();
                for (int j = 0; j < switchBulbIdsLength; j++) {
                    long bulbId = switches[i].bulb_ids.get(j);
                    // The mapping row pairs the switch's own id with one bulb id taken from the
                    // bulb_ids list.
                    SwitchDevice switchDevice = new SwitchDevice(switches[i].id, bulbId);
                    operations.add(ContentProviderOperation.newInsert(SwitchDevices.CONTENT_URI)
                            .withValues(ModelUtils.toContentValues(switchDevice)).build());
                }
            }
        }
        try {
            ContentProviderResult[] results = resolver.applyBatch("com.alvefen.phantom.android.provider", operations);
            if (notify) {
                resolver.notifyChange(CONTENT_URI, null);
            }
            // check uri
            for (int i=1; i<results.length; i++) {
                if (results[i].uri == null) {
                    return null;
                }
            }
            return CONTENT_URI;
        } catch (OperationApplicationException | RemoteException e) {
            return null;
        }
    }

    /**
     * Returns false for a null switch, if the batch throws, or if any mapping insert lacks a uri.
     * Success does not depend on the update count, so an id matching no switch still returns true.
     */
    public static boolean updateSwitch(ContentResolver resolver, Switch switchItem) {
        boolean success = false;
        if (switchItem != null) {
            ArrayList<ContentProviderOperation> operations = new ArrayList<>();
            // delete switch_bulb mapping
            operations.add(ContentProviderOperation.newDelete(SwitchDevices.CONTENT_URI)
                    .withSelection(Switches.Columns.ID + "=" + switchItem.id, null).build());
            // insert updated switch_bulb mapping
            int switchBulbIdsLength = 0;
            if (switchItem.bulb_ids != null) {
                switchBulbIdsLength = switchItem.bulb_ids.size();
                for (int j = 0; j < switchBulbIdsLength; j++) {
                    long bulbId = switchItem.bulb_ids.get(j);
                    SwitchDevice switchDevice = new SwitchDevice(switchItem.id, bulbId);
                    operations.add(ContentProviderOperation.newInsert(SwitchDevices.CONTENT_URI)
                            .withValues(ModelUtils.toContentValues(switchDevice)).build());
                }
            }
            // update switch
            operations.add(ContentProviderOperation.newUpdate(CONTENT_URI)
                    .withSelection(Columns.ID + "=" + switchItem.id, null)
                    .withValues(ModelUtils.toContentValues(switchItem)).build());
            try {
                ContentProviderResult[] results = resolver.applyBatch("com.alvefen.phantom.android.provider", operations);
                resolver.notifyChange(CONTENT_URI, null);
                // Skips the delete at index 0 and the update at the last index. With 2 bulb ids
                // there are 4 results, and only indices 1 and 2 are checked.
                for (int i=1; i<results.length-1; i++) {
                    if (results[i].uri == null) {
                        return false;
                    }
                }
                success = true;
            } catch (RemoteException | OperationApplicationException e) {
                return false;
            }
        }
        return success;
    }

    public static Uri buildGetSwitchUri(long switchId) {
        return ContentUris.withAppendedId(CONTENT_URI, switchId);
    }

    public static Uri buildGetSwitchesUri(long userId) {
        return ContentUris.appendId(CONTENT_URI.buildUpon().appendPath("user"), userId).build();
    }

    /**
     * Both the user id and the switch id must match, and both are bound as arguments. No
     * notifyChange is sent here, and the method returns true when any row was updated.
     */
    public static boolean rename(ContentResolver resolver, long userId, long id, String name) {
        ContentValues values = new ContentValues();
        values.put(Columns.NAME, name);
        int columnsUpdated = resolver.update(CONTENT_URI, values,
                Columns.USER_ID + " = ? AND " + Columns.ID + " = ?", new String[] { 
                String.valueOf(userId), String.valueOf(id)});
        
        return columnsUpdated != 0? true : false;
    }

}
