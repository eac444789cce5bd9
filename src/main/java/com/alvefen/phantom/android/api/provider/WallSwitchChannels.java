/*
 * Helpers for the wall switch channel table: URIs selecting one switch's channels, a read of those
 * channels, and updates of on/off state, scenario and name. A reported switch change goes through
 * updateWallSwitchChannel, which in one batch updates the changed channels and then the parent row
 * in WallSwitches, so channel and switch state are written together.
 */
package com.alvefen.phantom.android.api.provider;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.content.OperationApplicationException;
import android.net.Uri;
import android.os.RemoteException;

import com.alvefen.phantom.android.api.ModelUtils;
import com.alvefen.phantom.android.api.model.WallSwitchChannel;
import com.alvefen.phantom.android.api.service.model.PushMsg;

import java.util.ArrayList;
import java.util.List;

public class WallSwitchChannels extends PhantomContracts {

    public interface Columns {
        String ID = "wall_switch_channel_id";
        String WALL_SWITCH_ID = "wall_switch_id";
        String CHANNEL = "wall_switch_channel_channel";
        String NAME = "wall_switch_channel_name";
        String TURNED_ON = "wall_switch_channel_turned_on";
        String WALL_SWITCH_IDENTIFIER = "wall_switch_identifier";
        String SCENARIO_ID = "scenario_id";
    }

    public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon()
            .appendPath("wall_switch_channels").build();

    public static Uri buildGetWallSwitchChannelsUri(String wallSwitchIdentifier) {
        // The identifier is appended as its own encoded path segment after "wall_switches", e.g.
        // "ab12" gives .../wall_switch_channels/wall_switches/ab12.
        return CONTENT_URI.buildUpon().appendPath("wall_switches").appendPath(wallSwitchIdentifier).build();
    }

    /** The stored channels of the wall switch with this identifier, by channel number. */
    public static List<WallSwitchChannel> getWallSwitchChannel(Context context, String wallSwitchIdentifier) {
        // try-with-resources closes the cursor once the rows are copied into a new list, so the
        // returned list outlives the cursor.
        try (Cursor cursor = context.getContentResolver().query(buildGetWallSwitchChannelsUri(wallSwitchIdentifier),
                null, null, null, null)) {
            return new ArrayList<>(ModelUtils.cursorToPhantomModels(cursor, WallSwitchChannel.class));
        }
    }

    public static boolean updateWallSwitchChannel(ContentResolver cr, PushMsg.WallSwitchChanged changed, boolean notifyChange) {
        if (changed == null) {
            return false;
        }

        ArrayList<ContentProviderOperation> batch = new ArrayList<>();
        // update channel statuses
        for (int i = 0; i < changed.status.length; i++) {
            // Bit i of change_mask marks status[i] as changed, and status[i] belongs to channel
            // number i + 1, since channels are numbered from one. For a status array of length 3
            // and change_mask 0b101, channels 1 and 3 are updated and channel 2 is left alone;
            // bits at or above status.length are never read.
            int mask = 1 << i;
            if ((changed.change_mask & mask) != 0) {
                batch.add(ContentProviderOperation.newUpdate(CONTENT_URI)
                        .withSelection(Columns.CHANNEL + "=? AND " + Columns.WALL_SWITCH_ID + "=?",
                                new String[]{String.valueOf(i + 1), String.valueOf(changed.wall_switch_id)})
                        .withValue(Columns.TURNED_ON, changed.status[i])
                        .withYieldAllowed(true)
                        .build());
            }
        }

        // With no changed bits nothing is written and false comes back, so the parent switch row
        // is updated only together with at least one channel.
        if (batch.size() == 0) {
            return false;
        }
        // update wall switch's statuses
        batch.add(ContentProviderOperation.newUpdate(WallSwitches.CONTENT_URI)
                .withSelection(WallSwitches.Columns.ID+"=?", new String[]{String.valueOf(changed.wall_switch_id)})
                .withValue(WallSwitches.Columns.TURNED_ON, changed.getChannelStatus())
                .withYieldAllowed(true)
                .build());

        try {
            ContentProviderResult[] results = cr.applyBatch("com.alvefen.phantom.android.provider", batch);
            boolean isSuccess = true;
            // Success needs every operation, channels and the switch row alike, to match at least
            // one row; one missing channel makes the call report false even though the other
            // updates were applied.
            for (int i = 0; i < results.length; i++) {
                if (results[i].count == 0) {
                    isSuccess = false;
                    break;
                }
            }
            // Only WallSwitches.CONTENT_URI is notified, not this table's own URI.
            if (notifyChange) {
                cr.notifyChange(WallSwitches.CONTENT_URI, null);
            }
            return isSuccess;
        } catch (RemoteException | OperationApplicationException e) {
            return false;
        }
    }

    public static boolean updateWallSwitchChannel(ContentResolver cr, PushMsg.WallSwitchChanged changed) {
        return updateWallSwitchChannel(cr, changed, true);
    }

    public static boolean updateWallSwitchChannelScenario(ContentResolver cr,
                                                            long switchId,
                                                            long channelId,
                                                            Long scenarioId) {
        ContentValues values = new ContentValues();
        // A null scenarioId is stored as NULL, clearing the channel's scenario. The selection also
        // requires the switch id, so a channel id that belongs to another switch updates nothing.
        values.put(Columns.SCENARIO_ID, scenarioId);
        int affectedRows = cr.update(CONTENT_URI, values,
                WallSwitchChannels.Columns.WALL_SWITCH_ID + "=? AND " + Columns.ID + "=?",
                new String[]{String.valueOf(switchId), String.valueOf(channelId)});
        return affectedRows != 0;
    }

    public static boolean renameWallSwitchChannel(ContentResolver cr, long channelId, String newName) {
        ContentValues values = new ContentValues();
        values.put(Columns.NAME, newName);
        // No change notification follows the rename.
        int affectedRows = cr.update(CONTENT_URI,
                values, Columns.ID + "=" + channelId, null);
        return affectedRows != 0;
    }

    public static Uri buildGetWallSwitchChannelsWithScenarioUri(String wallSwitchIdentifier) {
        // Same shape as buildGetWallSwitchChannelsUri with a leading "with_scenario" segment.
        return CONTENT_URI.buildUpon()
                .appendPath("with_scenario")
                .appendPath("wall_switches")
                .appendPath(wallSwitchIdentifier)
                .build();
    }
}
