/*
 * Keeps the channel rows of a multi-channel switch in the content provider and updates them.
 * updatePixelProChannel turns a push message into one update per flagged channel plus one update
 * of the parent switch row in PixelPros. These are applied as a single batch, optionally followed
 * by a change notification on the PixelPros URI. The other writers change one channel's scenario
 * or name directly through ContentResolver.update, and the URI builders address channels per user
 * and switch or by identifier.
 */
package com.alvefen.phantom.android.api.provider;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.net.Uri;
import android.os.RemoteException;

import com.alvefen.phantom.android.api.service.model.PushMsg;

import java.util.ArrayList;

public class PixelProChannels extends PhantomContracts {

    public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath("pixel_pro_channel").build();

    public interface Columns {
        String ID = "pixel_pro_channel_id";
        String PIXEL_PRO_ID = "pixel_pro_id";
        String USER_ID = "user_id";
        String NAME = "pixel_pro_channel_name";
        String TURNED_ON = "pixel_pro_channel_turned_on";
        String PIXEL_PRO_IDENTIFIER = "pixel_pro_identifier";
        String CHANNEL = "pixel_pro_channel_channel";
        String SCENARIO_ID = "scenario_id";
    }

    /**
     * For example, user 7 and switch 12 give .../pixel_pro_channel/user/7/pro/12.
     */
    public static Uri buildGetPixelProChannelsUri(long userId, long pixelProId) {
        return CONTENT_URI.buildUpon()
                .appendPath("user")
                .appendPath(String.valueOf(userId))
                .appendPath("pro")
                .appendPath(String.valueOf(pixelProId))
                .build();
    }

    /**
     * Expects status to hold one entry per channel; bit i of change_mask marks channel i+1 as
     * changed. For example, mask 0b101 with three statuses updates channels 1 and 3 to status[0]
     * and status[2]. Returns false on a null message, when no bit selects a channel, when
     * applyBatch throws, or when any update matches zero rows.
     */
    public static boolean updatePixelProChannel(ContentResolver resolver, PushMsg.PixelProChanged messageArg, boolean broadcast) {
        if (messageArg == null) return false;

        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        int channelCount = messageArg.status.length;
        for (int i = 0; i < channelCount; i++) {
            if ((messageArg.change_mask & (1 << i)) != 0) {
                // Channel numbers in the table are one-based while mask bits and status indices
                // are zero-based; rows are matched by channel number and switch id.
                ContentProviderOperation op = ContentProviderOperation.newUpdate(CONTENT_URI)
                        .withSelection(String.format("%s=? AND %s=?", Columns.CHANNEL, Columns.PIXEL_PRO_ID), new String[]{String.valueOf(i + 1), String.valueOf(messageArg.pixel_pro_id)})
                        .withValue(Columns.TURNED_ON, messageArg.status[i])
                        .withYieldAllowed(true)
                        .build();
                ops.add(op);
            }
        }
        if (ops.size() == 0) return false;
        // Appended last, so the parent switch row is updated after all its channels, with the
        // overall state from getChannelStatus.
        ops.add(ContentProviderOperation.newUpdate(PixelPros.CONTENT_URI)
                .withSelection(String.format("%s=?", PixelPros.Columns.ID), new String[]{String.valueOf(messageArg.pixel_pro_id)})
                .withValue(PixelPros.Columns.TURNED_ON, messageArg.getChannelStatus())
                .withYieldAllowed(true)
                .build()
        );
        boolean suc = true;
        try {
            ContentProviderResult[] results = resolver.applyBatch("com.alvefen.phantom.android.provider", ops);
            for (int i = 0; i < results.length; i++) {
                // An update matching no rows, including the parent switch row, makes the whole
                // call return false.
                if (results[i].count == 0) {
                    suc = false;
                    break;
                }
            }
            // The notification is sent after any applyBatch that does not throw, even when a zero
            // count has set suc to false.
            if (broadcast) {
                resolver.notifyChange(PixelPros.CONTENT_URI, null);
            }
        } catch (RemoteException | OperationApplicationException e) {
            suc = false;
        }
        return suc;
    }

    /**
     * Same as the three-argument form with broadcast set to true.
     */
    public static boolean updatePixelProChannel(ContentResolver resolver, PushMsg.PixelProChanged messageArg) {
        return updatePixelProChannel(resolver, messageArg, true);
    }

    /**
     * Matches the channel by switch id and channel id. A null wallSwitchScenarioId is stored as
     * NULL, clearing the link. Returns true when at least one row changed.
     */
    public static boolean updatePixelProChannelScenario(ContentResolver resolver, long pixelProId, long channelId, Long wallSwitchScenarioId) {
        ContentValues values = new ContentValues();
        values.put(Columns.SCENARIO_ID, wallSwitchScenarioId);
        return resolver.update(CONTENT_URI, values, String.format("%s=? AND %s=?", Columns.PIXEL_PRO_ID, Columns.ID), new String[]{String.valueOf(pixelProId), String.valueOf(channelId)}) == 0 ? false : true;
    }

    /**
     * Matches by channel id alone, concatenated into the selection. Returns true when at least one
     * row was renamed.
     */
    public static boolean renamePixelProChannel(ContentResolver resolver, long channelId, String newName) {
        ContentValues values = new ContentValues();
        values.put(Columns.NAME, newName);
        return resolver.update(CONTENT_URI, values, Columns.ID + "=" + channelId, null) == 0 ? false : true;
    }

    /**
     * For example, identifier ab gives .../pixel_pro_channel/with_scenario/wall_switches/ab;
     * Uri.Builder encodes the identifier as one path segment.
     */
    public static Uri buildGetPixelProChannelsWithScenarioUri(String identifier) {
        return CONTENT_URI.buildUpon()
                .appendPath("with_scenario")
                .appendPath("wall_switches")
                .appendPath(identifier)
                .build();
    }
}
