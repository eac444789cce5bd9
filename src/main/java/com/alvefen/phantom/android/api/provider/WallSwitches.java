/*
 * Stores wall switches together with their channels and the devices each channel triggers, by
 * turning WallSwitch models into ContentProviderOperation batches run in one applyBatch call.
 * insertWallSwitches replaces a user's whole list, while updateWallSwitch rewrites one switch;
 * both copy the switch id and identifier onto each channel, pair channel i with
 * triggable_scenario_ids[i] and triggable_bulb_ids.get(i), and recompute the switch's on state
 * before converting it. The private make* helpers build the channel and channel-device operations.
 */
package com.alvefen.phantom.android.api.provider;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.content.OperationApplicationException;
import android.net.Uri;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.alvefen.phantom.android.api.ApiUtils;
import com.alvefen.phantom.android.api.ModelUtils;
import com.alvefen.phantom.android.api.model.WallSwitch;
import com.alvefen.phantom.android.api.model.WallSwitchChannel;
import com.alvefen.phantom.android.api.model.WallSwitchChannelDevice;

import java.util.ArrayList;
import java.util.List;

public class WallSwitches extends PhantomContracts {

    public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath("wall_switches").build();

    public interface Columns {
        String ID = "wall_switch_id";
        String IDENTIFIER = "wall_switch_identifier";
        String USER_ID = "user_id";
        String NAME = "wall_switch_name";
        String TURNED_ON = "wall_switch_turned_on";
        String POSITION = "wall_switch_position";
        String CHANNELS_COUNT = "wall_switch_channels_count";
        String CONNECTIVITY = "wall_switch_connectivity";
    }

    public static Uri insertWallSwitches(ContentResolver cr, long userId, WallSwitch[] ws) {
        return insertWallSwitches(cr, userId, ws, true);
    }

    /**
     * An empty array gives null without writing. The batch starts with one delete of the user's
     * wall switch rows, then for each switch adds its channel inserts, their device inserts and
     * finally the switch insert, so the old switch rows are gone before new ones are written.
     */
    public static Uri insertWallSwitches(ContentResolver cr, long userId, WallSwitch[] ws, boolean notifyChange) {
        if (ApiUtils.isArrayEmpty(ws)) {
            return null;
        }

        ArrayList<ContentProviderOperation> batch = new ArrayList<>();
        ContentProviderOperation.Builder builder;
        // delete the user's existing wall switches in database
        builder = ContentProviderOperation.newDelete(CONTENT_URI)
                .withSelection(Columns.USER_ID + "=?", new String[]{String.valueOf(userId)})
                .withYieldAllowed(true);
        batch.add(builder.build());
        for (WallSwitch aWs : ws) {
            aWs.userId = userId;
            if (!ApiUtils.isArrayEmpty(aWs.channel_bulbs)) {
                for (int i = 0 ; i < aWs.channel_bulbs.length ; ++i) {
                    WallSwitchChannel channel = aWs.channel_bulbs[i];
                    // Channels get their parent's id and identifier before conversion, so their
                    // rows point at the switch being inserted.
                    channel.wallSwitchId = aWs.id;
                    channel.wallSwitchIdentifier = aWs.device_identifier;

                    Long scenarioId = null;
                    try {
                        // Scenario ids are matched to channels by position; a null or shorter
                        // array throws, the exception is swallowed, and the channel gets a null
                        // scenario.
                        scenarioId = aWs.triggable_scenario_ids[i];
                    } catch (Exception e) {
                        // ignore
                    }

                    // add channel
                    ContentProviderOperation channelOp = makeInsertChannelOperation(channel, scenarioId);
                    if (channelOp != null) {
                        batch.add(channelOp);
                    }

                    if (aWs.triggable_bulb_ids != null) {
                        Long[] bulbs = null;
                        try {
                            // Same positional pairing for devices: a missing entry leaves bulbs
                            // null, makeInsertChannelDeviceOperations then returns null, and no
                            // device rows are added for that channel.
                            bulbs = aWs.triggable_bulb_ids.get(i);
                        } catch (Exception e){
                            // ignore
                        }
                        List<ContentProviderOperation> lb = makeInsertChannelDeviceOperations(channel.id, bulbs);
                        if (lb != null) {
                            batch.addAll(lb);
                        }
                    }
                }
            }

            // calculate for statuses
            aWs.calculateAndSetTurnedOn();

            // add wall switch
            ContentValues cv = ModelUtils.toContentValues(aWs);
            // The on state is recomputed just before conversion so the inserted row carries it; a
            // null conversion drops the switch row while its channel rows stay in the batch.
            if (cv != null) {
                builder = ContentProviderOperation.newInsert(CONTENT_URI)
                        .withValues(cv)
                        .withYieldAllowed(true);
                batch.add(builder.build());
            }
        }

        boolean isSuccess = true;
        try {
            ContentProviderResult[] results = cr.applyBatch("com.alvefen.phantom.android.provider", batch);
            // all results except the first one should have a uri;
            for (int i = 1; i < results.length; ++i) {
                // Index 0 is the delete, which yields a row count, so checking starts at 1; every
                // insert, of switch, channel or device, must return a URI.
                if (results[i].uri == null) {
                    isSuccess = false;
                    break;
                }
            }
        } catch (RemoteException | OperationApplicationException e) {
            isSuccess = false;
        }
        // The notification is sent whether or not the batch succeeded.
        if (notifyChange) {
            cr.notifyChange(CONTENT_URI, null);
        }

        return isSuccess ? CONTENT_URI : null;
    }

    public static boolean updateWallSwitch(ContentResolver cr, WallSwitch newWallSwitch) {
        return updateWallSwitch(cr, newWallSwitch, true);
    }

    /**
     * Rewrites one stored switch: an update per channel selected by channel id, a device
     * replacement when triggable_bulb_ids is present, then an update of the switch row by its id.
     * Nothing is deleted at switch level, so channels absent from channel_bulbs keep their rows.
     */
    public static boolean updateWallSwitch(ContentResolver cr, WallSwitch newWallSwitch, boolean notifyChange) {
        if (newWallSwitch == null) {
            return false;
        }

        boolean isAllSuccess = true;

        ArrayList<ContentProviderOperation> batch = new ArrayList<>();
        ContentProviderOperation.Builder builder;

        if (!ApiUtils.isArrayEmpty(newWallSwitch.channel_bulbs)) {
            for (int i = 0; i < newWallSwitch.channel_bulbs.length; i++) {
                WallSwitchChannel channel = newWallSwitch.channel_bulbs[i];
                channel.wallSwitchId = newWallSwitch.id;
                channel.wallSwitchIdentifier = newWallSwitch.device_identifier;

                Long scenarioId = null;
                try {
                    // As in insertion, a missing scenario entry leaves scenarioId null for that
                    // channel.
                    scenarioId = newWallSwitch.triggable_scenario_ids[i];
                } catch (Exception e) {
                    // ignore
                }

                ContentProviderOperation channelOp = makeUpdateChannelOperation(channel, scenarioId);
                if (channelOp != null) {
                    batch.add(channelOp);
                }

                if (newWallSwitch.triggable_bulb_ids != null) {
                    Long[] bulbs = null;
                    try {
                        // A missing entry leaves bulbs null, for which
                        // makeUpdateChannelDeviceOperations builds nothing, so the channel's
                        // stored devices are kept.
                        bulbs = newWallSwitch.triggable_bulb_ids.get(i);
                    } catch (Exception e) {
                        // ignore
                    }

                    List<ContentProviderOperation> lb = makeUpdateChannelDeviceOperations(channel.id, bulbs);
                    if (lb != null) {
                        batch.addAll(lb);
                    }
                }
            }
        }

        // calculate for overall statuses
        newWallSwitch.calculateAndSetTurnedOn();
        // update wall switch
        ContentValues cv = ModelUtils.toContentValues(newWallSwitch);
        // If conversion yields null, no switch update is added and the batch's last operation is a
        // channel or device one instead.
        if (cv != null) {
            builder = ContentProviderOperation.newUpdate(CONTENT_URI)
                    .withSelection(Columns.ID + "=?", new String[]{String.valueOf(newWallSwitch.id)})
                    .withValues(cv)
                    .withYieldAllowed(true);
            batch.add(builder.build());
        }

        try {
            ContentProviderResult[] results = cr.applyBatch("com.alvefen.phantom.android.provider", batch);
            if (isAllSuccess) {
                // Only the last operation's count decides the result, normally the switch row
                // update; counts of channel and device operations are not checked. isAllSuccess is
                // still true here because nothing earlier changes it.
                if (results[results.length - 1].count != 0) {
                    isAllSuccess = true;
                } else {
                    isAllSuccess = false;
                }
            }
        } catch (RemoteException | OperationApplicationException e) {
            isAllSuccess = false;
        }
        if (notifyChange) {
            cr.notifyChange(CONTENT_URI, null);
        }
        return isAllSuccess;
    }

    /** The stored wall switch with this identifier, or null. */
    @Nullable
    public static WallSwitch getWallSwitch(Context context, String wallSwitchIdentifier) {
        try (Cursor cursor = context.getContentResolver().query(buildGetWallSwitchUri(wallSwitchIdentifier),
                null, null, null, null)) {
            // Only the first row is converted; a null cursor or no rows give null, and
            // try-with-resources closes the cursor either way.
            return cursor != null && cursor.moveToFirst() ? ModelUtils.cursorToPhantomModel(cursor, WallSwitch.class) : null;
        }
    }

    public static Uri buildGetWallSwitchesUri(long userId) {
        // Builds CONTENT_URI/user/{userId}, e.g. user 7 gives .../wall_switches/user/7.
        return ContentUris.appendId(CONTENT_URI.buildUpon().appendPath("user"), userId).build();
    }

    public static Uri buildGetWallSwitchUri(String wallSwitchIdentifier) {
        // The identifier goes in as one encoded path segment after "identifier".
        return CONTENT_URI.buildUpon().appendPath("identifier").appendPath(wallSwitchIdentifier).build();
    }

    /**
     * Sets the scenario id on the caller's channel model itself, then wraps its values in an
     * insert into WallSwitchChannels; null when conversion yields nothing.
     */
    @Nullable
    private static ContentProviderOperation makeInsertChannelOperation(WallSwitchChannel channel, Long scenarioId) {
        channel.scenarioId = scenarioId;
        ContentValues cv = ModelUtils.toContentValues(channel);
        if (cv != null) {
            return ContentProviderOperation.newInsert(WallSwitchChannels.CONTENT_URI)
                    .withValues(cv)
                    .withYieldAllowed(true)
                    .build();
        }

        return null;
    }

    /**
     * Like makeInsertChannelOperation but an update selected by the channel's id, so a channel
     * with no stored row changes nothing.
     */
    @Nullable
    private static ContentProviderOperation makeUpdateChannelOperation(WallSwitchChannel newChannel, Long scenarioId) {
        newChannel.scenarioId = scenarioId;
        ContentValues cv = ModelUtils.toContentValues(newChannel);
        if (cv != null) {
            return ContentProviderOperation.newUpdate(WallSwitchChannels.CONTENT_URI)
                    .withSelection(WallSwitchChannels.Columns.ID + "=" + newChannel.id, null)
                    .withValues(cv)
                    .withYieldAllowed(true)
                    .build();
        }

        return null;
    }

    /**
     * Returns null, not an empty list, for an empty devices array, which is why callers check for
     * null; otherwise one insert per device id, each paired with channelId.
     */
    @Nullable
    private static List<ContentProviderOperation> makeInsertChannelDeviceOperations(long channelId, Long[] devices) {
        List<ContentProviderOperation> ops = null;
        if (!ApiUtils.isArrayEmpty(devices)) {
            ops = new ArrayList<>();
            for (int j = 0; j < devices.length; j++) {
                WallSwitchChannelDevice channelDevice = new WallSwitchChannelDevice(channelId, devices[j]);
                ContentValues cv = ModelUtils.toContentValues(channelDevice);
                if (cv != null) {
                    ContentProviderOperation op = ContentProviderOperation.newInsert(WallSwitchChannelDevices.CONTENT_URI)
                            .withValues(cv)
                            .withYieldAllowed(true)
                            .build();
                    ops.add(op);
                }
            }
        }

        return ops;
    }

    /**
     * Differs from the insert helper in three cases: null devices give an empty list and keep the
     * stored links; an array isArrayEmpty reports empty gives a lone delete that clears the
     * channel's links; otherwise the delete precedes one insert per device, so the stored links
     * are replaced by the given ids. For devices {3, 5} on channel 2: delete where channel id is
     * 2, insert (2, 3), insert (2, 5).
     */
    @NonNull
    private static List<ContentProviderOperation> makeUpdateChannelDeviceOperations(long channelId, Long[] devices) {
        List<ContentProviderOperation> ops = new ArrayList<>();

        if (devices != null) {
            ContentProviderOperation deleteOp = ContentProviderOperation.newDelete(WallSwitchChannelDevices.CONTENT_URI)
                    .withSelection(WallSwitchChannelDevices.Columns.CHANNEL_ID + "=" + channelId, null)
                    .withYieldAllowed(true)
                    .build();
            ops.add(deleteOp);

            if (!ApiUtils.isArrayEmpty(devices)) {
                for (int j = 0; j < devices.length; j++) {
                    WallSwitchChannelDevice channelDevice = new WallSwitchChannelDevice(channelId, devices[j]);
                    ContentValues cv = ModelUtils.toContentValues(channelDevice);
                    if (cv != null) {
                        ContentProviderOperation op = ContentProviderOperation.newInsert(WallSwitchChannelDevices.CONTENT_URI)
                                .withValues(cv)
                                .withYieldAllowed(true)
                                .build();
                        ops.add(op);
                    }
                }
            }
        }

        return ops;
    }

}
